/*
 * Reports whether a billet download was saved, or the exception that stopped it.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.listener;

public interface PSDownloadBilletListener {

    void onSuccess(boolean isDownloaded);

    void onFailure(Exception e);
}
