/*
 * True only for non-null text that is non-empty after trim(); "  " gives false.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo.helper;

public class StringHelper {

    public static boolean isNotBlank(String value) {
        return value != null && value.trim().length() > 0;
    }
}
