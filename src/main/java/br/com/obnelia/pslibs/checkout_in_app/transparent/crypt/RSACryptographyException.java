/*
 * Unchecked exception that RSACrypt uses to wrap checked JCA exceptions; it is package-private, so
 * outside code can catch it only as RuntimeException.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.crypt;

class RSACryptographyException extends RuntimeException {

    public RSACryptographyException() {
        super();
    }

    public RSACryptographyException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public RSACryptographyException(final String message) {
        super(message);
    }

    public RSACryptographyException(final Throwable cause) {
        super(cause);
    }

}
