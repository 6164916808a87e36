/*
 * The contract the list-cards presenter calls back on. It receives the verified and unverified
 * lists separately, toggles the list text and gets the three removal outcomes (success, error,
 * failed) along with the card-entry results. ListCardsFragment implements it, and the fragment's
 * own getActivity satisfies the first method.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view;

import androidx.fragment.app.FragmentActivity;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CreditCardVO;

import java.util.List;

public interface ListCardsView {

    FragmentActivity getActivity();

    int getPagSeguroContainer();

    void confirAddCard(PSCardResult psCardResult);

    void setSnackBarError();

    void setSnackBarCancelled();

    void stopLoading();

    void onRemoveCardSuccess();

    void onRemoveCardError();

    void onRemoveCardFailed();

    void setTextListCardVisible();

    void setTextListCardGone();

    void showCardsVerified(List<CreditCardVO> cards);

    void showCardsNoVerified(List<CreditCardVO> cards);

    void showMessageError(String message);
}
