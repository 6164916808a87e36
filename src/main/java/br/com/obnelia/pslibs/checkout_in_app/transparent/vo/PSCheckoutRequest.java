/*
 * Card payment request filled through chained setters, each storing its value and returning the
 * same request, so new PSCheckoutRequest().setCreditCard(n).setCvv(c) builds it in one expression.
 * Getters return the stored values unchanged. The request holds card data, amount, description and
 * installment count, and enforces no format or range.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * Pagamento por cartão pelo gateway. Os setters devolvem o próprio pedido para encadear; nada é
 * validado aqui.
 */
public class PSCheckoutRequest {

    private String creditCard;
    private String expMonth;
    private String expYear;
    private String cvv;
    /**
     * A boxed Double, so an amount never set reads as null rather than 0.
     */
    private Double amountPayment;
    private String descriptionPayment;
    /**
     * A plain int, so it reads 0 until setInstallments is called.
     */
    private int installments;
    /**
     * Held as text and kept apart from installments; nothing here keeps the two consistent.
     */
    private String quantity;

    public PSCheckoutRequest setCreditCard(String creditCard) {
        this.creditCard = creditCard;
        return this;
    }

    public PSCheckoutRequest setExpMonth(String expMonth) {
        this.expMonth = expMonth;
        return this;
    }

    public PSCheckoutRequest setExpYear(String expYear) {
        this.expYear = expYear;
        return this;
    }

    public PSCheckoutRequest setCvv(String cvv) {
        this.cvv = cvv;
        return this;
    }

    public PSCheckoutRequest setAmountPayment(Double amountPayment) {
        this.amountPayment = amountPayment;
        return this;
    }

    public PSCheckoutRequest setDescriptionPayment(String descriptionPayment) {
        this.descriptionPayment = descriptionPayment;
        return this;
    }

    public PSCheckoutRequest setInstallments(int installments) {
        this.installments = installments;
        return this;
    }

    public PSCheckoutRequest setQuantity(String quantity) {
        this.quantity = quantity;
        return this;
    }

    public String getCreditCard() {
        return creditCard;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public String getCvv() {
        return cvv;
    }

    public Double getAmountPayment() {
        return amountPayment;
    }

    public String getDescriptionPayment() {
        return descriptionPayment;
    }

    public int getInstallments() {
        return installments;
    }

    public String getQuantity() {
        return quantity;
    }
}
