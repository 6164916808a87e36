package br.com.obnelia.pslibs.checkout_in_app.pscard.listener;

public interface PSCardInterface {

    void scan();

    void stop();

    void manualEntry();
}
