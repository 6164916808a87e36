/*
 * Adds a pre-approval code to the fields inherited from BaseResponseVO.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

public class ValidatorTransactionResponseVO extends BaseResponseVO {

    private String preApprovalCode;

    public String getPreApprovalCode() {
        return preApprovalCode;
    }
}
