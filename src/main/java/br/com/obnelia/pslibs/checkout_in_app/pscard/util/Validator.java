package br.com.obnelia.pslibs.checkout_in_app.pscard.util;

import android.text.InputFilter;
import android.text.TextWatcher;

/**
 * A field's rule: as an InputFilter it limits what can be typed, as a TextWatcher it follows the
 * text; getValue gives the value read and isValid tells whether it is acceptable.
 */
public interface Validator extends InputFilter, TextWatcher {

    String getValue();

    boolean isValid();
}
