package br.com.obnelia.pslibs.checkout_in_app.register.view;

/**
 * Avisado quando o diálogo de login aberto pelo host do cadastro fecha (0 fechado, 1 continuar,
 * 2 cadastro completado).
 */
public interface DialogHostClosedObserver {

    void onDialogClose(int dialog);
}
