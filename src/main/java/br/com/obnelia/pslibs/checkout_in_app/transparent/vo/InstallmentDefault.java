package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * Parcelamento enviado no pagamento default: quantidade (texto) e valor de cada parcela.
 */
public class InstallmentDefault {

    private String quantity;
    private Double value;

    public InstallmentDefault(String quantity, Double value) {
        this.quantity = quantity;
        this.value = value;
    }

    public String getQuantity() {
        return quantity;
    }

    public Double getValue() {
        return value;
    }
}
