/*
 * Billet payment body assembled through PaymentBilletBuilder from the seller, a device
 * identification hash and the payment details, each copied from the builder into the immutable
 * result.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * Corpo do pagamento enviado ao servidor: vendedor, identificação do aparelho e pagamento.
 */
public class PaymentBilletVO {

    private SellerVO seller;
    private String hashDna;
    private PaymentVO payment;

    /**
     * Only reachable through build. Fields are copied, so later builder changes never reach an
     * object already built.
     */
    private PaymentBilletVO(PaymentBilletBuilder builder) {
        seller = builder.seller;
        hashDna = builder.hashDna;
        payment = builder.payment;
    }

    public SellerVO getSeller() {
        return seller;
    }

    public String getHashDna() {
        return hashDna;
    }

    public PaymentVO getPayment() {
        return payment;
    }

    /**
     * Chained setters keep the last value given, and anything never set stays null in the built
     * body.
     */
    public static class PaymentBilletBuilder {
        private SellerVO seller;
        private String hashDna;
        private PaymentVO payment;

        public PaymentBilletBuilder seller(SellerVO seller) {
            this.seller = seller;
            return this;
        }

        public PaymentBilletBuilder hashDna(String hashDna) {
            this.hashDna = hashDna;
            return this;
        }

        public PaymentBilletBuilder payment(PaymentVO payment) {
            this.payment = payment;
            return this;
        }

        public PaymentBilletVO build() {
            return new PaymentBilletVO(this);
        }
    }
}
