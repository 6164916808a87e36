package br.com.obnelia.pslibs.checkout_in_app.pscard.security;

/**
 * Class responsible for creating exceptions related to a {@code RSA} algorithm execution.
 *
 */
public class RSACryptographyException extends RuntimeException {

    public RSACryptographyException() {
    }

    public RSACryptographyException(String message, final Throwable cause) {
        super(message, cause);
    }

    public RSACryptographyException(String message) {
        super(message);
    }

    /**
     * Used by RSACrypt to wrap checked crypto exceptions. Because it is unchecked, callers need no
     * throws clause.
     */
    public RSACryptographyException(final Throwable cause) {
        super(cause);
    }
}
