/*
 * Presenter that links a card to the account right after registration. It expects attachView,
 * setRegisterData and setBasePresenter to run before approvalCard. If the registration data has no
 * scanned card yet, approvalCard starts a scan; the scan listener stores the result and calls
 * approvalCard again. Pre-approval runs through the PSCard singleton. Success saves the card as
 * the main card, and every failing path except refusal and cancellation completes registration
 * with false. A timeout keeps the approval code, so retryApprovalCard can resume from it.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl;

import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.AddCardAfterRegisterPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PSWalletLog;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.AddCardAfterRegisterView;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CreditCardVO;

import com.google.gson.Gson;

public class AddCardAfterRegisterPresenterImpl implements AddCardAfterRegisterPresenter {

    private AddCardAfterRegisterView view;
    private RegisterData mRegisterData;
    private PSCard psCard;
    private BasePresenter basePresenter;
    /**
     * Read only in onTimeOut: 0 shows the timeout screen, and any other value ends registration
     * with false.
     */
    private int retryCheckPreApprovalCount;
    /**
     * Set by onTimeOut and passed back to PSCard in retryApprovalCard; it stays null until a
     * timeout happens.
     */
    private String mApprovalCode;

    @Override
    public void attachView(AddCardAfterRegisterView view) {
        this.view = view;
    }

    @Override
    public void approvalCard() {
        psCard = PSCard.getInstance();

        if (mRegisterData.getPsCardResult() != null) {
            // Seller email and token come from PSCheckoutWallet, the user token comes from the
            // registration data, and the card fields come from the scan result.
            PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval = new PSCardCreateValidatorPreApproval(
                    PSCheckoutWallet.getSeller().getEmail(),
                    PSCheckoutWallet.getSeller().getToken(),
                    mRegisterData.getToken(),
                    mRegisterData.getPsCardResult().getBrand(),
                    mRegisterData.getPsCardResult().getHolderName(),
                    mRegisterData.getPsCardResult().getDateValidity(),
                    mRegisterData.getPsCardResult().getDfTransientToken(), null);
            psCard.approvalCard(
                    psCardCreateValidatorPreApproval,
                    view.getPagSeguroContainer(),
                    view.getActivity(),
                    psCardApprovalListener);
        } else {
            scanCard();
        }
    }

    @Override
    public void retryApprovalCard() {
        // Needs psCard already assigned by approvalCard or psCardClearAndInit, plus a non-null
        // scan result in mRegisterData; otherwise these calls dereference null.
        PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval = new PSCardCreateValidatorPreApproval(
                PSCheckoutWallet.getSeller().getEmail(),
                PSCheckoutWallet.getSeller().getToken(),
                mRegisterData.getToken(),
                mRegisterData.getPsCardResult().getBrand(),
                mRegisterData.getPsCardResult().getHolderName(),
                mRegisterData.getPsCardResult().getDateValidity(),
                mRegisterData.getPsCardResult().getDfTransientToken(), null);
        psCard.retryApprovalCard(
                mApprovalCode,
                psCardCreateValidatorPreApproval,
                view.getPagSeguroContainer(),
                view.getActivity(),
                psCardApprovalListener);
    }

    @Override
    public void setRegisterData(String registerData) {
        // Every other method reads mRegisterData, so this must be called before approvalCard or
        // the listeners fire.
        mRegisterData = new Gson().fromJson(registerData, RegisterData.class);
    }

    @Override
    public void psCardClearAndInit() {
        // The shared instance is cleared first, so init binds the instance that getInstance
        // returns next to this view's activity and psCardListener; scanCard relies on this before
        // it calls scan.
        PSCard.clearInstance();
        psCard = PSCard.getInstance();
        psCard.init(view.getActivity(), psCardListener);

    }

    @Override
    public void scanCard() {
        psCardClearAndInit();
        psCard.scan();
    }

    @Override
    public void setBasePresenter(BasePresenter basePresenter) {
        this.basePresenter = basePresenter;
    }

    @Override
    public RegisterData getRegisterData() {
        return mRegisterData;
    }

    @Override
    public void setRetryCheckPreApprovalCount(int retryCheckPreApprovalCount) {
        this.retryCheckPreApprovalCount = retryCheckPreApprovalCount;
    }

    @Override
    public int getRetryCheckPreApprovalCount() {
        return retryCheckPreApprovalCount;
    }

    public PSCard.PSCardApprovalListener psCardApprovalListener = new PSCard.PSCardApprovalListener() {
        @Override
        public void onSuccess(String approvalCode) {
            PSWalletLog.v("PSWalletLib", "psCardApprovalListener: onSuccess");
            CreditCardVO creditCardVO = new CreditCardVO();
            // Brand fills both operator and template, and the holder number takes the value of
            // getFinalCard.
            creditCardVO.setOperator(mRegisterData.getPsCardResult().getBrand());
            creditCardVO.setCodTemplate(mRegisterData.getPsCardResult().getBrand());
            creditCardVO.setHolderName(mRegisterData.getPsCardResult().getHolderName());
            creditCardVO.setHolderNumber(mRegisterData.getPsCardResult().getFinalCard());
            creditCardVO.setPreApprovalCode(approvalCode);
            // The card is saved with the screen manager's activity as its Context, not the view's;
            // this replaces any earlier main card.
            DataStorageApp.setMainCard(PSCheckoutWallet.getScreenManager().getActivity(), creditCardVO);

            // registerPresenter() builds a new RegisterPresenter on each call.
            basePresenter.registerPresenter().completeRegister(mRegisterData.getEmail(), true);
        }

        @Override
        public void onError(Exception e) {
            PSWalletLog.v("PSWalletLib", "psCardApprovalListener: onError");
            basePresenter.registerPresenter().completeRegister(mRegisterData.getEmail(), false);
        }

        @Override
        public void onCancelled() {
            // Only logs; registration is not completed on this path.
            PSWalletLog.v("PSWalletLib", "psCardApprovalListener: onCancelled");

        }

        @Override
        public void onFail(String errorCode, String message) {
            PSWalletLog.v("PSWalletLib", "psCardApprovalListener: onFail");
            view.setSnackMessage("Error code: " + errorCode + " " + message);
            basePresenter.registerPresenter().completeRegister(mRegisterData.getEmail(), false);
        }

        @Override
        public void onRefusedCard() {
            PSWalletLog.v("PSWalletLib", "psCardApprovalListener: onRefusedCard");
            view.showRefusedCard();
        }

        @Override
        public void onTimeOut(String approvalCode) {
            PSWalletLog.v("PSWalletLib", "psCardApprovalListener: onTimeOut");
            // Kept so that retryApprovalCard can resume the same pre-approval.
            mApprovalCode = approvalCode;
            // With count 0 the user sees the timeout screen and can retry; with count 1 the screen
            // is popped and registration finishes with false.
            if (retryCheckPreApprovalCount == 0)
                view.showTimeOut();
            else {
                view.callPopBackStack();
                basePresenter.registerPresenter().completeRegister(mRegisterData.getEmail(), false);
            }
        }
    };

    PSCard.PSCardListener psCardListener = new PSCard.PSCardListener() {
        @Override
        public void onSuccess(PSCardResult psCardResult) {
            // With the result now stored, the second approvalCard call takes its pre-approval
            // branch instead of scanning again.
            mRegisterData.setPsCardResult(psCardResult);
            approvalCard();
        }

        @Override
        public void onError(Exception e) {
            PSWalletLog.v("PSWalletLib", "psCardListener: onError");
            view.setErrorMessageDefault();
            basePresenter.registerPresenter().completeRegister(mRegisterData.getEmail(), false);
        }

        @Override
        public void onCancelled() {
            PSWalletLog.v("PSWalletLib", "psCardListener: onCancelled");
            // The shared PSCard instance is dropped before registration completes with false.
            PSCard.clearInstance();
            basePresenter.registerPresenter().completeRegister(mRegisterData.getEmail(), false);
        }

    };
}
