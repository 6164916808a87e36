/*
 * Keeps the wallet's local state in two private SharedPreferences files through static helpers
 * that take a Context. Session data goes in "psprefs": email, token and its timestamp, display and
 * user names, and the main card as Gson JSON. A second file, "permanentpsprefs", holds the
 * phone-state flag and free-form properties, and cleanAllData never touches it. Every method
 * reopens its file and overwrites the shared static fields, so no call depends on an earlier one.
 * String getters return "" for a missing key.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.bo;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CreditCardVO;

import com.google.gson.Gson;

@SuppressWarnings("WeakerAccess")
public final class DataStorageApp {

    private static final String PUBLIC_KEY = "PUBLIC_KEY";
    private static final String EMAIL = "EMAIL";
    private static final String REFERENCE = "REFERENCE";
    private static final String TOKEN = "TOKEN";
    /**
     * Stores the System.currentTimeMillis() value that setToken records, which getTokenAge reads
     * back.
     */
    private static final String TOKEN_AGE = "TOKEN_AGE";
    private static final String DISPLAY_NAME_TITLE = "DISPLAY_NAME_TITLE";
    private static final String USER_NAME_TITLE = "USER_NAME_TITLE";
    private static final String DISPLAY_NAME = "DISPLAY_NAME";
    private static final String USER_PERMISSION = "USER_PERMISSION";
    private static final String USER_NAME = "USER_NAME";
    private static final String DEVICE_ID = "DEVICE_ID";
    /**
     * Stored in "psprefs", so cleanAllData and clearMainCard both remove it.
     */
    public static final String MAIN_CARD = "MAIN_CARD";
    /**
     * Stored in the permanent file, so cleanAllData keeps it.
     */
    public static final String PERMISSION_PHONE_STATE = "PERMISSION_PHONE_STATE";
    private static final String PREFS_NAME = "psprefs";
    /**
     * Resolves to "permanentpsprefs", a separate file that cleanAllData does not clear.
     */
    private static final String PREFS_PERMANENT_NAME = "permanent" + PREFS_NAME;
    /**
     * 10 × 60 × 1000 = 600000 ms, which is ten minutes.
     */
    private static final long MAX_TOKEN_AGE = 10 * 60 * 1000;//ms

    /**
     * Each method reassigns these fields before it reads them, so after a call they hold only the
     * file and editor that call opened.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    private DataStorageApp() {
    }

    public static String getEmail(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(EMAIL, "");
    }

    public static void setEmail(Context ctx, String email) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(EMAIL, email);
        // commit writes synchronously, so the value is on disk when this returns. The card and
        // permanent setters use the asynchronous apply instead.
        editor.commit();
    }

    public static String getToken(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(TOKEN, "");
    }

    public static void setToken(Context ctx, String token) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(TOKEN, token);
        // The timestamp goes into the same edit as the token, so one commit stores both together.
        editor.putLong(TOKEN_AGE, System.currentTimeMillis());
        editor.commit();
    }

    public static long getTokenAge(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // -1 marks "never stored", which happens when setToken has not run or cleanAllData has
        // wiped the file.
        long tokenBirth = sharedPreferences.getLong(TOKEN_AGE, -1);

        if(tokenBirth == -1)
            return Long.MAX_VALUE;

        // A clock that has moved to or before the stored time also counts as maximal age. For
        // example, birth 5000 and now 5000 give Long.MAX_VALUE, while birth 5000 and now 65000
        // give 60000.
        if(System.currentTimeMillis() - tokenBirth <= 0)
            return Long.MAX_VALUE;

        return System.currentTimeMillis() - tokenBirth;
    }

    public static String getDisplayNameTitle(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(DISPLAY_NAME_TITLE, "");
    }

    public static void setDisplayNameTitle(Context ctx, String displayNameTitle) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(DISPLAY_NAME_TITLE, displayNameTitle);
        editor.commit();
    }

    public static String getUserNameTitle(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_NAME_TITLE, "");
    }

    public static void setUserNameTitle(Context ctx, String userNameTitle) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(USER_NAME_TITLE, userNameTitle);
        editor.commit();
    }

    public static String getUserName(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_NAME, "");
    }

    public static void setUserName(Context ctx, String userName) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    public static void cleanAllData(Context ctx) {
        // The email must be read before clear(), because afterwards getEmail would return "".
        String lastEmail = getEmail(ctx);
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        // If no email was stored, this writes "", so the EMAIL key exists afterwards with an empty
        // value.
        setEmail(ctx, lastEmail);
    }

    public static void setPermanentProp(String propName, String propValue, Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_PERMANENT_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(propName, propValue);
        // apply queues the disk write, but the new value is visible to readers at once.
        editor.apply();
    }

    public static void setPermissionPhoneState(Context ctx, boolean isPermission) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_PERMANENT_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean(PERMISSION_PHONE_STATE, isPermission);
        editor.apply();
    }

    public static boolean isPermissionPhoneState(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_PERMANENT_NAME, Context.MODE_PRIVATE);
        // Defaults to true when the flag has never been written.
        return sharedPreferences.getBoolean(PERMISSION_PHONE_STATE, true);
    }

    public static void setMainCard(Context ctx, CreditCardVO creditCardVO) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // getMainCard turns this JSON back into a CreditCardVO.
        String jsonCreditCardVO = gson.toJson(creditCardVO);
        editor.putString(MAIN_CARD, jsonCreditCardVO);
        editor.apply();
    }

    public static void clearMainCard(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // In Android's editor, putString with null is equivalent to remove, so getMainCard's
        // contains check then fails and it returns null.
        editor.putString(MAIN_CARD, null);
        editor.apply();
    }

    public static CreditCardVO getMainCard(Context ctx) {
        // Returns null when no Context is given.
        if(ctx == null || ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) == null)
            return null;
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences == null)
            return null;
        Gson gson = new Gson();
        CreditCardVO creditCardVO = null;
        // The key is absent after clearMainCard, after cleanAllData, or before any card was saved;
        // in each case the method returns null.
        if (sharedPreferences.contains(MAIN_CARD)) {
            String jsonCreditCardVO = sharedPreferences.getString(MAIN_CARD, "");
            creditCardVO = gson.fromJson(jsonCreditCardVO, CreditCardVO.class);
        }
        return creditCardVO;
    }

}
