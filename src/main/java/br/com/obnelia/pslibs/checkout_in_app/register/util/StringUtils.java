/*
 * True for null or "", but false for " ".
 */
package br.com.obnelia.pslibs.checkout_in_app.register.util;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
