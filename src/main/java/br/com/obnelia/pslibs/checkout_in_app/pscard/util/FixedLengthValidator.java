package br.com.obnelia.pslibs.checkout_in_app.pscard.util;

import android.text.Editable;
import android.text.Spanned;

/**
 * Digits of a fixed length (the CVV: 3, or 4 for some brands). Typing stops at the length, and
 * the value is valid with exactly that many digits.
 */
public class FixedLengthValidator implements Validator {

    protected int fixedLength;
    protected String value = "";

    public FixedLengthValidator(int fixedLength) {
        this.fixedLength = fixedLength;
    }

    public void setFixedLenght(int fixedLength) {
        this.fixedLength = fixedLength;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean isValid() {
        return value.length() == fixedLength && value.matches("\\d+");
    }

    /**
     * Keeps as much of the insertion as fits in the maximum length.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int room = maxLength() - (dest.length() - (dend - dstart));
        if (room >= end - start) {
            return null;
        }
        return room <= 0 ? "" : source.subSequence(start, start + room);
    }

    protected int maxLength() {
        return fixedLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        value = s.toString().trim();
    }
}
