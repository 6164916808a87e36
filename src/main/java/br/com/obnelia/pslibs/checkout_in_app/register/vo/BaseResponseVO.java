package br.com.obnelia.pslibs.checkout_in_app.register.vo;

/**
 * Resposta do cadastro; num erro traz o código e a mensagem.
 */
public class BaseResponseVO {

    private String errorCode;
    private String message;

    public BaseResponseVO() {
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
