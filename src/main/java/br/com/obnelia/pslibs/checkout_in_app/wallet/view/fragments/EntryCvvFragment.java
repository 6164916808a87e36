/*
 * Displays a saved card's brand flag, number, masked holder name and partly hidden expiry, and
 * collects the CVV before moving on to ConfirmAuthorizeCardFragment. The card data and the
 * listener must be set through the setters before the view is created, because initComponents
 * reads the card data at once. The CVV field accepts only digits and uses a fixed-length
 * validator: 4 digits for amex, 3 for other brands. That validator's isValid result drives the
 * continue button on every edit and on lost focus. The keyboard's Done or Next key runs the same
 * continue action once the CVV is valid.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.FixedLengthValidator;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.PSCardUtil;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCardNoVerifiedListener;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.PSLoadingUI;
import br.com.obnelia.pslibs.ui.utils.StringUtils;

public class EntryCvvFragment extends BaseFragment implements TextWatcher {

    public static final String TAG = "EntryCvvFragment";

    private View rootView;
    /**
     * Must be set before onCreateView runs, since initComponents uses it without a null check.
     */
    private PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval;
    private TextView mCardNumberField;
    private TextView mCardHolderNameField;
    private FancyEditField mCardCVVField;
    private TextView mCardValidityField;
    private ImageView mCardFlag;
    /**
     * Title the activity showed before this fragment changed it; it is restored in onDestroy and
     * kept across saved state.
     */
    private String oldTitle;
    private Button btnContinue;
    private PSCardNoVerifiedListener psCardNoVerifiedListener;
    private PSLoadingUI mLoading;
    /**
     * Serves as an input filter and as a text watcher on the CVV field, and its isValid result
     * alone decides whether the user can continue.
     */
    private FixedLengthValidator cvvValidator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Capture the current title before replacing it, so onDestroy can put it back.
        oldTitle = getActivity().getTitle().toString();
        getActivity().setTitle(R.string.title_fragment_authorize_card);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.show_card_screen, container, false);
        initComponents(rootView);
        return rootView;
    }

    private void initComponents(View view) {
        super.initComponents();
        btnContinue = view.findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(onClickContinue);
        mCardNumberField = view.findViewById(R.id.tv_card_number);
        mCardHolderNameField = view.findViewById(R.id.tv_card_name);
        mCardCVVField = view.findViewById(R.id.card_cvv_field);
        mCardValidityField = view.findViewById(R.id.tv_card_validity);
        mCardFlag = view.findViewById(R.id.img_flag);

        // Any casing of "american express" is mapped to "amex". That key is used for the flag
        // image lookup and for choosing a 4-digit CVV. The brand must be non-null.
        String brand = psCardCreateValidatorPreApproval.getCreditCardBrand();
        if (psCardCreateValidatorPreApproval.getCreditCardBrand().equalsIgnoreCase("american express")) {
            brand = "amex";
        }

        mCardFlag.setImageDrawable(PSCardUtil.getDrawableWithIntrinsicBounds(getActivity(),
                PSCardUtil.getCreditCardResourceFromFlag(brand, true, false)));

        // The tag keeps the brand exactly as received, not the mapped key.
        mCardFlag.setTag(psCardCreateValidatorPreApproval.getCreditCardBrand());

        // Appends the holder number to whatever text the layout already put in this view.
        mCardNumberField.setText(mCardNumberField.getText().toString() + psCardCreateValidatorPreApproval.getHolderNumber());
        mCardHolderNameField.setText(applyMask(psCardCreateValidatorPreApproval.getHolderName()));
        // Drops the first two characters and prefixes "**": an expiration value of 1225 shows as
        // **25. The value needs at least two characters, or substring throws.
        mCardValidityField.setText("**" + psCardCreateValidatorPreApproval.getExpirationDate().substring(2));

        // Brand key amex gives a length of 4; every other brand gives 3.
        if (brand.equalsIgnoreCase("amex"))
            cvvValidator = new FixedLengthValidator(4);
        else
            cvvValidator = new FixedLengthValidator(3);

        // setFilters replaces any filters the edit text already had, leaving only digit-only input
        // and the validator's filter.
        mCardCVVField.getEditTextReference().setFilters(
                new InputFilter[]{
                        new DigitsKeyListener(),
                        cvvValidator
                });
        // Added before this fragment's own watcher, whose afterTextChanged reads the validator's
        // isValid.
        mCardCVVField.addTextChangedListener(cvvValidator);
        mCardCVVField.addTextChangedListener(this);
        mCardCVVField.setOnValidateListener(buildCardCVVValidatorListener());

        // With ON_LOST_FOCUS, the listener from buildCardCVVValidatorListener runs when the field
        // loses focus.
        mCardCVVField.setValidationControl(true);
        mCardCVVField.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);

        // The field's icon opens a help dialog inflated from cvv_help_dialog, and that dialog's
        // close button dismisses it.
        mCardCVVField.setOnIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cvv_help_dialog, null);
                TextView btnCloseDialog = view.findViewById(R.id.btn_close_dialog);
                builder.setView(view);
                // Declared final so the close button's anonymous listener can dismiss this same
                // dialog.
                final Dialog dialog = builder.create();
                btnCloseDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        mCardCVVField.getEditTextReference().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mCardCVVField.getEditTextReference().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int idAction, KeyEvent keyEvent) {


                // Sets the same error messages as lost-focus validation, then continues only if
                // the validator passes. Both branches return false, so the event is not marked
                // consumed and the default editor-action handling still runs.
                if (idAction == EditorInfo.IME_ACTION_NEXT || idAction == EditorInfo.IME_ACTION_DONE) {

                    if (StringUtils.isEmpty(mCardCVVField.getValue())) {
                        mCardCVVField.setError(getString(R.string.error_card_cvv_not_given));
                    } else if (!cvvValidator.isValid()) {
                        mCardCVVField.setError(getString(R.string.error_card_cvv_invalid));
                    }

                    if (validate()) {
                        // The text view is passed only to satisfy the signature; onClickContinue
                        // ignores its argument.
                        onClickContinue.onClick(textView);
                    }

                    return false;
                }
                return false;
            }
        });

    }

    /**
     * Shows a loading dialog, then builds the confirm fragment with the card data, the typed CVV
     * and the listener. The flow manager swaps it in, allowing state loss, with an empty bundle.
     * The dialog is closed by stopLoading when this fragment pauses or its view is destroyed.
     */
    View.OnClickListener onClickContinue = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            mLoading = new PSLoadingUI(getContext());
            mLoading.show();

            Bundle bundle = new Bundle();
            ConfirmAuthorizeCardFragment confirmAuthorizeCardFragment = new ConfirmAuthorizeCardFragment();
            confirmAuthorizeCardFragment.setPsCardCreateValidatorPreApproval(psCardCreateValidatorPreApproval);
            confirmAuthorizeCardFragment.setCvv(mCardCVVField.getValue());
            confirmAuthorizeCardFragment.setPsCardNoVerifiedListener(psCardNoVerifiedListener);
            getFlowManager().replaceFragmentStateLoss(confirmAuthorizeCardFragment, bundle, "ConfirmAuthorizeCardFragment");
        }
    };


    /**
     * Keeps the first two characters of each space-separated word, turns the rest into '*' and
     * adds three spaces after every word. For example, "AB CDEF" becomes "AB   CD**   ". Words of
     * one character keep only the spacing, and repeated spaces produce empty words that add extra
     * spacing.
     */
    private String applyMask(String holderName) {

        String[] words = holderName.split(" ");
        String result = "";

        for (int i = 0; i < words.length; i++) {
            // A one-character word fails this test and the next one, so none of its characters
            // appear.
            if (words[i].length() >= 2)
                result = result + words[i].substring(0, 2);
            if (words[i].length() > 2) {
                for (int j = 2; j < words[i].length(); j++) {
                    result = result + "*";
                }
            }

            // Added after every word, including the last, so the result always ends with three
            // spaces when there is at least one word.
            result = result + "   ";
        }


        return result;
    }

    public void setPsCardCreateValidatorPreApproval(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval) {
        this.psCardCreateValidatorPreApproval = psCardCreateValidatorPreApproval;
    }

    /**
     * Reads the field's current value rather than the masked or unmasked arguments. An empty value
     * gets the "not given" error and a wrong length gets the "invalid" error; either way the
     * button state is refreshed afterwards.
     */
    private FancyEditField.OnValidateListener buildCardCVVValidatorListener() {
        return new FancyEditField.OnValidateListener() {
            @Override
            public void validate(FancyEditField view, String maskedValue, String unmaskedValue) {
                if (StringUtils.isEmpty(view.getValue())) {
                    view.setError(getString(R.string.error_card_cvv_not_given));
                } else if (!cvvValidator.isValid()) {
                    view.setError(getString(R.string.error_card_cvv_invalid));
                }
                validateForm();
            }
        };
    }

    /**
     * The button is enabled exactly when the validator reports a valid CVV.
     */
    private void validateForm() {
        btnContinue.setEnabled(validate());
    }

    private boolean validate() {
        return cvvValidator.isValid();
    }

    @Override
    protected void stopLoading() {
        // A dialog that exists but is not showing is neither dismissed nor released.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit re-evaluates the continue button.
        validateForm();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both titles are read back under the same keys in onViewStateRestored.
        outState.putString("OLD_TITLE", oldTitle);
        outState.putString("TITLE", getActivity().getTitle().toString());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Null on first creation, when onCreate has already set the titles.
        if (savedInstanceState != null) {
            oldTitle = savedInstanceState.getString("OLD_TITLE");
            getActivity().setTitle(savedInstanceState.getString("TITLE"));
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loading is stopped in onPause, onDestroyView and onDestroy, so a dialog never outlives
        // this screen.
        stopLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the title captured in onCreate, or the one recovered from saved state.
        getActivity().setTitle(oldTitle);
        stopLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLoading();
    }

    @Override
    public View getView() {
        // Returns the view inflated in onCreateView.
        return rootView;
    }

    public void setPsCardNoVerifiedListener(PSCardNoVerifiedListener psCardNoVerifiedListener) {
        this.psCardNoVerifiedListener = psCardNoVerifiedListener;
    }
}
