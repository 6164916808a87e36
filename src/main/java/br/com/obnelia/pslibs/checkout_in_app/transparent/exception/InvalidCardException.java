package br.com.obnelia.pslibs.checkout_in_app.transparent.exception;

/**
 * A consulta de bandeira não devolveu bandeira para o cartão.
 */
public class InvalidCardException extends RuntimeException {

    public InvalidCardException() {
        super();
    }
}
