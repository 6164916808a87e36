/*
 * Answer of the payment status check: the operation result from BaseResponseVO plus one of four
 * payment states.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

public class PaymentCheckStatusResponseVO extends BaseResponseVO {

    public enum PaymentStatus {
        APPROVED, AVAILABLE, CANCELLED, WAITING_PAYMENT
    }

    /**
     * Stays null unless the answer sets it.
     */
    private PaymentStatus status;

    public PaymentStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "PaymentCheckStatusResponseVO{operationResult=" + getOperationResult() + ", status=" + status + '}';
    }
}
