package br.com.obnelia.pslibs.checkout_in_app.pscard.util;

import android.text.Editable;

import java.util.Calendar;

/**
 * Card expiry typed as MM/YY: the slash is put in after the month. month and year (four digits)
 * are read from a complete date, else 0. Valid for a month 1 to 12 that has not yet ended.
 */
public class ExpiryValidator extends FixedLengthValidator {

    public int month;
    public int year;
    private boolean formatting;

    public ExpiryValidator() {
        super(5);
    }

    @Override
    public boolean isValid() {
        if (month < 1 || month > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        return year * 12 + month >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String digits = s.toString().replaceAll("\\D", "");
        if (digits.length() > 4) {
            digits = digits.substring(0, 4);
        }
        String formatted = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
        value = formatted;
        if (digits.length() == 4) {
            month = Integer.parseInt(digits.substring(0, 2));
            year = 2000 + Integer.parseInt(digits.substring(2));
        } else {
            month = 0;
            year = 0;
        }
    }
}
