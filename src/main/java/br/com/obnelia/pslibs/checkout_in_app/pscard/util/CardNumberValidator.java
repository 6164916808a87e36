package br.com.obnelia.pslibs.checkout_in_app.pscard.util;

/**
 * Card number: up to 16 digits; valid with 13 to 16 digits whose check digit is right (Luhn).
 */
public class CardNumberValidator extends FixedLengthValidator {

    public static final int MIN_LENGTH = 13;
    public static final int MAX_LENGTH = 16;

    public CardNumberValidator() {
        super(MAX_LENGTH);
    }

    @Override
    public boolean isValid() {
        return value.matches("\\d{" + MIN_LENGTH + "," + MAX_LENGTH + "}") && luhn(value);
    }

    /**
     * From the right, every second digit is doubled (less 9 when over 9); the sum must end in 0.
     */
    static boolean luhn(String digits) {
        int sum = 0;
        boolean doubled = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
