package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

/**
 * Reply to a card validation: the pre-approval code to poll, or an operation error.
 */
public class ValidatorTransactionResponseVO extends BaseResponseVO {

    private String preApprovalCode;

    public String getPreApprovalCode() {
        return preApprovalCode;
    }
}
