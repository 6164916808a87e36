/*
 * Splits a phone string into a two-character area code and the remainder; inputs shorter than two
 * characters throw.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.util;

public class ManagerFieldsUtil {

    public static String extractDDD(String number) {
        return number.substring(0, 2);
    }

    public static String extractPhoneNumber(String number) {
        return number.substring(2);
    }
}
