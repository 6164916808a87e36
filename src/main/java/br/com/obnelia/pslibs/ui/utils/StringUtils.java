package br.com.obnelia.pslibs.ui.utils;

/**
 * Text helpers of the UI kit.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * Pads value on the left with the characters of pad, keeping the pad's width:
     * lpad("000", "5") gives "005". A value as wide as the pad or wider is returned whole.
     */
    public static String lpad(String pad, String value) {
        if (value.length() >= pad.length()) {
            return value;
        }
        return pad.substring(0, pad.length() - value.length()) + value;
    }
}
