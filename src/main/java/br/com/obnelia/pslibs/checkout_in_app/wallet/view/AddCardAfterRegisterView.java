/*
 * The calls a presenter makes on the add-card-after-sign-up screen: messages, a refused card, a
 * timeout, and returning to the previous screen.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view;

import androidx.fragment.app.FragmentActivity;

public interface AddCardAfterRegisterView {

    FragmentActivity getActivity();

    int getPagSeguroContainer();

    void setSnackMessage(String message);

    void showRefusedCard();

    void showTimeOut();

    void callPopBackStack();

    void setErrorMessageDefault();
}
