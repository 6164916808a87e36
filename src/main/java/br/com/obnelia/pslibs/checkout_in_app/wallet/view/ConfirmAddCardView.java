/*
 * The calls a presenter makes on the screen that confirms a new card. getActivity matches
 * Fragment's own method, so a fragment meets it without extra code.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view;

import androidx.fragment.app.FragmentActivity;

public interface ConfirmAddCardView {

    FragmentActivity getActivity();

    void onCardError();

    void onCardCancelled();

    void onMessageSuccess();

    void setSnackMessage(String message);

    void callPopBackStack();

    void showFail();

    void showTimeOut();

    void showRefusedCard();
}
