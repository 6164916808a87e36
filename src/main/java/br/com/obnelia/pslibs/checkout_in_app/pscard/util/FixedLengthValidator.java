package br.com.obnelia.pslibs.checkout_in_app.pscard.util;

import android.text.Editable;
import android.text.Spanned;

/**
 * A value of exactly a given number of characters (the CVV: 3, or 4 for amex). Typing past that
 * length is refused; the other card validators take it as their longest value.
 */
public class FixedLengthValidator implements Validator {

    private int fixedLength;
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
        return value.length() == fixedLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int room = fixedLength - (dest.length() - (dend - dstart));
        if (room >= end - start) return null;
        return room <= 0 ? "" : source.subSequence(start, start + room);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        value = s.toString();
    }
}
