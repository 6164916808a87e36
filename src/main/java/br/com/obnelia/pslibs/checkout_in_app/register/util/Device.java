package br.com.obnelia.pslibs.checkout_in_app.register.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Identificação do aparelho enviada no cadastro e no login.
 */
public class Device {

    /**
     * O IMEI só é lido com a permissão de estado do telefone e até o Android 9; depois disso, ou sem
     * a permissão, vai o ANDROID_ID.
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getIMEI(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context.checkCallingOrSelfPermission(
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm != null ? tm.getDeviceId() : null;
                if (imei != null) return imei;
            }
        } catch (SecurityException e) {
            // sem acesso ao IMEI: segue com o ANDROID_ID
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "";
    }

    public static String getDeviceModel(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
