/*
 * Detects the session-expired error code and ends the user's session when it appears. check
 * compares the code with ErrorCode.SESSION_EXPIRED. On a match it logs out through
 * PSCheckoutWallet and closes the library, either at once or after the user confirms a dialog. The
 * result tells callers whether the code was a session expiry.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PSWalletLog;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.ErrorCode;

public class SessionControl {

    /**
     * Returns true only for an exact, case-sensitive match with the session-expired code. A false
     * return has no side effects beyond logging.
     */
    public static boolean check(String code, boolean showMessage) {

        PSWalletLog.v("PSWalletLib", "Checando token: " + code);

        if (code.equals(ErrorCode.SESSION_EXPIRED.getCode())) {
            final Activity activity = PSCheckoutWallet.getScreenManager().getActivity();
            if (showMessage) {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);

                alert.setTitle("PagSeguro");
                alert.setMessage(ErrorCode.SESSION_EXPIRED.getMessage() + "\nCod. Erro: " + ErrorCode.SESSION_EXPIRED.getCode());
                // The dialog cannot be cancelled, so logout and closing happen only through its OK
                // button.
                alert.setCancelable(false);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PSCheckoutWallet.logout(activity);
                        PSCheckoutWallet.getScreenManager().closeLib();
                    }
                });
                alert.show();
            } else {
                // Without a message, logout and closing run right away, before check returns true.
                PSCheckoutWallet.logout(activity);
                PSCheckoutWallet.getScreenManager().closeLib();
            }
            return true;
        }
        return false;
    }
}
