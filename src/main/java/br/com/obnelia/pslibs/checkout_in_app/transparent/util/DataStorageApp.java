/*
 * Stores two values in the app's private SharedPreferences file "permanentpsprefs": a flag for the
 * phone-state permission and a DNA id string. Every method opens the file again from the given
 * Context and puts it in the static fields, so those fields only hold whatever the last call
 * loaded.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DataStorageApp {
    /**
     * The methods repeat these names as literals instead of reading the constants, so editing a
     * constant alone changes neither the file nor the keys used.
     */
    private static final String PREFS_PERMANENT_NAME = "permanentpsprefs";
    public static final String PERMISSION_PHONE_STATE = "PERMISSION_PHONE_STATE";
    public static final String DNA_ID = "DNA_ID";
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    public DataStorageApp() {
    }

    public static void setPermissionPhoneState(Context context, boolean permission) {
        // Mode 0 is Context.MODE_PRIVATE; apply() below writes to disk in the background and
        // reports no failure.
        sharedPreferences = context.getSharedPreferences("permanentpsprefs", 0);
        editor = sharedPreferences.edit();
        editor.putBoolean("PERMISSION_PHONE_STATE", permission);
        editor.apply();
    }

    public static boolean isPermissionPhoneState(Context context) {
        sharedPreferences = context.getSharedPreferences("permanentpsprefs", 0);
        // Returns true when the flag was never stored, so a fresh install reads as permitted.
        return sharedPreferences.getBoolean("PERMISSION_PHONE_STATE", true);
    }

    public static String getDnaId(Context context) {
        sharedPreferences = context.getSharedPreferences("permanentpsprefs", 0);
        // An id that was never set comes back as an empty string, not null.
        return sharedPreferences.getString("DNA_ID", "");
    }

    public static void setDnaId(Context context, String dnaId) {
        sharedPreferences = context.getSharedPreferences("permanentpsprefs", 0);
        editor = sharedPreferences.edit();
        editor.putString("DNA_ID", dnaId);
        // commit() writes synchronously on the calling thread; its boolean result is ignored.
        editor.commit();
    }
}
