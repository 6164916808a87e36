package br.com.obnelia.pslibs.checkout_in_app.pscard.util;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Card number (13 to 16 digits, Luhn), expiry (MM/YY, not past) and CVV (fixed length) rules. */
@RunWith(RobolectricTestRunner.class)
public class CardValidatorsTest {

    private static EditText field(Validator validator) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{validator});
        field.addTextChangedListener(validator);
        return field;
    }

    @Test
    public void cardNumber() {
        CardNumberValidator number = new CardNumberValidator();
        EditText field = field(number);
        field.setText("4111111111111111");
        assertTrue(number.isValid());
        field.setText("41111111111111119999");
        assertEquals("4111111111111111", number.getValue());
        field.setText("4111111111111112");
        assertFalse(number.isValid());
        field.setText("4222222222222");
        assertTrue(number.isValid());
        field.setText("411111111111");
        assertFalse(number.isValid());
        field.setText("378282246310005");
        assertTrue(number.isValid());
    }

    @Test
    public void expiry() {
        ExpiryValidator expiry = new ExpiryValidator();
        EditText field = field(expiry);
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        int year = now.get(Calendar.YEAR);
        field.setText(String.format("%02d%02d", month, year % 100));
        assertEquals(String.format("%02d/%02d", month, year % 100), field.getText().toString());
        assertEquals(month, expiry.month);
        assertEquals(year, expiry.year);
        assertTrue(expiry.isValid());
        field.setText(month == 1 ? String.format("12%02d", (year - 1) % 100) : String.format("%02d%02d", month - 1, year % 100));
        assertFalse(expiry.isValid());
        field.setText("1399");
        assertFalse(expiry.isValid());
        field.setText("12/3");
        assertEquals(0, expiry.month);
        assertFalse(expiry.isValid());
        field.setText("123456");
        assertEquals("12/34", expiry.getValue());
    }

    @Test
    public void cvv() {
        FixedLengthValidator cvv = new FixedLengthValidator(3);
        EditText field = field(cvv);
        field.setText("1234");
        assertEquals("123", cvv.getValue());
        assertTrue(cvv.isValid());
        cvv.setFixedLenght(4);
        assertFalse(cvv.isValid());
        field.setText("1234");
        assertTrue(cvv.isValid());
        field.setText("12");
        assertFalse(cvv.isValid());
    }
}
