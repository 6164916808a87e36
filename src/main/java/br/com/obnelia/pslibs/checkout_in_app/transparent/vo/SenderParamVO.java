/*
 * Wraps the buyer so it travels as a single sender field inside the payment.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * Comprador como vai no pagamento.
 */
public class SenderParamVO {

    private SenderVO sender;

    public SenderParamVO(SenderVO sender) {
        this.sender = sender;
    }

    public SenderVO getSender() {
        return sender;
    }
}
