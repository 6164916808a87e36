package br.com.obnelia.pslibs.checkout_in_app.transparent.listener;

/**
 * Recebe a identificação do aparelho (ou null, quando ela falha) para seguir o processo.
 */
public interface NotifyProcess {

    void notifyProcess(String dnaId);
}
