package br.com.obnelia.pslibs.ui.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The masks the kit's fields apply to typed digits, and their removal. */
public class InputMaskTest {

    private static String mascara(String mask, String digitos) {
        return new InputMask(mask).mask(digitos);
    }

    @Test
    public void mascarasAplicadasERemovidas() {
        assertEquals("123.456.789-01", mascara(InputMask.CPF_MASK, "12345678901"));
        assertEquals("12.345.678/0001-95", mascara(InputMask.CNPJ_MASK, "12345678000195"));
        assertEquals("(11) 98765-4321", mascara(InputMask.CELLPHONE_MASK, "11987654321"));
        assertEquals("01310-100", mascara(InputMask.CEP_MASK, "01310100"));
        assertEquals("31/12/2030", mascara(InputMask.DATE_MASK, "31122030"));
        assertEquals("123.4", mascara(InputMask.CPF_MASK, "1234"));
        assertEquals("12345678000195", new InputMask(InputMask.CNPJ_MASK).unmask("12.345.678/0001-95"));
        assertEquals("11987654321", new InputMask(InputMask.CELLPHONE_MASK).unmask("(11) 98765-4321"));
    }
}
