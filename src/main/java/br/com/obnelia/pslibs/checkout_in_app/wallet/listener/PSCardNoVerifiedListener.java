/*
 * Signals plain success or failure, carrying no data either way.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.listener;

public interface PSCardNoVerifiedListener {

    void onSuccess();

    void onFail();
}
