/*
 * Presenter contract for the saved-card list. It shows and removes cards given a Context and
 * starts adding one. It takes the payment request as a plain Object plus an invoice flag and runs
 * the payment. It also supplies the pre-approval validator for a card and the listener for the
 * unverified outcome.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter;

import android.content.Context;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCardNoVerifiedListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CreditCardVO;

public interface ListCardsPresenter {

    void showListCards(Context context);

    void removeCard(Context context, CreditCardVO creditCardVO);

    void insertCard();

    void psCardClearInstance();

    void setPaymentInvoice(boolean paymentInvoice);

    void setPagSeguroRequest(Object pagSeguroRequest);

    void pay();

    PSCardCreateValidatorPreApproval getNewPSCardCreateValidatorPreApproval(CreditCardVO creditCardVO);

    PSCardNoVerifiedListener getPSCardNoVerifiedListener();

    void setFirstCardAsMainCard();
}
