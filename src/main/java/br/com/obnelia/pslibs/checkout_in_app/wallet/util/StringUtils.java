/*
 * Null-tolerant string checks, in which null counts as empty.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.util;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * Unlike isNotEmpty, this also rejects whitespace-only text such as "  ".
     */
    public static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
