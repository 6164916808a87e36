/*
 * Answer of a one-click payment: the inherited operation result plus a read-only transaction code.
 * toString quotes the code, so an empty code shows as '' while null shows as 'null'.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

public class PaymentOneClickResponseVO extends BaseResponseVO {

    private String transactionCode;

    public String getTransactionCode() {
        return transactionCode;
    }

    @Override
    public String toString() {
        return "PaymentOneClickResponseVO{operationResult=" + getOperationResult() + ", transactionCode='" + transactionCode + "'}";
    }
}
