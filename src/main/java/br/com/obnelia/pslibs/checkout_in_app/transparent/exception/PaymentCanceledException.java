package br.com.obnelia.pslibs.checkout_in_app.transparent.exception;

/**
 * A transação foi cancelada (pagamento não aprovado).
 */
public class PaymentCanceledException extends RuntimeException {

    public PaymentCanceledException() {
        super();
    }
}
