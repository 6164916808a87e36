/*
 * Static helpers for the wallet: the login state is read from the stored token, device data comes
 * from the register module's Device, and the soft keyboard can be hidden.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.obnelia.pslibs.checkout_in_app.register.util.Device;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;

public class PagSegUtil {

    /**
     * Há usuário logado enquanto houver token de sessão guardado.
     */
    public static boolean isLogged(Context context) {
        // A null stored token and an empty one both count as logged out.
        return StringUtils.isNotEmpty(DataStorageApp.getToken(context));
    }

    public static String getIMEI(Context context) {
        return Device.getIMEI(context);
    }

    public static String getDeviceModel(Context context) {
        return Device.getDeviceModel(context);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when either the input manager or the view is null. Otherwise the
        // keyboard is hidden for the window the view belongs to.
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
