package br.com.obnelia.pslibs.checkout_in_app.transparent.exception;

/**
 * A transação continuou aguardando pagamento depois de todas as verificações.
 */
public class CheckStatusTimeoutException extends RuntimeException {

    public CheckStatusTimeoutException() {
        super();
    }
}
