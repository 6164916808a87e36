/*
 * Request whose constructor sets the seller from its argument.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

public class CardsOneClickVO extends BaseResquestVO {

    public CardsOneClickVO(SellerVO sellerVO) {
        this.setSellerVO(sellerVO);
    }
}
