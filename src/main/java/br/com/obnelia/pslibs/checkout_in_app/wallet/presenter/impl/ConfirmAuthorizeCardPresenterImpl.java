/*
 * Confirms a card through PSCard: psCardInit initialises the PSCard singleton, and when that
 * succeeds psCardListener calls approvalCard, which authorizes the card using the container,
 * pre-approval data and CVV stored earlier. attachView and the setters must run before psCardInit,
 * because both steps read the view's activity and these fields. When approval succeeds,
 * psCardApprovalListener builds a CreditCardVO from the pre-approval data and the returned code,
 * saves it as the main card and shows the success dialog. Errors, refusals and timeouts each go to
 * their own view method, while a cancelled approval is passed to the stored
 * PSCardNoVerifiedListener.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl;

import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCardNoVerifiedListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.ConfirmAuthorizeCardPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.ConfirmAuthorizeCardView;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CreditCardVO;

public class ConfirmAuthorizeCardPresenterImpl implements ConfirmAuthorizeCardPresenter {

    private ConfirmAuthorizeCardView view;
    private PSCard psCard;
    private int pagSeguroContainer;
    private String cvv;
    private PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval;
    private PSCardNoVerifiedListener psCardNoVerifiedListener;

    @Override
    public void attachView(ConfirmAuthorizeCardView view) {
        this.view = view;
    }

    @Override
    public void psCardInit() {
        // Needs attachView to have run, since init reads view.getActivity(); a successful init
        // leads straight to approvalCard through psCardListener.
        psCard = PSCard.getInstance();
        psCard.init(view.getActivity(), psCardListener);
    }

    @Override
    public void approvalCard() {
        // Reads whatever container, pre-approval data and CVV the setters stored; if a setter has
        // not run yet, its default value (0 or null) is passed to authorizeCard.
        psCard.authorizeCard(pagSeguroContainer, view.getActivity(), psCardCreateValidatorPreApproval, cvv, psCardApprovalListener);
    }

    @Override
    public void setPagSeguroContainer(int pagSeguroContainer) {
        this.pagSeguroContainer = pagSeguroContainer;
    }

    @Override
    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    @Override
    public void setPsCardCreateValidatorPreApproval(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval) {
        this.psCardCreateValidatorPreApproval = psCardCreateValidatorPreApproval;
    }

    @Override
    public void setPsCardNoVerifiedListener(PSCardNoVerifiedListener psCardNoVerifiedListener) {
        this.psCardNoVerifiedListener = psCardNoVerifiedListener;
    }

    @Override
    public PSCardCreateValidatorPreApproval getPsCardCreateValidatorPreApproval() {
        return psCardCreateValidatorPreApproval;
    }

    @Override
    public PSCardNoVerifiedListener getPsCardNoVerifiedListener() {
        return psCardNoVerifiedListener;
    }

    /**
     * Init callback: success starts authorization at once, while error and cancel stop the flow
     * with a view message and never call authorizeCard.
     */
    PSCard.PSCardListener psCardListener = new PSCard.PSCardListener() {
        @Override
        public void onSuccess(PSCardResult psCardResult) {
            approvalCard();
        }

        @Override
        public void onError(Exception e) {
            view.onCardError();
        }

        @Override
        public void onCancelled() {
            view.onCardCancelled();
        }
    };

    /**
     * Authorization callback: only onSuccess stores anything; onError and onFail both show the
     * same register-card error.
     */
    PSCard.PSCardApprovalListener psCardApprovalListener = new PSCard.PSCardApprovalListener() {
        @Override
        public void onSuccess(String approvalCode) {
            CreditCardVO creditCardVO = new CreditCardVO();
            // The card brand from the pre-approval data fills both the operator and the template
            // code.
            creditCardVO.setOperator(psCardCreateValidatorPreApproval.getCreditCardBrand());
            creditCardVO.setCodTemplate(psCardCreateValidatorPreApproval.getCreditCardBrand());
            creditCardVO.setHolderName(psCardCreateValidatorPreApproval.getHolderName());
            creditCardVO.setHolderNumber(psCardCreateValidatorPreApproval.getHolderNumber());
            creditCardVO.setPreApprovalCode(approvalCode);
            // The approved card is saved as the main card before the success dialog is shown, so
            // the stored value is already updated when the view reacts.
            DataStorageApp.setMainCard(view.getActivity(), creditCardVO);
            view.showDialogSuccess();
        }

        @Override
        public void onError(Exception e) {
            view.showRegisterCardError();
        }

        @Override
        public void onCancelled() {
            // Needs setPsCardNoVerifiedListener to have run; with no listener set, this line
            // throws a NullPointerException.
            psCardNoVerifiedListener.onFail();
        }

        @Override
        public void onFail(String message, String errorCode) {
            view.showRegisterCardError();
        }

        @Override
        public void onRefusedCard() {
            view.showRefusedCard();
        }

        @Override
        public void onTimeOut(String message) {
            view.showTimeOut();
        }
    };
}
