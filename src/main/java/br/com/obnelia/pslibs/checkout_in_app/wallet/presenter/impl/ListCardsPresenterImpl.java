/*
 * Manages the wallet's card list screen. showListCards fetches the seller's cards using the stored
 * token, and listCardsListener splits them into verified cards (those with a pre-approval code)
 * and unverified ones, sets a main card if none is stored, and updates the view. It also removes
 * cards, clearing the stored main card when that card is removed, and starts a card scan through
 * the PSCard singleton, whose result goes to the view for confirmation. When the paymentInvoice
 * flag is set, payment is handed to PaymentPresenter from either pay or the unverified-card
 * listener. The card lists and the last response are written by each successful listing and read
 * later by setFirstCardAsMainCard.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl;

import android.content.Context;
import android.os.Handler;

import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;
import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.ListCardsListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCardNoVerifiedListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.ListCardsPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.service.WalletService;
import br.com.obnelia.pslibs.checkout_in_app.wallet.service.impl.WalletServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PSWalletLog;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.StringUtils;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.ListCardsView;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CreditCardVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.RemoveCardVO;

import java.util.ArrayList;
import java.util.List;

public class ListCardsPresenterImpl implements ListCardsPresenter {

    private ListCardsView view;
    private WalletService service;
    private PSCard psCard;
    /**
     * Replaced with new lists after each successful listing; starting empty means size checks
     * before the first load find nothing.
     */
    private List<CreditCardVO> cardsVerified = new ArrayList<>();
    private List<CreditCardVO> cardsNoVerified = new ArrayList<>();
    private PSCheckoutRequest pagSeguroRequest;
    private boolean paymentInvoice;
    /**
     * Holds the last successful listing. setFirstCardAsMainCard reads it without a null check, so
     * a listing must have succeeded before that method is called.
     */
    private CardsOneClickResponseVO mCardsOneClickResponseVO;

    public ListCardsPresenterImpl(ListCardsView view) {
        this.view = view;
        service = new WalletServiceImpl();
    }

    @Override
    public void showListCards(Context context) {
        // The request names the seller configured in PSCheckoutWallet, and the token is read from
        // DataStorageApp using the caller's context.
        CardsOneClickVO cardsOneClickVO = new CardsOneClickVO(PSCheckoutWallet.getSeller());
        service.getListCards(DataStorageApp.getToken(context), cardsOneClickVO, new Callback<CardsOneClickResponseVO>() {
            @Override
            public void onSuccess(CardsOneClickResponseVO cardsOneClickResponseVO) {
                PSWalletLog.v("PSWalletLib", getClass().getSimpleName() + "onSuccess");
                PSWalletLog.v("PSWalletLib", "CardsOneClickResponseVO: " + cardsOneClickResponseVO);
                // A response with no operationResult is treated as success. With an error flag,
                // the listener hears nothing whenever SessionControl.check returns true for the
                // error code.
                if (cardsOneClickResponseVO.getOperationResult() != null) {
                    if (cardsOneClickResponseVO.getOperationResult().isError()) {
                        PSWalletLog.v("PSWalletLib", getClass().getSimpleName() + "onFail");
                        if (!SessionControl.check(cardsOneClickResponseVO.getOperationResult().getErrorCode(), true)) {
                            listCardsListener.onFail(cardsOneClickResponseVO.getOperationResult().getMessage());
                        }
                    } else {
                        listCardsListener.onSuccess(cardsOneClickResponseVO);
                    }
                } else {
                    listCardsListener.onSuccess(cardsOneClickResponseVO);
                }
            }

            @Override
            public void onError(Exception e) {
                PSWalletLog.v("PSWalletLib", getClass().getSimpleName() + "onError");
                listCardsListener.onError();
            }

            @Override
            public void onFailed(Exception e, String errorCode) {
                PSWalletLog.v("PSWalletLib", getClass().getSimpleName() + "onFail");
                // Transport failures use the same SessionControl gate; only when it returns false
                // is the exception message passed to onFail.
                if (!SessionControl.check(errorCode, true)) {
                    listCardsListener.onFail(e.getMessage());
                }
            }
        });
    }

    @Override
    public void removeCard(final Context context, final CreditCardVO creditCardVO) {
        final RemoveCardVO removeCardVO = new RemoveCardVO(creditCardVO.getWalletId(), PSCheckoutWallet.getSeller());
        service.removeCard(DataStorageApp.getToken(context), removeCardVO, new Callback<Void>() {
            @Override
            public void onSuccess(Void response) {
                PSWalletLog.v("PSWalletLib", getClass().getSimpleName() + "RemoveCard: onSuccess");
                // The card is compared with the stored main card through CreditCardVO.equals; only
                // a match clears it, so the main card is not left pointing at a removed card.
                if (creditCardVO.equals(DataStorageApp.getMainCard(context))) {
                    DataStorageApp.clearMainCard(context);
                }
                view.onRemoveCardSuccess();
            }

            @Override
            public void onError(Exception e) {
                PSWalletLog.v("PSWalletLib", getClass().getSimpleName() + "RemoveCard: onError");
                view.onRemoveCardError();
            }

            @Override
            public void onFailed(Exception e, String errorCode) {
                PSWalletLog.v("PSWalletLib", getClass().getSimpleName() + "RemoveCard: onFail");
                view.onRemoveCardFailed();
            }
        });
    }

    @Override
    public void insertCard() {
        // init must come before scan so the scan result reaches psCardListener, which passes it to
        // view.confirAddCard.
        psCard = PSCard.getInstance();
        psCard.init(view.getActivity(), psCardListener);
        psCard.scan();
    }

    @Override
    public void psCardClearInstance() {
        PSCard.clearInstance();
    }

    @Override
    public void setPaymentInvoice(boolean paymentInvoice) {
        this.paymentInvoice = paymentInvoice;
    }

    @Override
    public void setPagSeguroRequest(Object pagSeguroRequest) {
        // Any non-null argument that is not a PSCheckoutRequest throws ClassCastException here;
        // null is stored as is.
        this.pagSeguroRequest = (PSCheckoutRequest) pagSeguroRequest;
    }

    @Override
    public void pay() {
        // With paymentInvoice false, pay does nothing.
        if (paymentInvoice) {
            PaymentPresenter paymentPresenter = new PaymentPresenter(view.getActivity(), view.getPagSeguroContainer());
            paymentPresenter.pay(pagSeguroRequest, PSCheckoutWallet.listener);
        }
    }

    @Override
    public PSCardCreateValidatorPreApproval getNewPSCardCreateValidatorPreApproval(CreditCardVO creditCardVO) {
        // Combines the seller's email and token, the stored user token and the card's fields. The
        // operator is lower-cased first, so a card with a null operator throws here.
        return new PSCardCreateValidatorPreApproval(PSCheckoutWallet.getSeller().getEmail(), PSCheckoutWallet.getSeller().getToken(), DataStorageApp.getToken(view.getActivity()), creditCardVO.getOperator().toLowerCase(), creditCardVO.getHolderName(), creditCardVO.getDateExpiration(), creditCardVO.getDfToken(), creditCardVO.getHolderNumber());
    }

    @Override
    public PSCardNoVerifiedListener getPSCardNoVerifiedListener() {
        // Each call returns a new listener. Its onSuccess pays the same way pay() does, and its
        // onFail only stops the loading indicator.
        return new PSCardNoVerifiedListener() {
            @Override
            public void onSuccess() {
                if (paymentInvoice) {
                    PaymentPresenter paymentPresenter = new PaymentPresenter(view.getActivity(), view.getPagSeguroContainer());
                    paymentPresenter.pay(pagSeguroRequest, PSCheckoutWallet.listener);
                }
            }

            @Override
            public void onFail() {
                view.stopLoading();
            }
        };
    }

    @Override
    public void setFirstCardAsMainCard() {
        // Acts only when no main card is stored and the last listing had cards. For example,
        // [unverified A, verified B] makes B the main card, while a list with only unverified
        // cards leaves the main card unset.
        if (DataStorageApp.getMainCard(view.getActivity()) == null && mCardsOneClickResponseVO.getListCreditCardVO() != null && mCardsOneClickResponseVO.getListCreditCardVO().size() > 0) {
            if (view.getActivity() != null) {
                if (cardsVerified != null && cardsVerified.size() > 0) {
                    DataStorageApp.setMainCard(view.getActivity(), cardsVerified.get(0));
                }
            }
        }
    }

    PSCard.PSCardListener psCardListener = new PSCard.PSCardListener() {
        @Override
        public void onSuccess(PSCardResult psCardResult) {
            view.confirAddCard(psCardResult);
        }

        @Override
        public void onError(Exception e) {
            view.setSnackBarError();
        }

        @Override
        public void onCancelled() {
            view.setSnackBarCancelled();
        }
    };

    /**
     * Receives the results from showListCards; onError and onFail post the view updates to a
     * Handler instead of calling the view directly.
     */
    public ListCardsListener listCardsListener = new ListCardsListener() {
        @Override
        public void onSuccess(CardsOneClickResponseVO cardsOneClickResponseVO) {
            mCardsOneClickResponseVO = cardsOneClickResponseVO;
            //Add to two list
            cardsVerified = getCardsVerified(cardsOneClickResponseVO.getListCreditCardVO());
            cardsNoVerified = getCardsNoVerified(cardsOneClickResponseVO.getListCreditCardVO());
            // Must follow the split, because setFirstCardAsMainCard picks from cardsVerified.
            setFirstCardAsMainCard();
            // In the payment flow, an empty wallet opens the card scanner at once instead of
            // leaving an empty list.
            if(paymentInvoice && cardsOneClickResponseVO.getListCreditCardVO().size() == 0){
                insertCard();
            }
            // The separating text shows only when both groups have cards; one group alone hides
            // it.
            if (cardsVerified.size() > 0 && cardsNoVerified.size() > 0) {
                view.setTextListCardVisible();
            } else {
                view.setTextListCardGone();
            }
            if (cardsVerified.size() > 0) {
                view.showCardsVerified(cardsVerified);
            }
            if (cardsNoVerified.size() > 0) {
                view.showCardsNoVerified(cardsNoVerified);
            }
            // The no-argument Handler binds to the calling thread's Looper, so this callback must
            // arrive on a thread that has one; loading stops 200 ms after the lists are shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.stopLoading();
                }
            }, 200);
        }

        @Override
        public void onError() {
            // Posting defers the view update to the next turn of that Looper, again needing a
            // Looper on the current thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    view.stopLoading();
                    view.showMessageError("Falha ao buscar cart\u00f5es");
                }
            });
        }

        @Override
        public void onFail(final String message) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    view.stopLoading();
                    view.showMessageError(message);
                }
            });
        }
    };

    /**
     * Keeps cards whose pre-approval code is not empty, and getCardsNoVerified uses the opposite
     * test. A null list makes the for-each throw a NullPointerException.
     */
    private List<CreditCardVO> getCardsVerified(List<CreditCardVO> listCreditCardVO) {
        List<CreditCardVO> cardsVerified = new ArrayList<>();
        for (CreditCardVO creditCardVO : listCreditCardVO) {
            if (StringUtils.isNotEmpty(creditCardVO.getPreApprovalCode())) {
                cardsVerified.add(creditCardVO);
            }
        }
        return cardsVerified;
    }

    private List<CreditCardVO> getCardsNoVerified(List<CreditCardVO> listCreditCardVO) {
        List<CreditCardVO> cardsNoVerified = new ArrayList<>();
        for (CreditCardVO creditCardVO : listCreditCardVO) {
            if (StringUtils.isEmpty(creditCardVO.getPreApprovalCode())) {
                cardsNoVerified.add(creditCardVO);
            }
        }
        return cardsNoVerified;
    }

}
