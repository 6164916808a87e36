package br.com.obnelia.pslibs.checkout_in_app.pscard.util;

import android.text.Editable;

/**
 * A card number: 13 to 19 digits whose check digit passes the Luhn rule. Typing past 19 digits is
 * refused.
 */
public class CardNumberValidator extends FixedLengthValidator {

    private static final int MIN_LENGTH = 13;
    private static final int MAX_LENGTH = 19;

    public CardNumberValidator() {
        super(MAX_LENGTH);
    }


    @Override
    public boolean isValid() {
        return value.length() >= MIN_LENGTH && value.length() <= MAX_LENGTH
                && value.matches("\\d+") && luhn(value);
    }

    /** Doubling every second digit from the right, the digit sum must be a multiple of 10. */
    static boolean luhn(String number) {
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    @Override
    public void afterTextChanged(Editable s) {
        value = s.toString().trim();
    }
}
