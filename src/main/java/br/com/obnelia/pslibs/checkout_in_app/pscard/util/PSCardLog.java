/*
 * Logging entry points whose bodies are all empty, so every call is dropped whatever the tag,
 * message or exception, and isDebug is fixed at false.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.util;

public class PSCardLog {

    public static final String TAG = "PSCardLib";

    public static final boolean isDebug = false;

    public static void e(String tag, String message) {
    }

    public static void e(String tag, String message, Exception e) {
    }

    public static void i(String tag, String message) {
    }

    public static void v(String tag, String message) {
    }

}
