/*
 * Carries a status, an error code and a message, each fixed at construction since the class has no
 * setters. It is Serializable, so it can be passed whole.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import java.io.Serializable;

/**
 * Outcome that the card server puts in a reply: status "OK", or an error code and message.
 */
public class OperationResult implements Serializable {

    /**
     * Shared instances with no error code or message; they carry only the status "OK" or "ERROR".
     */
    public static final OperationResult SUCCESS = new OperationResult("OK", null, null);
    public static final OperationResult ERROR = new OperationResult("ERROR", null, null);

    private String status;
    private String errorCode;
    private String message;

    public OperationResult(String status, String errorCode, String message) {
        this.status = status;
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "OperationResult{status='" + status + "', errorCode='" + errorCode + "', message='" + message + "'}";
    }
}
