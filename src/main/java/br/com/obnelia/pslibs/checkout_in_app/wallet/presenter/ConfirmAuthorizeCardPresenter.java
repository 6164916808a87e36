/*
 * Presenter contract for authorizing a card. After a view is attached it takes a CVV, a
 * pre-approval validator and a listener for the unverified-card outcome, and it reads the last two
 * back. It also exposes calls to start the card flow and to run approval.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCardNoVerifiedListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.ConfirmAuthorizeCardView;

public interface ConfirmAuthorizeCardPresenter {

    void attachView(ConfirmAuthorizeCardView view);

    void psCardInit();

    void approvalCard();

    void setPagSeguroContainer(int pagSeguroContainer);

    void setCvv(String cvv);

    void setPsCardCreateValidatorPreApproval(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval);

    void setPsCardNoVerifiedListener(PSCardNoVerifiedListener psCardNoVerifiedListener);

    PSCardCreateValidatorPreApproval getPsCardCreateValidatorPreApproval();

    PSCardNoVerifiedListener getPsCardNoVerifiedListener();
}
