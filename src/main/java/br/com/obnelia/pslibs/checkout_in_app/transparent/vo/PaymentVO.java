package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

import java.util.ArrayList;
import java.util.List;

/***
 * <h1>PaymentVO</h1>
 * <p>
 * Objeto contedo todos os atributos necessrios para requisio do token.
 */
public class PaymentVO {
    /**
     * Replaced in the constructor by the builder's list, so this initial list is never used by a
     * built object.
     */
    private List<ItemVO> items = new ArrayList<ItemVO>();
    private String currency;
    private String mode;
    private SenderParamVO sender;
    private String method;
    private String notificationURL;
    private ShippingVO shipping;
    private String extraAmount;
    private CreditCard creditCard;

    /**
     * Contrutor privado para ser utilizado pelo builder.
     * @param paymentBuilder
     */
    private PaymentVO(PaymentBuilder paymentBuilder) {
        // Assigns the builder's list by reference, not a copy. Items added to the builder after
        // build() also appear in this payment.
        this.items = paymentBuilder.items;
        this.currency = paymentBuilder.currency;
        this.mode = paymentBuilder.mode;
        this.sender = paymentBuilder.sender;
        this.method = paymentBuilder.method;
        this.notificationURL = paymentBuilder.notificationURL;
        this.shipping = paymentBuilder.shipping;
        this.extraAmount = paymentBuilder.extraAmount;
        this.creditCard = paymentBuilder.creditCard;
    }

    /**
     * Every setter returns this for chaining. Fields never set stay null, except items, which
     * starts as an empty list.
     */
    public static class PaymentBuilder {
        private List<ItemVO> items = new ArrayList<ItemVO>();
        private  String currency;
        private  String mode;
        private  SenderParamVO sender;
        private  String method;
        private  String notificationURL;
        private  ShippingVO shipping;
        private  String extraAmount;
        private  CreditCard creditCard;

        /**
         * set currency
         * @param currency currency
         * @return
         */
        public PaymentBuilder currency(String currency) {
            this.currency = currency;
            return this;
        }

        /**
         * set method
         * @param method method
         * @return
         */
        public PaymentBuilder method(String method) {
            this.method = method;
            return this;
        }

        /**
         * set notificationURL
         * @param notificationURL notificationURL
         * @return
         */
        public PaymentBuilder notificationURL(String notificationURL) {
            this.notificationURL = notificationURL;
            return this;
        }

        /**
         * add itemList
         * @param item item
         * @return
         */
        public PaymentBuilder items(ItemVO item) {
            // Appends one item per call, so repeated calls accumulate. Duplicates and null are
            // kept as given.
            this.items.add(item);
            return this;
        }

        /**
         * set mode
         * @param mode mode
         * @return
         */
        public PaymentBuilder mode(String mode) {
            this.mode = mode;
            return this;
        }

        /**
         * set senderParamVO
         * @param sender sender
         * @return
         */
        public PaymentBuilder sender(SenderVO sender) {
            // Wraps the SenderVO into a SenderParamVO when called. A later call replaces the
            // previous sender.
            this.sender = new SenderParamVO(sender);
            return this;
        }

        /**
         * ser shippingVO
         * @param addressVO address
         * @return
         */
        public PaymentBuilder shipping(AddressVO addressVO) {
            // The address is wrapped into a ShippingVO immediately. Calling again replaces the
            // shipping rather than adding to it.
            this.shipping = new ShippingVO(addressVO);
            return this;
        }

        /**
         * set extraAmount
         * @param extraAmount extraAmount
         * @return
         */
        public PaymentBuilder extraAmount(String extraAmount) {
            // Kept as a String; no numeric format is checked here.
            this.extraAmount = extraAmount;
            return this;
        }

        /**
         * set credit card
         * @param creditCard creditcard
         * @return
         */
        public PaymentBuilder creditCard(CreditCard creditCard) {
            this.creditCard = creditCard;
            return this;
        }

        /**
         * Build Payment
         * @return PaymentVO
         */
        public PaymentVO build() {
            // Several build() calls on the same builder produce payments that share one items
            // list.
            return new PaymentVO(this);
        }
    }
}
