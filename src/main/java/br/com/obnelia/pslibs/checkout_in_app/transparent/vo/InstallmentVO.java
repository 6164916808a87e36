package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * Uma opção de parcelamento: quantidade de parcelas e valor de cada uma.
 */
public class InstallmentVO {

    private int quantity;
    private Double amount;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
