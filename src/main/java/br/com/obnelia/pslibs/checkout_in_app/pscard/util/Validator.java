package br.com.obnelia.pslibs.checkout_in_app.pscard.util;

import android.text.InputFilter;
import android.text.TextWatcher;

/**
 * A card field's rule: as an InputFilter it keeps what may be typed, as a TextWatcher it follows
 * the text, and it tells the value and whether it is valid.
 */
public interface Validator extends InputFilter, TextWatcher {

    String getValue();

    boolean isValid();
}
