/*
 * Transparent payment result pairing a SUCCESS or FAIL status with a code and a message, all fixed
 * at construction.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * Resultado do pagamento transparente: situação, código (da transação ou do erro) e mensagem.
 */
public class PSCheckoutResponse {

    public enum Status {
        SUCCESS, FAIL
    }

    private Status status;
    private String code;
    private String message;

    public PSCheckoutResponse(Status status, String code, String message) {
        this.status = status;
        this.code = code;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Code and message are quoted, so a null value prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "PSCheckoutResponse{status=" + status + ", code='" + code + "', message='" + message + "'}";
    }
}
