/*
 * Base view for each registration step. The constructor stores the shared flow state, writes the
 * subclass's step into it and inflates the subclass layout into itself. On attach it finds the
 * shared chrome (page indicator, continue button, footer, contract and legal views) through the
 * root view, then calls setup and, when the screen is going back or the registration is complete,
 * fill. It also owns the current dialog and loading overlay, dismisses them on detach, and saves
 * mIsCreated in its instance state.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.PSLoadingUI;
import br.com.obnelia.pslibs.ui.PageIndicator;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class RegisterScreen extends LinearLayout {

    private static final String PARCELABLE = "PARCELABLE";

    private final String TAG = getClass().getSimpleName();

    boolean isBack() {
        return mBack;
    }

    private final boolean mBack;
    protected final FlowStatePresenter mState;

    private Dialog mDialog;
    private PageIndicator mPageIndicator;
    protected Button mContinueButton;

    private PSLoadingUI loadingUI;
    private Runnable mCurrentTask;
    private View mLegalView;
    private View mContractView;
    protected boolean mIsCreated;
    private View containerFooterBaseRegister;

    /**
     * Ordered list of fields that adjustFocus walks; subclasses fill it through
     * addFancyInspectionFocus.
     */
    private List<FancyEditField> validatorFocusFancyComponents;

    public RegisterScreen(Context context, FlowStatePresenter state, boolean back) {
        super(context);
        validatorFocusFancyComponents = new ArrayList<FancyEditField>();
        mState = state;
        mBack = back;
        // initialize calls the subclass's getStep and getLayout before the subclass constructor
        // body and field initialisers run, so those overrides can only rely on mState, which is
        // assigned just above.
        initialize();
        // Every screen gets this same id, so the "IS_CREATED" key in onSave and onRestore is the
        // same for all screens.
        setId(R.id.register_screen_id);
    }


    protected void fill() {

    }

    protected abstract int getProgress();

    protected abstract int getStep();

    protected abstract int getLayout();

    protected abstract void setup();

    public void resume() {

    }

    /**
     * Focuses the first empty field and stops there; each filled field before it becomes
     * non-focusable and, on Honeycomb and later, is drawn at half opacity. For example, with A
     * filled, B empty and C filled, A is dimmed, B gets focus and C is left as it is.
     */
    protected void adjustFocus() {
        for (FancyEditField component : validatorFocusFancyComponents) {
            if (component.isEmpty()) {
                component.requestFocus();
                break;
            } else {
                component.getEditTextReference().setFocusable(false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    component.getEditTextReference().setAlpha(0.5f);
                }
            }
        }
    }

    protected void addFancyInspectionFocus(FancyEditField field) {
        validatorFocusFancyComponents.add(field);
    }

    private void initialize() {
        SafePayRegister.log(TAG + ": initialize ");
        setOrientation(LinearLayout.VERTICAL);
        // The step is written before inflation, so the flow state already names this screen while
        // its layout loads.
        mState.setStep(getStep());
        inflate(getContext(), getLayout(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SafePayRegister.log(TAG + ": onAttachedToWindow ");
        // getRootView only reaches the activity-level chrome once the view is attached, which is
        // why these lookups happen here and not in the constructor.
        mPageIndicator = (PageIndicator) getRootView().findViewById(R.id.page_indicator);
        mPageIndicator.setIndicator(getProgress());
        mContinueButton = (Button) getRootView().findViewById(R.id.continue_button);
        containerFooterBaseRegister = getRootView().findViewById(R.id.base_register_footer_container);
        // Reset to visible for every screen, because FinalScreen's card mode hides it.
        containerFooterBaseRegister.setVisibility(VISIBLE);
        mContractView = getRootView().findViewById(R.id.contract);
        mLegalView = getRootView().findViewById(R.id.login_legal_box);
        // setup runs after the lookups so that subclasses can use or replace mContinueButton; when
        // the screen is going back and the registration is complete, fill runs twice.
        setup();
        if (mBack) {
            fill();
        }
        if (mState.isCompleteRegister()) {
            fill();
            adjustFocus();
        }
        mIsCreated = true;
    }

    protected String getString(int id) {
        return getResources().getString(id);
    }

    protected void showProgress() {
        loadingUI = new PSLoadingUI(getContext());
        loadingUI.show();
    }

    protected void closeProgress() {
        // Safe to call repeatedly; the reference is cleared after dismissal.
        if (loadingUI != null) {
            loadingUI.dismiss();
            loadingUI = null;
        }
    }

    protected void showOnDialog(int id) {
        showOnDialog(getString(id));
    }

    protected void showOnDialog(String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        showDialog(builder.content(message).positiveText("OK").positiveColorRes(R.color.button_type_a_bg_enabled).build());
    }

    protected void showDialog(Dialog dialog) {
        // Only the latest dialog is kept, and it is the only one dismissed in
        // onDetachedFromWindow.
        mDialog = dialog;
        dialog.show();
    }

    protected void setVisibilityLegalText(boolean show) {
        if (mLegalView != null) {
            if (show) {
                mLegalView.setVisibility(VISIBLE);
            } else {
                mLegalView.setVisibility(GONE);
            }
        }
    }

    protected void setVisibilityContract(boolean show) {
        if (mContractView != null) {
            if (show) {
                mContractView.setVisibility(VISIBLE);
            } else {
                mContractView.setVisibility(GONE);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The view's own state is nested under PARCELABLE so that subclasses can add their keys to
        // the same bundle through onSave.
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARCELABLE, super.onSaveInstanceState());
        onSave(bundle);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            // Subclass state is restored first, then the nested view state is unwrapped for super;
            // a state that is not a Bundle goes straight to super.
            onRestore((Bundle) state);
            state = ((Bundle) state).getParcelable(PARCELABLE);
        }
        super.onRestoreInstanceState(state);
    }

    protected void onSave(Bundle bundle) {
        SafePayRegister.log(TAG + ": onSave");
        bundle.putBoolean("IS_CREATED" + getId(), mIsCreated);
    }

    protected void onRestore(Bundle bundle) {
        SafePayRegister.log(TAG + ": onRestore");
        mIsCreated = bundle.getBoolean("IS_CREATED" + getId());
    }

    @Override
    protected void onDetachedFromWindow() {
        SafePayRegister.log(TAG + ": onDetachedFromWindow");
        super.onDetachedFromWindow();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (loadingUI != null) {
            loadingUI.dismiss();
            loadingUI = null;
        }
        if (mCurrentTask != null) {
            mCurrentTask = null;
        }
    }

    /**
     * A disabled screen (an outgoing one) cannot change the shared button.
     */
    protected void allowProceed(boolean isAllowed) {
        if (isEnabled()) {
            mContinueButton.setEnabled(isAllowed);
        }
    }

    protected void changeScreen(RegisterScreen screen) {
        // Disables the button and this screen before handing over, so input arriving during the
        // transition cannot re-enable proceeding. The scroll container is also reset to the top
        // for the next screen.
        mContinueButton.setEnabled(false);
        ((ScrollView) getRootView().findViewById(R.id.sfp_scroll_container)).fullScroll(ScrollView.FOCUS_UP);
        setEnabled(false);
        SafePayRegister.changeScreen((ViewGroup) getParent(), screen);
    }

}
