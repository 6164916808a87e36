package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * Resposta de um pagamento ou boleto: o código da transação.
 */
public class PaymentResponseVO {

    private String code;

    public String getCode() {
        return code;
    }
}
