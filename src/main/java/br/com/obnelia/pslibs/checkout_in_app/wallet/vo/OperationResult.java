/*
 * A wallet operation outcome built on the pscard OperationResult. Success is decided only by
 * comparing the status string with the name of the single enum constant.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * Resultado de uma operação da carteira; status OK indica sucesso.
 */
public class OperationResult extends br.com.obnelia.pslibs.checkout_in_app.pscard.vo.OperationResult {

    public enum OperationResultStatus {
        OK
    }

    public OperationResult(String status, String errorCode, String message) {
        super(status, errorCode, message);
    }

    public boolean isSuccess() {
        // The comparison is exact and case-sensitive: "OK" succeeds, while "ok" and null do not.
        // Calling equals on the constant side keeps a null status from throwing.
        return OperationResultStatus.OK.toString().equals(getStatus());
    }

    public boolean isError() {
        // Any status other than "OK" counts as an error, null included.
        return !isSuccess();
    }
}
