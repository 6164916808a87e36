/*
 * Builds a payment request body: a Payment with one item, currency "BRL", mode "gateway" and a
 * card token with an installment count, plus the seller and the hashDna value. The constructor
 * creates all nested objects from plain arguments.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

import java.util.ArrayList;
import java.util.List;

public class PaymentRequestVO {

    private Payment payment;
    private SellerVO seller;
    private String hashDna;

    /**
     * The seller is rebuilt from sellerVO's email and token, so a null sellerVO throws
     * NullPointerException. quantity is the item quantity text, while quantityInstallment is the
     * installment count.
     */
    public PaymentRequestVO(String token, SellerVO sellerVO, Double itemValue, String itemDescription, int quantityInstallment, String hashDna, String quantity) {
        this.payment = new Payment(itemValue, itemDescription, token, quantityInstallment, quantity);
        this.seller = new SellerVO(sellerVO.getSellerEmail(), sellerVO.getSellerToken());
        this.hashDna = hashDna;
    }

    class Payment {

        List<ItemVO> items;
        String currency;
        String mode;
        CreditCard creditCard;

        Payment(Double itemValue, String itemDescription, String token, int quantityInstallment, String quantity) {
            this.items = new ArrayList<>();
            // The ItemVO constructor formats itemValue to two decimals and gives the item the id
            // "1".
            this.items.add(new ItemVO(itemValue, itemDescription, quantity));
            this.currency = "BRL";
            this.mode = "gateway";
            this.creditCard = new CreditCard(token, quantityInstallment);
        }

    }

    /**
     * Inside this class the name CreditCard means this nested type, not the vo.CreditCard class in
     * the same package.
     */
    class CreditCard {

        String token;
        Installment installment;

        CreditCard(String token, int quantityInstallment) {
            this.token = token;
            this.installment = new Installment(quantityInstallment);
        }

    }

    class Installment {

        int quantity;

        Installment(int quantity) {
            this.quantity = quantity;
        }
    }

}
