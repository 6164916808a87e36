package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

/**
 * Status of a pre-approval: "A" approved, "P" pending, "C" refused.
 */
public class PreApprovalCodeResponseVO extends BaseResponseVO {

    private String status;
    private String preApprovalCode;

    public String getStatus() {
        return status;
    }

    public String getPreApprovalCode() {
        return preApprovalCode;
    }
}
