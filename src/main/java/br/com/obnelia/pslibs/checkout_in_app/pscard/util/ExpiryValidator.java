package br.com.obnelia.pslibs.checkout_in_app.pscard.util;

import android.text.Editable;

import java.util.Calendar;

/**
 * The expiry as MM/YY. The slash is put in after the month's two digits; month and year are read
 * into the public fields (year with two digits). Valid when the month is 1 to 12 and the card has
 * not expired: it holds to the end of its month.
 */
public class ExpiryValidator extends FixedLengthValidator {

    private static final int LENGTH = 5;

    public int month;
    public int year;

    public ExpiryValidator() {
        super(LENGTH);
    }


    @Override
    public boolean isValid() {
        if (!value.matches("\\d{2}/\\d{2}") || month < 1 || month > 12) return false;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR) % 100;
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && month >= thisMonth);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Three digits in a row ("122") get the slash after the month; typing on past "12" does it.
        if (s.length() > 2 && s.length() < LENGTH && s.charAt(2) != '/') {
            s.insert(2, "/");
            // the insert ran this watcher again with the new text, unless a filter refused it
            if (s.charAt(2) == '/') return;
        }
        value = s.toString();
        month = 0;
        year = 0;
        if (value.matches("\\d{2}/\\d{2}")) {
            month = Integer.parseInt(value.substring(0, 2));
            year = Integer.parseInt(value.substring(3));
        }
    }
}
