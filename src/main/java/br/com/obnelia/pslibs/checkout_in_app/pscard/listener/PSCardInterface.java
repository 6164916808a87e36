package br.com.obnelia.pslibs.checkout_in_app.pscard.listener;

/**
 * Entry points of the card library.
 */
public interface PSCardInterface {

    void scan();

    void stop();

    void manualEntry();
}
