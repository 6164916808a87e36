/*
 * Delivers the wallet's card list, or reports an error with no detail, or a failure message.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.listener;

import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickResponseVO;

public interface ListCardsListener {

    void onSuccess(CardsOneClickResponseVO cardsOneClickResponseVO);

    void onError();

    void onFail(String message);
}
