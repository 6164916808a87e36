/*
 * Holds the checked payment's status as one of four enum values, or null when unset.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

public class PaymentCheckStatusResponseVO {

    public enum PaymentStatus {
        APPROVED, AVAILABLE, CANCELLED, WAITING_PAYMENT
    }

    private PaymentStatus status;

    public PaymentStatus getStatus() {
        return status;
    }
}
