/*
 * Forwards verbose messages to Android's Log.v with the given tag.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.util;

import android.util.Log;

public class PSWalletLog {

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }
}
