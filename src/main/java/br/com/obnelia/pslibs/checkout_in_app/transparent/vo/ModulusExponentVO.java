package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * Chave pública RSA (em hexadecimal) para cifrar o número do cartão.
 */
public class ModulusExponentVO {

    private String modulus;
    private String exponent;

    public String getModulus() {
        return modulus;
    }

    public String getExponent() {
        return exponent;
    }
}
