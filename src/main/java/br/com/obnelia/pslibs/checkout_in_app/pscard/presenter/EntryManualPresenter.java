/*
 * Declares manual card entry calls: register, a brand check of a card number, and the brand's
 * getter and two setters.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.presenter;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.CardBrandResponseVO;

public interface EntryManualPresenter {

    void register();

    void checkCardBrand(String cardNumber);

    CardBrandResponseVO getCardBrand();

    void setCardBrand(CardBrandResponseVO cardBrand);

    void setFlowCardBrand(CardBrandResponseVO cardBrand);
}
