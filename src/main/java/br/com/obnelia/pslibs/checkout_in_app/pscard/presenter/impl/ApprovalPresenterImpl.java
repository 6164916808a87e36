/*
 * Runs the card pre-approval exchange: it obtains a device identification, sends a validation
 * request with or without a CVV, then polls the returned pre-approval code until it is approved,
 * refused or timed out. setPSCardCreateValidatorPreApproval must be called first, because every
 * request reads its auth token, seller and card data. The identification comes from DnaManager, or
 * from DnaStorage once dnaFail is set. A failed validation while no id is held sets dnaFail and
 * restarts once through the stored id. Outcomes go to the approval listener held by the PSCard
 * singleton.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import br.com.obnelia.pslibs.checkout_in_app.BuildConfig;
import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.service.PSCardService;
import br.com.obnelia.pslibs.checkout_in_app.pscard.service.impl.PSCardServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PreApprovalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PreApprovalCodeVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionCvvVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionVO;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaId;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaManager;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaStorage;

public class ApprovalPresenterImpl implements ApprovalPresenter {

    /**
     * Status codes compared against getStatus in checkPreApprovalCode.
     */
    private static final String APPROVED = "A";
    private static final String PENDING = "P";
    private static final String CANCEL = "C";

    /**
     * With the <= check, a pending code is rechecked up to four times, 6000 ms apart, which makes
     * five checks before onTimeOut.
     */
    private static final int MAX_RETRY_CHECK_PRE_APPROVAL = 3;
    private static final long TIME_INTERVAL_REQUEST_CHECK_PRE_APPROVAL = 6000;

    /**
     * Bundle keys that PSCard also uses when it builds the fragment arguments.
     */
    public static final String PRE_APPROVAL_CODE_CVV = "PRE_APPROVAL_CODE_CVV";
    public static final String PRE_APPROVAL_CODE = "PRE_APPROVAL_CODE";

    /**
     * Only createValidatorTransaction resets this. The CVV path and direct checkPreApprovalCode
     * calls continue from whatever count earlier polling left.
     */
    private int retryCheckApproveCard = 0;

    private PSCardService psCardService;
    private PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval;
    /**
     * Set once DNA identification or a validation without an id fails, and never cleared. After
     * that, later calls go straight to DnaStorage and a second validation failure is forwarded as
     * an error.
     */
    private boolean dnaFail;
    private DnaId dnaId;

    /**
     * Each presenter creates and initialises its own service, separate from the one inside PSCard.
     */
    public ApprovalPresenterImpl(){
        this.psCardService = new PSCardServiceImpl();
        psCardService.init();
    }

    @Override
    public void setPSCardCreateValidatorPreApproval(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval) {
        this.psCardCreateValidatorPreApproval = psCardCreateValidatorPreApproval;
    }

    @Override
    public void createValidatorTransactionCvv(Context context, String cvv) {
        // Unlike createValidatorTransaction, this does not reset the poll counter.
        getDnaId(context, cvv, true);
    }

    @Override
    public void createValidatorTransaction(Context context) {
        // Starts a fresh poll budget; this also runs when a failed validation restarts the non-CVV
        // flow.
        retryCheckApproveCard = 0;
        getDnaId(context, null, false);
    }

    @Override
    public void checkPreApprovalCode(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval,final String approveCode) {
        PreApprovalCodeVO preApprovalCodeVO = new PreApprovalCodeVO(psCardCreateValidatorPreApproval.getSellerVO(), approveCode);
        psCardService.checkPreApprovalCode(psCardCreateValidatorPreApproval.getAuthToken(), preApprovalCodeVO, new Callback<PreApprovalCodeResponseVO>() {
            @Override
            public void onSuccess(PreApprovalCodeResponseVO preApprovalCodeResponseVO) {
                // An operation result that is present but not a success overrides the status. With
                // no operation result, the status alone decides, and a status other than A, C or P
                // produces no callback.
                if(preApprovalCodeResponseVO.getOperationResult() != null && !preApprovalCodeResponseVO.isSuccess())
                {
                    PSCard.getInstance().getmPsCardApprovalListener().onFail(preApprovalCodeResponseVO.getOperationResult().getErrorCode(),
                            preApprovalCodeResponseVO.getOperationResult().getMessage());
                }
                else if(preApprovalCodeResponseVO.getStatus().equals(APPROVED))
                {
                    PSCard.getInstance().getmPsCardApprovalListener().onSuccess(preApprovalCodeResponseVO.getPreApprovalCode());
                }
                else if(preApprovalCodeResponseVO.getStatus().equals(CANCEL))
                {
                    PSCard.getInstance().getmPsCardApprovalListener().onRefusedCard();
                }
                else if(preApprovalCodeResponseVO.getStatus().equals(PENDING))
                {
                    // Example: with the counter at 0 and status P, the counter becomes 1, the code
                    // waits 6 s and checks again. After the fourth wait the counter is 4, so a
                    // fifth P fails this test and onTimeOut receives the code being polled.
                    if(retryCheckApproveCard <= MAX_RETRY_CHECK_PRE_APPROVAL)
                    {
                        retryCheckApproveCard++;
                        // The wait runs on a new thread, so the next check request is issued from
                        // that thread, not from the caller's.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(TIME_INTERVAL_REQUEST_CHECK_PRE_APPROVAL);
                                } catch (InterruptedException e) {
                                    // An interrupt only logs the trace; the check still runs, just
                                    // sooner.
                                    e.printStackTrace();
                                }
                                checkPreApprovalCode(psCardCreateValidatorPreApproval, approveCode);
                            }
                        }).start();

                    }
                    else{
                        PSCard.getInstance().getmPsCardApprovalListener().onTimeOut(approveCode);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // onError and onFailed both end in the listener's onError, with no further
                // polling.
                PSCard.getInstance().getmPsCardApprovalListener().onError(e);
            }

            @Override
            public void onFailed(Exception e) {
                PSCard.getInstance().getmPsCardApprovalListener().onError(e);
            }
        });
    }

    private void getDnaId(final Context context, final String cvv, final boolean isCVV) {
        if(!dnaFail) {
            // Tags the request with LIB_NAME and LIB_VERSION joined by a colon, and passes the
            // auth token.
            DnaManager.requestNewIdentification(context,
                    BuildConfig.LIB_NAME + ":" + BuildConfig.LIB_VERSION, psCardCreateValidatorPreApproval.getAuthToken(),
                    new DnaManager.DnaListener() {
                @Override
                public void onDnaSuccess(DnaId dId) {
                    dnaId = dId;
                    if(isCVV){
                        validatorTransactionCvv(context, cvv);
                    }else {
                        validatorTransaction(context);
                    }
                }

                @Override
                public void onDnaFail(String message) {
                    // Setting the flag before recursing sends the recursive call to the stored-id
                    // branch, so it cannot loop back here.
                    dnaFail = true;
                    getDnaId(context, cvv, isCVV);
                }
            });
        }else{
            // Falls back to the stored identification and retries the validation
            dnaId = DnaStorage.get(context);
            if(isCVV){
                validatorTransactionCvv(context, cvv);
            }else {
                validatorTransaction(context);
            }
        }
    }

    private void validatorTransactionCvv(final Context context, final String cvv) {
        ValidatorTransactionCvvVO validatorTransactionCvvVO = getValidatorTransactionCvvVO(cvv);

        psCardService.validatorTransactionCvv(psCardCreateValidatorPreApproval.getAuthToken(), validatorTransactionCvvVO,
                new Callback<ValidatorTransactionResponseVO>() {
            @Override
            public void onSuccess(ValidatorTransactionResponseVO validatorTransactionResponseVO) {
                validatorTransactionSuccess(validatorTransactionResponseVO);
            }

            @Override
            public void onError(Exception e) {
                validatorTransactionError(context, cvv, e, true);
            }

            @Override
            public void onFailed(Exception e) {
                validatorTransactionFailed(context, cvv, e, true);
            }
        });
    }

    private void validatorTransaction(final Context context) {
        ValidatorTransactionVO validatorTransactionVO = getValidatorTransactionVO();

        psCardService.validatorTransaction(psCardCreateValidatorPreApproval.getAuthToken(), validatorTransactionVO,
                new Callback<ValidatorTransactionResponseVO>() {
                    @Override
                    public void onSuccess(ValidatorTransactionResponseVO validatorTransactionResponseVO) {
                        validatorTransactionSuccess(validatorTransactionResponseVO);
                    }

                    @Override
                    public void onError(Exception e) {
                        validatorTransactionError(context, null, e, false);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        validatorTransactionFailed(context, null, e, false);
                    }
                });
    }

    private void validatorTransactionFailed(Context context, String cvv, Exception e, boolean isCvv) {
        // When no id is held, this restarts the flow once, and the restart uses DnaStorage because
        // dnaFail is now true. A further failure, or any failure after an id was obtained, is
        // forwarded to the listener.
        if(dnaId == null && !dnaFail) {
            dnaFail = true;
            if(isCvv) {
                createValidatorTransactionCvv(context, cvv);
            } else {
                createValidatorTransaction(context);
            }
        } else {
            PSCard.getInstance().getmPsCardApprovalListener().onError(e);
        }
    }

    /**
     * Same decision as validatorTransactionFailed, so service errors and failures are handled
     * alike.
     */
    private void validatorTransactionError(Context context, String cvv, Exception e, boolean isCvv) {
        if(dnaId == null && !dnaFail) {
            dnaFail = true;
            if(isCvv) {
                createValidatorTransactionCvv(context, cvv);
            } else {
                createValidatorTransaction(context);
            }
        } else {
            PSCard.getInstance().getmPsCardApprovalListener().onError(e);
        }
    }

    @NonNull
    private ValidatorTransactionCvvVO getValidatorTransactionCvvVO(String cvv) {
        // The DNA id field is sent as null whenever dnaId is null.
        return new ValidatorTransactionCvvVO(psCardCreateValidatorPreApproval.getSellerVO(),
                psCardCreateValidatorPreApproval.getExpirationDate(),
                psCardCreateValidatorPreApproval.getCreditCardBrand(),
                psCardCreateValidatorPreApproval.getHolderName(),
                psCardCreateValidatorPreApproval.getDfTokenTransient(),
                cvv,
                dnaId != null ? dnaId.getId() : null);
    }

    @NonNull
    private ValidatorTransactionVO getValidatorTransactionVO() {
        return new ValidatorTransactionVO(psCardCreateValidatorPreApproval.getSellerVO(),
                psCardCreateValidatorPreApproval.getExpirationDate(),
                psCardCreateValidatorPreApproval.getCreditCardBrand(),
                psCardCreateValidatorPreApproval.getHolderName(),
                psCardCreateValidatorPreApproval.getDfTokenTransient(),
                dnaId != null ? dnaId.getId() : null);
    }

    /**
     * Only a successful validation reaches polling, which uses the pre-approval code the server
     * returned.
     */
    private void validatorTransactionSuccess(ValidatorTransactionResponseVO validatorTransactionResponseVO) {
        if(validatorTransactionResponseVO.getOperationResult() != null && !validatorTransactionResponseVO.isSuccess()) {
            PSCard.getInstance().getmPsCardApprovalListener().onFail(validatorTransactionResponseVO.getOperationResult().getErrorCode(), validatorTransactionResponseVO.getOperationResult().getMessage());
        }else{
            checkPreApprovalCode(psCardCreateValidatorPreApproval, validatorTransactionResponseVO.getPreApprovalCode());
        }
    }
}
