/*
 * Runs the last step of the registration flow. It has two modes, chosen by the same three-part
 * condition in getLayout and setup: register type 16 with card registration on and a card result
 * present gives a card summary with its own conclude button and hides the shared footer; any other
 * case gives a contract link, an opt-in checkbox and, outside type 16, seller fields that gate the
 * shared continue button. Both modes end in register(), which hands the data to the presenter. The
 * presenter then calls back registerSuccess, registerError or registerFailed, and each one closes
 * the progress overlay before changing the step or showing an error.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.ParcelableSpan;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.PSCardUtil;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.FinalScreenPresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FinalScreenPresenterImpl;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.util.Device;
import br.com.obnelia.pslibs.checkout_in_app.register.view.FinalScreenView;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.CreateResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.FancySpinner;
import br.com.obnelia.pslibs.ui.FullscreenDialog;

public class FinalScreen extends RegisterScreen implements FinalScreenView {

    private static final String URL_PF = "https://pagseguro.obnelia.com.br/registration/contractPF.jhtml";
    private static final String URL_PJ = "https://pagseguro.obnelia.com.br/registration/contractPJ.jhtml";

    private View containerBaseRegisterFooter;

    private FancySpinner mBusinessCategory;
    private FancyEditField mSecurityPhrase;
    private FancyEditField mBillIdentification;
    private CheckBox mOptIn;

    private FinalScreenPresenter presenter;

    private TextView tvFinalCard;
    private ImageView imgCardBrand;
    private TextView tvCardMessage;
    private TextView mContract;

    public FinalScreen(Context context, FlowStatePresenter state, boolean back) {
        super(context, state, back);
        // The base constructor has already inflated the layout by the time this runs, so the
        // presenter is null during getLayout; it is only used later, from click handlers.
        presenter = new FinalScreenPresenterImpl(this);
    }

    @Override
    protected int getProgress() {
        // Read by the base onAttachedToWindow and passed to the shared page indicator.
        return 4;
    }

    @Override
    protected int getStep() {
        // The base constructor writes this value into the flow state; PhoneScreenManager builds a
        // FinalScreen for 262 and goes back from 262 to 259.
        return 262;
    }

    @Override
    protected int getLayout() {
        // This condition must match the one in setup exactly, because setup looks up views that
        // exist only in the layout chosen here.
        if (mState.getRegisterConfig().getRegisterType() == 16 && mState.getRegisterConfig().isCardRegisterOn() && mState.getData().getPsCardResult() != null) {
            return R.layout.register_with_card_final_screen;
        } else {
            return R.layout.final_step_screen;
        }
    }

    @Override
    protected void setup() {
        if (mState.getRegisterConfig().getRegisterType() == 16 && mState.getRegisterConfig().isCardRegisterOn() && mState.getData().getPsCardResult() != null) {

            // The footer belongs to the activity, not to this view, so it is found through the
            // Activity; the base onAttachedToWindow made it visible just before setup, so hiding
            // it here wins.
            containerBaseRegisterFooter = ((Activity) getContext()).findViewById(R.id.base_register_footer_container);
            containerBaseRegisterFooter.setVisibility(GONE);

            // Replaces the continue button the base class found with this layout's own button, so
            // base methods such as allowProceed and changeScreen act on the conclude button from
            // now on.
            mContinueButton = (Button) findViewById(R.id.conclude_button);
            mContinueButton.setOnClickListener(onConcludeRegister);
            tvFinalCard = (TextView) findViewById(R.id.tv_final_card);
            imgCardBrand = (ImageView) findViewById(R.id.img_card_brand);
            tvCardMessage = (TextView) findViewById(R.id.tv_card_message);

            RegisterData data = mState.getData();
            tvFinalCard.setText(data.getPsCardResult().getFinalCard());
            imgCardBrand.setImageResource(PSCardUtil.getCreditCardResourceFromFlag(data.getPsCardResult().getBrand(), false, false));

            String message = getResources().getString(R.string.card_register_message);
            // Fills the "{card}" placeholder in the string resource with the card's final digits.
            message = message.replace("{card}", data.getPsCardResult().getFinalCard());
            if (mState.getRegisterConfig().getAppName() != null) {
                // Swaps the literal word "aplicativo" for the configured app name; if the resource
                // text lacks that word, the message stays unchanged.
                message = message.replace("aplicativo", mState.getRegisterConfig().getAppName());
            }
            tvCardMessage.setText(message);

            // Card mode has no checkbox, so opt-in is set to true here without asking.
            mState.getData().setOptIn(true);

        } else {

            // Type 16 without the card result has no seller fields to check, so the box is hidden
            // and proceeding is allowed at once.
            if (mState.getRegisterConfig().getRegisterType() == 16) {
                findViewById(R.id.seller_box_data).setVisibility(GONE);
                allowProceed(true);
            } else {
                mBusinessCategory = (FancySpinner) findViewById(R.id.business_category_field);
                mBusinessCategory.setOnSelectionChange(buildOnCategoryChange());

                mSecurityPhrase = (FancyEditField) findViewById(R.id.security_phrase_field);
                // One watcher is shared by both text fields, so an edit in either re-runs
                // validateForm.
                TextWatcher txtWatcher = buildButtonValidator();
                mSecurityPhrase.addTextChangedListener(txtWatcher);
                mBillIdentification = (FancyEditField) findViewById(R.id.bill_identification_field);
                mBillIdentification.addTextChangedListener(txtWatcher);
            }

            mContract = (TextView) findViewById(R.id.contract_label);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan set
            // by buildLink.
            mContract.setMovementMethod(LinkMovementMethod.getInstance());
            mContract.setText(buildLink(), TextView.BufferType.SPANNABLE);
            mOptIn = (CheckBox) findViewById(R.id.opt_in_checkbox);
            mContinueButton.setText(R.string.button_accept_contract);
            mContinueButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View successView) {
                    RegisterData data = mState.getData();
                    // The seller fields are only read for type 32; in type 16 they were never
                    // looked up and are null.
                    if (mState.getRegisterConfig().getRegisterType() == 32) {
                        data.setSecurityPhrase(mSecurityPhrase.getValue());
                        data.setBusinessCategory(getCategory());
                        data.setBillIdentification(mBillIdentification.getValue());
                    }
                    data.setOptIn(mOptIn.isChecked());
                    register();
                }
            });
        }
    }

    /**
     * Card mode collects no form input, so concluding only sends the registration.
     */
    View.OnClickListener onConcludeRegister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            register();
        }
    };

    /**
     * Stores device identifiers in the shared data before the request so they go with it; the
     * overlay shown here is closed by whichever presenter callback comes back.
     */
    private void register() {
        mState.getData().setImei(Device.getIMEI(getContext()));
        mState.getData().setDeviceModel(Device.getDeviceModel(getContext()));
        showProgress();
        presenter.createRegisterRequest(mState.getData(), mState.getRegisterConfig());
    }

    /**
     * Parses the HTML string resource, takes the range of its first markup span and lays a
     * clickable span over that same range. The resource must hold at least one span, because
     * spans[0] is read without a length check.
     */
    private SpannableStringBuilder buildLink() {
        Spanned htmlSpan = Html.fromHtml(getString(R.string.text_read_contract));
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(htmlSpan);
        ParcelableSpan[] spans = htmlSpan.getSpans(0, htmlSpan.length(), ParcelableSpan.class);
        int spanStart = htmlSpan.getSpanStart(spans[0]);
        int spanEnd = htmlSpan.getSpanEnd(spans[0]);
        stringBuilder.setSpan(new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View v) {

                FullscreenDialog.Builder builder = new FullscreenDialog.Builder(getContext());
                builder.setTitle(R.string.text_contract);
                String url;
                // A new WebView is built on each tap and shown inside a full-screen dialog.
                WebView webView = new WebView(getContext());

                // Setting a WebViewClient keeps page navigation inside this WebView instead of
                // handing it to an external browser.
                webView.setWebViewClient(new WebViewClient());
                webView.getSettings().setJavaScriptEnabled(true);

                // Individuals and card registrations get the PF contract, companies the PJ one
                if (mState.getData().getUserType() == 1 || mState.getRegisterConfig().getRegisterType() == 16) {
                    url = URL_PF;
                } else {
                    url = URL_PJ;
                }

                webView.loadUrl(url);
                builder.setView(webView);
                // Goes through showDialog so that the base class dismisses the dialog when the
                // screen is detached.
                showDialog(builder.create());
            }
        }, spanStart, spanEnd, 0);

        return stringBuilder;
    }

    /**
     * Maps the spinner position to a category id through a parallel int array; for example,
     * position 2 returns category_indexes[2]. The array needs at least as many entries as the
     * spinner has items.
     */
    public int getCategory() {
        int[] categories = getResources().getIntArray(R.array.category_indexes);
        return categories[mBusinessCategory.getSelectedValuePosition()];
    }

    @Override
    public void registerSuccess(CreateResponseVO data) {
        closeProgress();
        if (data != null) {
            mState.getData().setToken(data.getToken());
        }
        mState.setStep(269);
    }

    @Override
    public void registerError(Exception exception) {
        closeProgress();
        showOnDialog(R.string.error_network);
    }

    @Override
    public void registerFailed(Exception exception) {
        closeProgress();
        mState.getData().setErrorMessage(exception.getMessage());
        mState.setStep(270);
    }

    private TextWatcher buildButtonValidator() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateForm();
            }
        };
    }

    private FancySpinner.OnItemSelectedChange buildOnCategoryChange() {
        return new FancySpinner.OnItemSelectedChange() {
            @Override
            public void onSelectionChanged(String newValue) {
                validateForm();
            }
        };
    }

    /**
     * For type 32, all three checks must pass: a category past position 0 (position 0 counts as
     * nothing chosen), a bill identification and a security phrase. For example, category 3 and a
     * filled bill field with an empty phrase give false and disable the button. Every other type
     * always gives true.
     */
    private void validateForm() {
        boolean result = true;
        if (mState.getRegisterConfig().getRegisterType() == 32) {
            result &= mBusinessCategory.getSelectedValuePosition() != 0;
            result &= !mBillIdentification.isEmpty();
            result &= !mSecurityPhrase.isEmpty();
        }
        allowProceed(result);
    }

    /**
     * Keeps the default link drawing, then removes the underline and uses the enabled-button
     * colour.
     */
    private abstract class NoUnderlineClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(getContext(), R.color.button_type_a_bg_enabled));
        }
    }

}
