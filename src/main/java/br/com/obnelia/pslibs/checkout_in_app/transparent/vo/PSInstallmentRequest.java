/*
 * Installment query filled by setters with the seller, the amount as text and the card brand, each
 * null until set.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

public class PSInstallmentRequest {

    private SellerVO seller;
    /**
     * Text rather than a number, so its formatting is left to the caller.
     */
    private String amount;
    private String cardBrand;

    public void setSeller(SellerVO seller) {
        this.seller = seller;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public String getAmount() {
        return amount;
    }

    public String getCardBrand() {
        return cardBrand;
    }
}
