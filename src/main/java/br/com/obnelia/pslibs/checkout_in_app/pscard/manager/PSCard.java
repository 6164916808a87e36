/*
 * Holds one shared card-flow object that opens the card scan screen and mounts the card approval
 * fragment. Callers get it from getInstance and call init with a host activity before scan or
 * manualEntry. They pass an approval listener to approvalCard, retryApprovalCard or authorizeCard,
 * and the singleton keeps it so that ApprovalPresenterImpl can read it back through
 * getmPsCardApprovalListener and report results. The three approval methods differ only in the
 * extra argument they give ApprovalCardFragment: none, a pre-approval code, or a CVV.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentActivity;

import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.PSCardInterface;
import br.com.obnelia.pslibs.checkout_in_app.pscard.service.PSCardService;
import br.com.obnelia.pslibs.checkout_in_app.pscard.service.impl.PSCardServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.activity.PSCardScanActivity;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl.ApprovalCardFragment;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl.FragmentFlowManager;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;

import static br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl.ApprovalPresenterImpl.PRE_APPROVAL_CODE;
import static br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl.ApprovalPresenterImpl.PRE_APPROVAL_CODE_CVV;

public class PSCard implements PSCardInterface {

    /**
     * Created lazily by getInstance and dropped by clearInstance; presenter callbacks reach the
     * listeners through this one instance.
     */
    private static PSCard psCard;

    PSCardService psCardService;

    private Activity mHostActivity;

    /**
     * Each approval call overwrites this, so only the listener of the most recent flow receives
     * results.
     */
    PSCardApprovalListener mPsCardApprovalListener;

    private PSCardListener mPsCardListener;

    /**
     * Sent to the scan screen as the PAGE_INDICATOR extra; it stays 0 unless setPageIndicator runs
     * first.
     */
    private int mPageIndicator = 0;

    /**
     * ApprovalPresenterImpl calls onSuccess with the code on status A, onRefusedCard on status C,
     * onTimeOut once polling gives up, onFail with the server's error code and message when the
     * operation result is not a success, and onError for exceptions.
     */
    public interface PSCardApprovalListener
    {
        void onSuccess(String preApprovalCode);

        void onTimeOut(String preApprovalCode);

        void onRefusedCard();

        void onCancelled();

        void onFail(String errorCode, String message);

        void onError(Exception e);
    }

    public interface PSCardListener
    {
        void onSuccess(PSCardResult result);

        void onCancelled();
        void onError(Exception e);
    }

    private PSCard(){
        init();
    }
    
    /**
     * The first call also runs the no-argument init; later calls return the same object until
     * clearInstance.
     */
    public static PSCard getInstance() {
        if (psCard == null) {
            psCard = new PSCard();
        }
        return psCard;
    }

    /**
     * The next getInstance then builds a new object, losing the stored activity and listeners.
     */
    public static void clearInstance(){
        psCard = null;
    }

    /**
     * Must run before scan or manualEntry, which start activities from mHostActivity. It replaces
     * psCardService but, unlike the no-argument init, does not call init on it.
     */
    public void init(Activity activity, PSCardListener psCardListener) {
        psCardService = new PSCardServiceImpl();
        mHostActivity = activity;
        mPsCardListener = psCardListener;
    }

    public void init() {
        psCardService = new PSCardServiceImpl();
        psCardService.init();
    }

    public void setPageIndicator(int pageIndicator) {
        mPageIndicator = pageIndicator;
    }

    @Override
    public void scan() {
        Intent intent = new Intent(mHostActivity, PSCardScanActivity.class);
        intent.putExtra("PAGE_INDICATOR", mPageIndicator);
        mHostActivity.startActivity(intent);
    }

    /**
     * Stores the listener before mounting the fragment so that presenter callbacks find it. The
     * activity must be a FragmentActivity, or the cast throws ClassCastException.
     */
    public void approvalCard(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval, @IdRes int container, Activity activity,
                             PSCardApprovalListener psCardApprovalListener) {

        mPsCardApprovalListener = psCardApprovalListener;

        // Unlike the retry and authorize variants, these arguments carry neither PRE_APPROVAL_CODE
        // nor PRE_APPROVAL_CODE_CVV.
        Bundle args = new Bundle();
        args.putParcelable("PSCardCreateValidatorPreApproval", psCardCreateValidatorPreApproval);
        args.putInt("container", container);

        ApprovalCardFragment approvalCardFragment = new ApprovalCardFragment();
        FragmentFlowManager fragmentFlowManager = new FragmentFlowManager(((FragmentActivity)
                activity).getSupportFragmentManager(), container, args);
        fragmentFlowManager.replaceFragment(approvalCardFragment, "ApprovalCardFragment");
    }

    /**
     * Adds the earlier code under PRE_APPROVAL_CODE, a key constant shared with
     * ApprovalPresenterImpl.
     */
    public void retryApprovalCard(String preApprovalCode, PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval, @IdRes int container, Activity activity,
                                  PSCardApprovalListener psCardApprovalListener) {

        mPsCardApprovalListener = psCardApprovalListener;

        Bundle args = new Bundle();
        args.putParcelable("PSCardCreateValidatorPreApproval", psCardCreateValidatorPreApproval);
        args.putString(PRE_APPROVAL_CODE, preApprovalCode);
        args.putInt("container", container);

        ApprovalCardFragment approvalCardFragment = new ApprovalCardFragment();
        FragmentFlowManager fragmentFlowManager = new FragmentFlowManager(((FragmentActivity)
                activity).getSupportFragmentManager(), container, args);
        fragmentFlowManager.replaceFragment(approvalCardFragment, "ApprovalCardFragment");
    }

    /**
     * Adds the CVV under PRE_APPROVAL_CODE_CVV; in this signature the container comes first.
     */
    public void authorizeCard(@IdRes int container, Activity activity, PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval,
                              String cvv, PSCardApprovalListener psCardApprovalListener) {

        mPsCardApprovalListener = psCardApprovalListener;

        Bundle args = new Bundle();
        args.putParcelable("PSCardCreateValidatorPreApproval", psCardCreateValidatorPreApproval);
        args.putString(PRE_APPROVAL_CODE_CVV, cvv);
        args.putInt("container", container);

        ApprovalCardFragment approvalCardFragment = new ApprovalCardFragment();
        FragmentFlowManager fragmentFlowManager = new FragmentFlowManager(
                ((FragmentActivity) activity).getSupportFragmentManager(), container, args);
        fragmentFlowManager.replaceFragment(approvalCardFragment, "ApprovalCardFragment");
    }

    @Override
    public void stop() {

    }

    /**
     * Starts the same activity with the same extra as scan.
     */
    @Override
    public void manualEntry() {
        Intent intent = new Intent(mHostActivity, PSCardScanActivity.class);
        intent.putExtra("PAGE_INDICATOR", mPageIndicator);
        mHostActivity.startActivity(intent);
    }

    public PSCardListener getmPsCardListener() {
        return mPsCardListener;
    }

    public PSCardApprovalListener getmPsCardApprovalListener() {
        return mPsCardApprovalListener;
    }

    public Activity getmHostActivity() {
        return mHostActivity;
    }

}
