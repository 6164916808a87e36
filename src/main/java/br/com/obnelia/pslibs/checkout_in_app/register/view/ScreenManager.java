package br.com.obnelia.pslibs.checkout_in_app.register.view;

import android.view.ViewGroup;

import br.com.obnelia.pslibs.checkout_in_app.register.view.screen.RegisterScreen;

/**
 * Troca as telas do cadastro dentro do container.
 */
public interface ScreenManager {

    void show(ViewGroup screenContainer);

    boolean back(ViewGroup screenContainer);

    void changeScreen(ViewGroup container, RegisterScreen newScreen);
}
