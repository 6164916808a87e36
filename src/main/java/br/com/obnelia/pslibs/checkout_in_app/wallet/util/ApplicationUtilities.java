package br.com.obnelia.pslibs.checkout_in_app.wallet.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class ApplicationUtilities {

    /**
     * Mostra a mensagem num alerta com o botão OK; nada é mostrado sem activity.
     */
    public static void showAlertDialog(Activity activity, String message) {
        if (activity == null) return;
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
