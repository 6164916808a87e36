package br.com.obnelia.pslibs.ui.utils;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The masks put their separators in as digits are typed, and unmask. */
@RunWith(RobolectricTestRunner.class)
public class InputMaskTest {

    private static String typed(String mask, String text) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        InputMask inputMask = new InputMask(mask);
        inputMask.setControl(field);
        field.addTextChangedListener(inputMask);
        field.setText(text);
        return field.getText().toString();
    }

    @Test
    public void masksFormatAndUnmask() {
        assertEquals("123.456.789-01", typed(InputMask.CPF_MASK, "12345678901"));
        assertEquals("12.345.678/0001-95", typed(InputMask.CNPJ_MASK, "12345678000195"));
        assertEquals("(11) 98765-4321", typed(InputMask.CELLPHONE_MASK, "11987654321"));
        assertEquals("01310-100", typed(InputMask.CEP_MASK, "01310100"));
        assertEquals("31/12/2039", typed(InputMask.DATE_MASK, "31122039"));
        assertEquals("12345678000195", new InputMask(InputMask.CNPJ_MASK).unmask("12.345.678/0001-95"));
        assertEquals("11987654321", new InputMask(InputMask.CELLPHONE_MASK).unmask("(11) 98765-4321"));
    }
}
