package br.com.obnelia.pslibs.ui.utils;

/**
 * Text helpers used by the fancy fields.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * Pads value on the left with the leading characters of pad: lpad("000", "5") gives "005".
     * A value as long as pad or longer comes back unchanged.
     */
    public static String lpad(String pad, String value) {
        if (value.length() >= pad.length()) {
            return value;
        }
        return pad.substring(0, pad.length() - value.length()) + value;
    }
}
