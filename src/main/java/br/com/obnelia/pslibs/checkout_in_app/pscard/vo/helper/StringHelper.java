package br.com.obnelia.pslibs.checkout_in_app.pscard.vo.helper;

public class StringHelper {

    /** True when the text has at least one character that is not white space. */
    public static boolean isNotBlank(String value) {
        return value != null && value.trim().length() > 0;
    }
}
