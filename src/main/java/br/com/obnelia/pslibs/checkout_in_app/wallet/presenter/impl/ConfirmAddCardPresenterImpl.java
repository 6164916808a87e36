/*
 * Presenter for confirming a card added from inside the wallet. The expected order is: attachView,
 * then setPsCardResult with the card's JSON and setPagSeguroContainer, then psCardInit, then
 * psCardScan. A successful scan triggers approvalCard, which builds the pre-approval request from
 * the stored card result and the user token saved by DataStorageApp. Approval success saves the
 * card as the main card and pops two screens; the other outcomes only update the view.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl;

import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;
import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.ConfirmAddCardPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.ConfirmAddCardView;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CreditCardVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.ErrorCode;

import com.google.gson.Gson;

public class ConfirmAddCardPresenterImpl implements ConfirmAddCardPresenter {

    private ConfirmAddCardView view;
    private PSCard psCard;
    /**
     * Container id handed to PSCard.approvalCard; it stays 0 until setPagSeguroContainer is
     * called.
     */
    private int pagSeguroContainer;
    private PSCardResult psCardResult;

    @Override
    public void attachView(ConfirmAddCardView view) {
        this.view = view;
    }

    @Override
    public void psCardInit() {
        // Must come after attachView, and it is the only place psCard is assigned, so psCardScan
        // and approvalCard depend on it.
        psCard = PSCard.getInstance();
        psCard.init(view.getActivity(), psCardListener);
    }

    @Override
    public void approvalCard() {
        // Reads the psCardResult field set by setPsCardResult; the user token comes from
        // DataStorageApp.getToken.
        PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval = new PSCardCreateValidatorPreApproval(
                PSCheckoutWallet.getSeller().getEmail(),
                PSCheckoutWallet.getSeller().getToken(),
                DataStorageApp.getToken(view.getActivity()),
                psCardResult.getBrand(),
                psCardResult.getHolderName(),
                psCardResult.getDateValidity(),
                psCardResult.getDfTransientToken(), null);
        psCard.approvalCard(psCardCreateValidatorPreApproval, pagSeguroContainer, view.getActivity(), psCardApprovalListener);
    }

    @Override
    public void setPsCardResult(String psCardResult) {
        this.psCardResult = new Gson().fromJson(psCardResult, PSCardResult.class);
    }

    @Override
    public PSCardResult getPsCardResult() {
        return psCardResult;
    }

    @Override
    public void psCardScan() {
        psCard.scan();
    }

    @Override
    public void setPagSeguroContainer(int pagSeguroContainer) {
        this.pagSeguroContainer = pagSeguroContainer;
    }

    PSCard.PSCardListener psCardListener = new PSCard.PSCardListener() {
        @Override
        public void onSuccess(PSCardResult psCardResult) {
            // approvalCard reads the psCardResult field from setPsCardResult.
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
     PSCard.PSCardApprovalListener psCardApprovalListener = new PSCard.PSCardApprovalListener() {
        @Override
        public void onSuccess(String approvalCode) {
            view.onMessageSuccess();
            CreditCardVO creditCardVO = new CreditCardVO();
            creditCardVO.setOperator(psCardResult.getBrand());
            creditCardVO.setCodTemplate(psCardResult.getBrand());
            creditCardVO.setHolderName(psCardResult.getHolderName());
            creditCardVO.setHolderNumber(psCardResult.getFinalCard());
            creditCardVO.setPreApprovalCode(approvalCode);
            // Replaces any earlier main card stored in "psprefs".
            DataStorageApp.setMainCard(view.getActivity(), creditCardVO);
            // Pops twice, leaving both the confirm screen and the one beneath it.
            view.callPopBackStack();
            view.callPopBackStack();
        }

        @Override
        public void onError(Exception e) {
            view.onCardError();
            view.showFail();
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFail(String errorCode, String message) {
            view.setSnackMessage("Error code: " + errorCode + " " + message);
            view.showFail();
        }

        @Override
        public void onRefusedCard() {
            view.showRefusedCard();
        }

        @Override
        public void onTimeOut(String approvalCode) {
            // Shows a fixed timeout message; the approval code is not kept, and this presenter
            // offers no retry.
            view.setSnackMessage("Error code: " +  ErrorCode.TIME_OUT_CHECK_TRANSACTION_VALIDATOR.getCode() + " " + ErrorCode.TIME_OUT_CHECK_TRANSACTION_VALIDATOR.getMessage());
            view.showTimeOut();
        }
    };
}
