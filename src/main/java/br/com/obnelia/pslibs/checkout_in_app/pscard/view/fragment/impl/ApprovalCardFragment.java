/*
 * Shows a rotating loading image while a card validation runs, and picks the validation step from
 * the fragment arguments. onCreate captures the host's action bar title. That title and the
 * current one are saved and restored when the fragment is recreated. onViewCreated builds the
 * ApprovalPresenterImpl before initComponents passes it the arguments. The inherited loading
 * overlay is dismissed on pause and when the view is destroyed.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl.ApprovalPresenter;
import br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl.ApprovalPresenterImpl;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.activity.PSCardScanActivity;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;

import butterknife.ButterKnife;

/**
 * Fragment responsable to show to user that app are in process validates, if necessary
 * in case that some value was obtained was necessary a pre approval code, CVV type, etc.
 */

public class ApprovalCardFragment extends BaseFragment {

    /**
     * Class log identification
     */
    public static final String TAG = "ApprovalCardFragment";

    private ApprovalPresenter presenter;
    private ImageView imgLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the title shown before this screen so onSaveInstanceState can store it. The host
        // must be an AppCompatActivity with a support action bar whose title is set; otherwise the
        // cast or toString throws.
        this.oldTitle = ((AppCompatActivity) getActivity()).getSupportActionBar().getTitle().toString();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the inherited rootView, which BaseFragment.getView returns, so the ButterKnife
        // bind in initComponents works against this layout.
        rootView = inflater.inflate(R.layout.pre_approval_code, container, false);
        imgLoading = (ImageView) rootView.findViewById(R.id.img_loading);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be created before initComponents, which calls into the presenter straight away.
        this.presenter = new ApprovalPresenterImpl();
        initComponents();
    }

    /**
     * Starts the validation flow according to the given arguments
     */
    public void initComponents(){

        ButterKnife.bind(this, getView());
        // getArguments must be non-null here. The validator object reaches the presenter before
        // any branch runs, so every validation path has it.
        PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval = getArguments().getParcelable("PSCardCreateValidatorPreApproval");
        this.presenter.setPSCardCreateValidatorPreApproval(psCardCreateValidatorPreApproval);
        String preApprovalCode = getArguments().getString("PRE_APPROVAL_CODE");
        String preApprovalCodeCvv = getArguments().getString("PRE_APPROVAL_CODE_CVV");
        // A CVV code takes precedence over a plain pre-approval code, and with neither the full
        // transaction validation runs. For example, when both keys are present only
        // createValidatorTransactionCvv is called.
        if (preApprovalCodeCvv != null){
            this.presenter.createValidatorTransactionCvv(getActivity(), preApprovalCodeCvv);
        }else if (preApprovalCode != null){
            this.presenter.checkPreApprovalCode(psCardCreateValidatorPreApproval, getArguments().getString("PRE_APPROVAL_CODE"));
        }else {
            this.presenter.createValidatorTransaction(getActivity());
        }

        this.startLoading();
    }

    /**
     * Starts the rotation animation of the loading image
     */
    private void startLoading(){
        // Posting puts the animation on the view's message queue, so it starts after the current
        // view-creation pass instead of inside it.
        imgLoading.post(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(imgLoading.getContext(), R.anim.anim_loading_rotation);
                imgLoading.startAnimation(animation);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both the earlier title and the one now displayed are kept, so onViewStateRestored can
        // put them back after the fragment is recreated.
        outState.putString("OLD_TITLE", oldTitle);
        outState.putString("TITLE", ((AppCompatActivity) getActivity()).getSupportActionBar().getTitle().toString());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // The bundle is null on first creation, so the title is only changed when restoring. That
        // path also requires the host to be a PSCardScanActivity.
        if (savedInstanceState != null) {
            oldTitle = savedInstanceState.getString("OLD_TITLE");
            ((PSCardScanActivity) getActivity()).getSupportActionBar().setTitle(savedInstanceState.getString("TITLE"));

        }
        super.onViewStateRestored(savedInstanceState);
    }

    private void stopLoading(){
        // Clearing the reference after dismissing means the repeated calls from onPause and
        // onDestroyView do nothing the second time.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLoading();
    }
}
