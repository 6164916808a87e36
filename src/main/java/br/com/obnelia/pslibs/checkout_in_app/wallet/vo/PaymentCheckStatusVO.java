/*
 * Request for a payment check: the seller data from BaseResquestVO plus the transaction code to
 * look up, the same kind of value PaymentOneClickResponseVO exposes.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

public class PaymentCheckStatusVO extends BaseResquestVO {

    private String transactionCode;

    public String getTransactionCode() {
        return transactionCode;
    }

    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }
}
