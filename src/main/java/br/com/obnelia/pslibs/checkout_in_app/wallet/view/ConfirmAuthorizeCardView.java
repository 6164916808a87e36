/*
 * The calls a presenter makes on the card-authorization screen: success dialog, register error,
 * refusal, timeout, cancel and error.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view;

import androidx.fragment.app.FragmentActivity;

public interface ConfirmAuthorizeCardView {

    FragmentActivity getActivity();

    void onCardError();

    void onCardCancelled();

    void showDialogSuccess();

    void showRegisterCardError();

    void showRefusedCard();

    void showTimeOut();
}
