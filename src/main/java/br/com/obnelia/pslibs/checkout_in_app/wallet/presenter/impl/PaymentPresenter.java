/*
 * Runs a one-click payment with the stored main card and reports the outcome to a
 * PSCheckoutListener. pay either hands off to the card list screen when no main card is stored, or
 * verifies the card and chains into oneClickPayment. The first oneClickPayment gets a device
 * identification and then calls the token overload to send the payment. On success that overload
 * starts paymentCheck, which re-polls the transaction status on a worker thread until it is
 * approved, cancelled, fails or runs out of retries. The request, main card, listener,
 * identification and retry counter live in fields shared by these steps, so pay must run first.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaId;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaManager;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaStorage;
import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.MainCardCallback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.service.WalletService;
import br.com.obnelia.pslibs.checkout_in_app.wallet.service.impl.WalletServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PSWalletLog;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.ListCardsFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.util.FragmentFlowManager;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CreditCardVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.ErrorCode;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSWalletMainCardVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PagSeguroResponse;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PaymentCheckStatusResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PaymentCheckStatusVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PaymentOneClickResponseVO;

import java.util.Date;

public class PaymentPresenter {

    /**
     * Static, so constructing any PaymentPresenter replaces the activity that every instance uses
     * for storage, fragments and listener callbacks.
     */
    private static Activity mActivity;
    /**
     * Compared with <=, so polling stops only once the counter passes 4: one initial status
     * request plus five re-polls gives six requests at most before the timeout failure.
     */
    private static final int MAX_RETRY_CHECK_PAYMENT_TRANSACTION = 4;
    /**
     * Pause in milliseconds before each re-poll; five pauses add about 17.5 seconds of waiting
     * before a timeout.
     */
    private static final long TIME_INTERVAL_REQUEST_CHECK_PAYMENT_TRANSACTION = 3500;
    /**
     * Bundle keys that the no-main-card path sets before opening ListCardsFragment: the request as
     * a Parcelable and a true flag under PAYMENT_INVOICE.
     */
    public static final String PAYMENT_REQUEST = "PAYMENT_REQUEST";
    public static final String PAYMENT_INVOICE = "PAYMENT_INVOICE";
    /**
     * Stored only in pay's verified-card path; the token overload of oneClickPayment and
     * paymentCheck read this field instead of taking the request as a parameter.
     */
    private PSCheckoutRequest pagSeguroRequest;
    private WalletService service;
    /**
     * Identification whose id is sent as the request hash; it comes from a fresh DnaManager
     * request or from DnaStorage after a failure.
     */
    private DnaId dnaId;
    /**
     * Set true after a failed fresh identification or a failed payment sent without one. Nothing
     * shown resets it, so later pay calls on this presenter go straight to the stored
     * identification.
     */
    private boolean dnaFail;
    private PSCheckoutListener pSCheckoutListener;
    /**
     * Counts status polls for the current transaction; reset when a new transaction starts polling.
     */
    private int retryCheckApproveCard = 0;
    /**
     * Loaded in pay and read by every failure and success response for its template code.
     */
    private CreditCardVO mainCard;
    /**
     * Container id for fragment replacement, also passed to the card list through buildBundle.
     */
    private int mContainer;

    /**
     * Creates its own WalletServiceImpl, so each presenter sends requests through a separate
     * service instance.
     */
    public PaymentPresenter(Activity activity,int container) {
        mActivity = activity;
        mContainer = container;
        service =  new WalletServiceImpl();
    }

    /**
     * Entry point: shows progress, then either pays with the stored main card or opens the card
     * list so the user can pick one.
     */
    public void pay(final PSCheckoutRequest pagSeguroRequest, final PSCheckoutListener pSCheckoutListener) {

        this.pSCheckoutListener = pSCheckoutListener;
        this.pSCheckoutListener.onProgress(mActivity);

        // Reading the main card here decides the branch: a stored card means one-click payment,
        // null means the card list.
        mainCard = DataStorageApp.getMainCard(mActivity);

        if (mainCard != null) {
            // The card is checked remotely before paying; only a successful check fills in the
            // seller and pre-approval code and continues.
            PSCheckoutWallet.mainCardVerified(new MainCardCallback() {
                @Override
                public void onSuccess(PSWalletMainCardVO resp) {
                    pagSeguroRequest.setSellerVO(PSCheckoutWallet.getSeller());
                    pagSeguroRequest.setPreApprovalCode(mainCard.getPreApprovalCode());
                    // Must be stored before oneClickPayment, because the token overload and the
                    // polling read this field, not the parameter.
                    PaymentPresenter.this.pagSeguroRequest = pagSeguroRequest;
                    oneClickPayment(pagSeguroRequest, pSCheckoutListener);
                }

                @Override
                public void onFail() {
                    // A failed card check only closes the progress indicator; the listener's
                    // onFailure is not called on this path.
                    pSCheckoutListener.onCloseProgress(mActivity);
                }
            }, true);

        } else {
            // Progress is closed before the fragment swap because the card list screen takes over
            // from here.
            pSCheckoutListener.onCloseProgress(mActivity);

            ListCardsFragment listCardsFragment = new ListCardsFragment();
            Bundle bundle = buildBundle();
            bundle.putBoolean(PAYMENT_INVOICE,true);
            bundle.putParcelable(PAYMENT_REQUEST, pagSeguroRequest);
            FragmentFlowManager flowManager = new FragmentFlowManager(((FragmentActivity) mActivity).getSupportFragmentManager(),mContainer,bundle);
            // Uses the state-loss variant of the replace, so the swap can go through even if the
            // activity has already saved its state.
            flowManager.replaceFragmentStateLoss(listCardsFragment,"ListCardsFragmen" );
        }
    }

    /**
     * Gets a fresh device identification unless an earlier attempt already failed. If
     * identification fails, the stored one is used.
     */
    private void oneClickPayment(final PSCheckoutRequest pagSeguroRequest, final PSCheckoutListener pSCheckoutListener){

        // Read once here and reused by both the fresh-identification path and the fallback path.
        final String token = DataStorageApp.getToken(mActivity);

        if(!dnaFail) {
            // The asynchronous identification result continues the flow; success goes directly to
            // sending the payment.
            DnaManager.requestNewIdentification(mActivity, "checkout-in-app:0.0.3", token,
                new DnaManager.DnaListener() {
                    @Override
                    public void onDnaSuccess(DnaId dId) {
                        dnaId = dId;
                        oneClickPayment(token);
                    }

                    @Override
                    public void onDnaFail(String message) {
                        dnaFail = true;
                        // Re-enters this method with dnaFail now true, which takes the
                        // stored-identification branch below instead of asking again.
                        oneClickPayment(pagSeguroRequest, pSCheckoutListener);
                    }
                });
        } else {
            // A fresh identification already failed once; fall back to the stored one
            this.dnaId = DnaStorage.get(mActivity);
            oneClickPayment(token);
        }
    }

    /**
     * Sends the payment using the request stored in the field and the current dnaId, then routes
     * each outcome to polling or to a failure response.
     */
    private void oneClickPayment(String token){

        // A null dnaId sends a null hash rather than skipping the request.
        pagSeguroRequest.setHash(dnaId != null ? dnaId.getId() : null);

        service.oneClickPayment(token,pagSeguroRequest, new Callback<PaymentOneClickResponseVO>() {
            @Override
            public void onSuccess(PaymentOneClickResponseVO respPaymentResponse) {
                // A response counts as a transaction error only when its operation result is
                // present and marked as an error; a missing result moves on to polling.
                if (respPaymentResponse.getOperationResult() != null && respPaymentResponse.getOperationResult().isError()) {
                    PagSeguroResponse pagSeguroResponse = new PagSeguroResponse(ErrorCode.CREATE_TRANSACTION_ERROR.getCode(),
                            ErrorCode.CREATE_TRANSACTION_ERROR.getMessage(),
                            "",
                            new Date(),
                            mainCard.getCodTemplate(),
                            pagSeguroRequest.getReferenceCode(),
                            pagSeguroRequest);
                    pSCheckoutListener.onFailure(pagSeguroResponse,mActivity);
                    PSWalletLog.v("PSWalletLib", "oneClickPayment: operationResultError " + respPaymentResponse.getOperationResult().getMessage());
                } else {
                    PSWalletLog.v("PSWalletLib", "paymentCheck: oneClickPayment: " + respPaymentResponse.toString());
                    // Resetting here gives each new transaction the full retry budget in
                    // paymentCheck.
                    retryCheckApproveCard = 0;
                    paymentCheck(respPaymentResponse.getTransactionCode());
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // When the payment went out without a hash and no fallback has been tried, retry
                // once through the identification step using the stored identification. Because
                // dnaFail is now true, a second failure takes the else branch.
                if(dnaId == null && !dnaFail){
                    dnaFail = true;
                    oneClickPayment(pagSeguroRequest, pSCheckoutListener);
                } else {
                    PSWalletLog.v("PSWalletLib", "oneClickPayment: onError " + e.getMessage());
                    PagSeguroResponse pagSeguroResponse = new PagSeguroResponse(ErrorCode.CREATE_TRANSACTION_ERROR.getCode(),
                            ErrorCode.CREATE_TRANSACTION_ERROR.getMessage(),
                            "",
                            new Date(),
                            mainCard.getCodTemplate(),
                            pagSeguroRequest.getReferenceCode(),
                            pagSeguroRequest);
                    pSCheckoutListener.onFailure(pagSeguroResponse, mActivity);
                }
            }

            @Override
            public void onFailed(Exception e, String code) {
                if(dnaId == null && !dnaFail){
                    dnaFail = true;
                    oneClickPayment(pagSeguroRequest, pSCheckoutListener);
                } else {
                    PSWalletLog.v("PSWalletLib", "oneClickPayment: onFail " + e.getMessage());

                    String errorCode;
                    String errorMessage;

                    // With showMessage false, a session-expired code makes SessionControl log out
                    // and close the library at once, and the listener still gets a SESSION_EXPIRED
                    // failure after that.
                    if (SessionControl.check(code, false)) {
                        errorCode = ErrorCode.SESSION_EXPIRED.getCode();
                        errorMessage = ErrorCode.SESSION_EXPIRED.getMessage();
                    } else if( code.equalsIgnoreCase(ErrorCode.CARD_EXPIRED.getCode())) {
                        // A card-expired code clears the stored main card, so the next pay call
                        // takes the card list path.
                        DataStorageApp.setMainCard(mActivity, null);
                        errorCode = ErrorCode.CARD_EXPIRED.getCode();
                        errorMessage = ErrorCode.CARD_EXPIRED.getMessage();
                    } else {
                        // Any other code keeps the generic transaction-error code but passes on
                        // the exception's own message.
                        errorCode = ErrorCode.CREATE_TRANSACTION_ERROR.getCode();
                        errorMessage = e.getMessage();
                    }

                    PagSeguroResponse pagSeguroResponse = new PagSeguroResponse(errorCode,
                            errorMessage,
                            "",
                            new Date(),
                            mainCard.getCodTemplate(),
                            pagSeguroRequest.getReferenceCode(),
                            pagSeguroRequest);
                    pSCheckoutListener.onFailure(pagSeguroResponse,mActivity);
                }
            }
        });
    }

    /**
     * Asks for the status of one transaction and either ends the flow through the listener or
     * schedules another poll for the same code, counted by retryCheckApproveCard.
     */
    private void paymentCheck(final String transtactionCode) {

        final String token = DataStorageApp.getToken(mActivity);
        final PaymentCheckStatusVO paymentCheckStatusVO = new PaymentCheckStatusVO();
        paymentCheckStatusVO.setSellerVO(PSCheckoutWallet.getSeller());
        paymentCheckStatusVO.setTransactionCode(transtactionCode);

        service.checkPaymentStatus(token, paymentCheckStatusVO, new Callback<PaymentCheckStatusResponseVO>() {
            @Override
            public void onSuccess(PaymentCheckStatusResponseVO respPaymentCheckStatusResponse) {

                // Unlike the payment step, this fails whenever a present operation result is not a
                // success, not only when it is flagged as an error.
                if (respPaymentCheckStatusResponse.getOperationResult() != null && !respPaymentCheckStatusResponse.getOperationResult().isSuccess()) {
                    PSWalletLog.v("PSWalletLib", "paymentCheck: operationResultError " + respPaymentCheckStatusResponse.getOperationResult().getMessage());
                    PagSeguroResponse pagSeguroResponse = new PagSeguroResponse(ErrorCode.CHECK_TRANSACTION_ERROR.getCode(),
                            ErrorCode.CHECK_TRANSACTION_ERROR.getMessage(),
                            "",
                            new Date(),
                            mainCard.getCodTemplate(),
                            pagSeguroRequest.getReferenceCode(),
                            pagSeguroRequest);
                    pSCheckoutListener.onFailure(pagSeguroResponse,mActivity);

                } else {
                    PSWalletLog.v("PSWalletLib", "paymentCheck: onSuccessCheck: " + respPaymentCheckStatusResponse.toString());

                    PagSeguroResponse pagSeguroResponse;

                    switch (respPaymentCheckStatusResponse.getStatus()) {
                        // AVAILABLE is treated the same as APPROVED, and both are reported through
                        // onSuccess.
                        case AVAILABLE:
                        case APPROVED:
                            pagSeguroResponse = new PagSeguroResponse("APPROVED",
                                    transtactionCode,
                                    new Date(),
                                    mainCard.getCodTemplate(),
                                    pagSeguroRequest.getReferenceCode(),
                                    pagSeguroRequest);
                            PSWalletLog.v("PSWalletLib", "Payment Status: APPROVED");
                            pSCheckoutListener.onSuccess(pagSeguroResponse,mActivity);
                            break;
                        case CANCELLED:
                            PSWalletLog.v("PSWalletLib", "Payment Status: CANCELLED");
                            // Cancellation uses the constructor form with an empty code and the
                            // status text as the message, and it is reported as a failure.
                            pagSeguroResponse = new PagSeguroResponse("",
                                    "CANCELLED",
                                    transtactionCode,
                                    new Date(),
                                    mainCard.getCodTemplate(),
                                    pagSeguroRequest.getReferenceCode(),
                                    pagSeguroRequest);
                            pSCheckoutListener.onFailure(pagSeguroResponse,mActivity);
                            break;
                        case WAITING_PAYMENT:
                            PSWalletLog.v("PSWalletLib", "Payment Status: WAITING_PAYMENT");
                            // Worked count: re-polls happen while the counter is 0 to 4, so a
                            // sixth WAITING_PAYMENT result, with the counter at 5, takes the
                            // timeout branch.
                            if (retryCheckApproveCard <= MAX_RETRY_CHECK_PAYMENT_TRANSACTION) {
                                retryCheckApproveCard++;

                                // Poll the status again after a pause, off the calling thread
                                (new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // An interrupted sleep is only logged, and the poll
                                            // then runs early.
                                            Thread.sleep(TIME_INTERVAL_REQUEST_CHECK_PAYMENT_TRANSACTION);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // Each re-poll issues the request from this worker thread,
                                        // and every later callback starts from there.
                                        paymentCheck(transtactionCode);
                                    }
                                })).start();

                            } else {
                                // Time-out failure carries the transaction code, so the caller can
                                // still look up the transaction later.
                                PSWalletLog.v("PSWalletLib", "Request - Time out");
                                pagSeguroResponse = new PagSeguroResponse(ErrorCode.TIME_OUT_CHECK_TRANSACTION.getCode(),
                                        ErrorCode.TIME_OUT_CHECK_TRANSACTION.getMessage(),
                                        transtactionCode,
                                        new Date(),
                                        mainCard.getCodTemplate(),
                                        pagSeguroRequest.getReferenceCode(),
                                        pagSeguroRequest);
                                pSCheckoutListener.onFailure(pagSeguroResponse,mActivity);
                            }

                            break;
                        // Any other status ends the flow with no listener call and no further
                        // poll.
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                PSWalletLog.v("PSWalletLib", "paymentCheck: onError " + e.getMessage());
                PagSeguroResponse pagSeguroResponse = new PagSeguroResponse(ErrorCode.CHECK_TRANSACTION_ERROR.getCode(),
                        ErrorCode.CHECK_TRANSACTION_ERROR.getMessage(),
                        transtactionCode,
                        new Date(),
                        mainCard.getCodTemplate(),
                        pagSeguroRequest.getReferenceCode(),
                        pagSeguroRequest);
                pSCheckoutListener.onFailure(pagSeguroResponse,mActivity);
            }

            @Override
            public void onFailed(Exception e, String code) {
                PSWalletLog.v("PSWalletLib", "paymentCheck: onFail " + e.getMessage());
                PagSeguroResponse pagSeguroResponse = new PagSeguroResponse(ErrorCode.CHECK_TRANSACTION_ERROR.getCode(),
                        ErrorCode.CHECK_TRANSACTION_ERROR.getMessage(),
                        transtactionCode,
                        new Date(),
                        mainCard.getCodTemplate(),
                        pagSeguroRequest.getReferenceCode(),
                        pagSeguroRequest);
                pSCheckoutListener.onFailure(pagSeguroResponse, mActivity);
            }
        });
    }

    /**
     * Base arguments shared by fragments opened from here; the container id lets the next screen
     * place its own fragments.
     */
    private Bundle buildBundle(){
        Bundle bundle =  new Bundle();
        bundle.putInt("pagSeguroContainer",mContainer);
        return bundle;
    }
}
