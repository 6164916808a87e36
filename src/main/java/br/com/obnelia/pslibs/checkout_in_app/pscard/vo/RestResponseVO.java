package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import java.io.Serializable;

/**
 * Error fields of a card server reply.
 */
public class RestResponseVO implements Serializable {

    private String errorCode;
    private String message;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
