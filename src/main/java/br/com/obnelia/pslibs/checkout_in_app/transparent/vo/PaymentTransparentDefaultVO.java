/*
 * Transparent payment body assembled through PaymentTransparentDefaultBuilder from the seller, a
 * device identification hash and the payment details, each copied from the builder into the
 * immutable result.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * Corpo do pagamento enviado ao servidor: vendedor, identificação do aparelho e pagamento.
 */
public class PaymentTransparentDefaultVO {

    private SellerVO seller;
    private String hashDna;
    private PaymentVO payment;

    /**
     * Only reachable through build. Fields are copied, so later builder changes never reach an
     * object already built.
     */
    private PaymentTransparentDefaultVO(PaymentTransparentDefaultBuilder builder) {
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
     * body. One builder can produce several bodies.
     */
    public static class PaymentTransparentDefaultBuilder {
        private SellerVO seller;
        private String hashDna;
        private PaymentVO payment;

        public PaymentTransparentDefaultBuilder seller(SellerVO seller) {
            this.seller = seller;
            return this;
        }

        public PaymentTransparentDefaultBuilder hashDna(String hashDna) {
            this.hashDna = hashDna;
            return this;
        }

        public PaymentTransparentDefaultBuilder payment(PaymentVO payment) {
            this.payment = payment;
            return this;
        }

        public PaymentTransparentDefaultVO build() {
            return new PaymentTransparentDefaultVO(this);
        }
    }
}
