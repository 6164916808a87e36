package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

/**
 * The device has no identification.
 */
public class IdentificationNotFoundException extends Exception {

    public IdentificationNotFoundException() {
        super();
    }
}
