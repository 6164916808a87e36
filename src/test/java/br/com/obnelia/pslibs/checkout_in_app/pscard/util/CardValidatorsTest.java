package br.com.obnelia.pslibs.checkout_in_app.pscard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

/** The rules the card entry rests on: number (length, Luhn), expiry (format, month, not expired), CVV length. */
@RunWith(RobolectricTestRunner.class)
public class CardValidatorsTest {

    private static EditText campo(Validator validator) {
        EditText campo = new EditText(RuntimeEnvironment.getApplication());
        campo.setFilters(new InputFilter[]{validator});
        campo.addTextChangedListener(validator);
        return campo;
    }

    @Test
    public void numeroDoCartao() {
        CardNumberValidator validator = new CardNumberValidator();
        EditText campo = campo(validator);
        campo.setText("4111111111111111");
        assertTrue(validator.isValid());
        campo.setText("378282246310005");
        assertTrue("amex, 15 dígitos", validator.isValid());
        campo.setText("4111111111111112");
        assertFalse("dígito verificador", validator.isValid());
        campo.setText("411111111111");
        assertFalse("curto demais", validator.isValid());
        campo.setText("6011000000000000001");
        assertTrue("19 dígitos", validator.isValid());
        campo.append("1");
        assertEquals("o 20º dígito é recusado", "6011000000000000001", validator.getValue());
    }

    @Test
    public void validade() {
        ExpiryValidator validator = new ExpiryValidator();
        EditText campo = campo(validator);
        campo.setText("1230");
        assertEquals("12/30", validator.getValue());
        assertEquals(12, validator.month);
        assertEquals(30, validator.year);
        assertTrue(validator.isValid());
        campo.setText("13/30");
        assertFalse("mês 13", validator.isValid());
        campo.setText("00/30");
        assertFalse("mês 0", validator.isValid());
        campo.setText("12/3");
        assertFalse("incompleta", validator.isValid());

        Calendar agora = Calendar.getInstance();
        campo.setText(String.format(Locale.US, "%02d/%02d", agora.get(Calendar.MONTH) + 1, agora.get(Calendar.YEAR) % 100));
        assertTrue("vale até o fim do mês", validator.isValid());
        agora.add(Calendar.MONTH, -1);
        campo.setText(String.format(Locale.US, "%02d/%02d", agora.get(Calendar.MONTH) + 1, agora.get(Calendar.YEAR) % 100));
        assertFalse("vencida", validator.isValid());
    }

    @Test
    public void codigoDeSeguranca() {
        FixedLengthValidator validator = new FixedLengthValidator(3);
        EditText campo = campo(validator);
        campo.setText("12");
        assertFalse(validator.isValid());
        campo.append("34");
        assertEquals("123", validator.getValue());
        assertTrue(validator.isValid());
        validator.setFixedLenght(4);
        assertFalse("amex pede 4", validator.isValid());
        campo.append("4");
        assertTrue(validator.isValid());
    }
}
