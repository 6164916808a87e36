/*
 * Carries a card token, an installment plan, the holder and the billing address for a payment. The
 * constructor builds the installment from a count and an item value, and the setters can replace
 * any part afterwards.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

public class CreditCard {

    private String token;
    private InstallmentDefault installment;
    private CreditCardHolder holder;
    private AddressVO billingAddress;

    /**
     * quantity is turned into its decimal text for InstallmentDefault, so 3 becomes "3"; itemValue
     * is passed on as the same boxed Double, which may be null.
     */
    public CreditCard(String tokenCard, int quantity, Double itemValue, CreditCardHolder holder, AddressVO billingAddress) {
        this.token = tokenCard;
        this.installment = new InstallmentDefault(String.valueOf(quantity), itemValue);
        this.holder = holder;
        this.billingAddress = billingAddress;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public InstallmentDefault getInstallment() {
        return installment;
    }

    public void setInstallment(InstallmentDefault installment) {
        this.installment = installment;
    }

    public CreditCardHolder getHolder() {
        return holder;
    }

    public void setHolder(CreditCardHolder holder) {
        this.holder = holder;
    }

    public AddressVO getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(AddressVO billingAddress) {
        this.billingAddress = billingAddress;
    }
}
