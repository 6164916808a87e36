/*
 * Runs the manual card entry form: card number, expiry, CVV and holder name, each a
 * FancyEditField. The number, expiry and CVV validators each serve as both an input filter and a
 * text watcher. The fragment also watches all four fields and re-evaluates the whole form after
 * every edit to enable or disable Continue. Whenever the first seven characters of the number
 * change, a brand lookup goes to EntryManualPresenterImpl. That presenter receives this fragment
 * as its view, so it can show the brand image or change the CVV length. Continue copies the
 * validated values into a CardValue and passes it to the host's FlowPresenter.durableToken.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DateKeyListener;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.EntryManualPresenter;
import br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl.EntryManualPresenterImpl;
import br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl.FlowPresenter;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.CardNumberValidator;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.ExpiryValidator;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.FixedLengthValidator;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.PSCardUtil;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.Validator;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.activity.PSCardScanActivity;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.EntryManualView;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.CardValue;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.PSLoadingUI;
import br.com.obnelia.pslibs.ui.PageIndicator;
import br.com.obnelia.pslibs.ui.utils.StringUtils;

import butterknife.ButterKnife;

/**
 * Fragment that represents manual card entry scheme, without using of card recognition
 * made by camera
 */

public class EntryManualFragment extends BaseFragment implements TextWatcher, EntryManualView {

    private ImageView mCardbrandImage;
    private FancyEditField mCardNumberField, mCardValidityField, mCardCVVField, mCardHolderNameField;
    private Validator numberValidator;
    private ExpiryValidator expiryValidator;
    private FixedLengthValidator cvvValidator;
    private View containerImageCard;
    private EntryManualPresenter presenter;
    private Button btnContinue;
    /**
     * This private field hides the inherited rootView. The getView override below returns this
     * one, since the inherited field is never assigned here.
     */
    private View rootView;
    private CardValue cardValue;
    private PageIndicator pageIndicator;
    private FlowPresenter flowPresenter;
    private ImageView imgCamera;
    /**
     * Also hides the inherited field. It is created on each Continue tap and dismissed by
     * stopLoading.
     */
    private PSLoadingUI mLoading;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current title is saved before it is replaced, and onDestroy puts it back. A restored
        // fragment gets both back in onViewStateRestored.
        if (savedInstanceState == null) {
            // getSupportActionBar().getTitle() must be non-null or toString throws. The host must
            // be a PSCardScanActivity.
            oldTitle = ((PSCardScanActivity) getActivity()).getSupportActionBar().getTitle().toString();
            ((PSCardScanActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_fragment_entry_manual);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.entry_manual_screen, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields and listeners must exist before the presenter is built and before loadParams
        // writes into the fields.
        initComponents(rootView);
        flowPresenter = ((PSCardScanActivity) getActivity()).getFlowPresenter();
        // Created after initComponents but before loadParams, because prefilling the number fires
        // the brand watcher, which calls the presenter.
        presenter = new EntryManualPresenterImpl(this);
        loadParams();
    }

    /**
     * Returns the layout inflated in onCreateView. The ButterKnife bind and the rest of the code
     * depend on that view.
     */
    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Initializers all graphics objects and it's listeners
     * and make groups of working fields
     * @param view gets the view instance
     */
    private void initComponents(View view) {
        ButterKnife.bind(this, view);
        mCardNumberField = (FancyEditField) view.findViewById(R.id.card_number_field);
        mCardHolderNameField = (FancyEditField) view.findViewById(R.id.card_name_field);
        mCardValidityField = (FancyEditField) view.findViewById(R.id.card_validity_field);
        mCardCVVField = (FancyEditField) view.findViewById(R.id.card_cvv_field);
        btnContinue = (Button) view.findViewById(R.id.btn_continue);
        imgCamera = (ImageView) view.findViewById(R.id.img_camera);
        mCardbrandImage = (ImageView) view.findViewById(R.id.img_flag);
        containerImageCard = view.findViewById(R.id.container_flag);
        pageIndicator = (PageIndicator) view.findViewById(R.id.page_indicator);

        // The camera icon switches back to scanning, and Continue submits the form. Continue stays
        // disabled until validateForm enables it.
        imgCamera.setOnClickListener(callScanListener());
        btnContinue.setOnClickListener(onClickContinue);

        // Each init step assumes its field reference above is already set.
        initCardNumber();
        initCardName();
        initValidityDate();
        initCardCVV();

        // Bundle.getInt returns 0 for a missing key, so the indicator stays hidden unless a
        // nonzero PAGE_INDICATOR is passed. getArguments must be non-null.
        if(getArguments().getInt("PAGE_INDICATOR") != 0) {
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setIndicator(PageIndicator.PAGE_INDICATOR_03);
        }
    }

    /**
     * Init all controls from credit card number input field
     * It has listeners validators e all is necessary to make that work
     */
    private void initCardNumber() {
        numberValidator = new CardNumberValidator();

        mCardNumberField.setInputType(InputType.TYPE_CLASS_PHONE);
        // The validator is registered before the fragment. If listeners run in registration order,
        // the validator's state is already current when the fragment's afterTextChanged calls
        // validateForm.
        mCardNumberField.addTextChangedListener(numberValidator);
        mCardNumberField.addTextChangedListener(createTextWatcher());
        mCardNumberField.addTextChangedListener(this);
        mCardNumberField.setOnValidateListener(buildCardNumberValidatorListener());

        // The filters run in array order: DigitsKeyListener first drops non-digit characters, then
        // the validator filters what remains. setFilters replaces any filters the field already
        // had.
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new DigitsKeyListener();
        filterArray[1] = numberValidator;

        mCardNumberField.getEditTextReference().setFilters(filterArray);
        // With ON_LOST_FOCUS, the OnValidateListener built above runs when the user leaves the
        // field. Its errors only appear then, not on every keystroke.
        mCardNumberField.setValidationControl(true);
        mCardNumberField.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);
    }

    /**
     * Init all controls from credit card holder owner input field
     * It has listeners validators e all is necessary to make that work
     */
    private void initCardName() {
        mCardHolderNameField.getEditTextReference().setMaxLines(1);
        // Typed letters are upper-cased as they are entered, so getValue returns the name in
        // capitals.
        mCardHolderNameField.getEditTextReference().setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        mCardHolderNameField.addTextChangedListener(this);
        mCardHolderNameField.setOnValidateListener(buildHolderNameValidatorListener());
        mCardHolderNameField.setValidationControl(true);
        mCardHolderNameField.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);
    }

    /**
     * Init all controls from credit card  expiry credit card date
     * It has listeners validators e all is necessary to make that work
     */
    private void initValidityDate() {
        expiryValidator = new ExpiryValidator();
        mCardValidityField.addTextChangedListener(expiryValidator);
        mCardValidityField.addTextChangedListener(this);

        mCardValidityField.setOnValidateListener(buildCardExpiryValidatorListener());

        InputFilter[] filterArray = new InputFilter[2];
        // DateKeyListener accepts only digits and date separators, and the expiry validator then
        // filters the result.
        filterArray[0] = new DateKeyListener();
        filterArray[1] = expiryValidator;
        mCardValidityField.getEditTextReference().setFilters(filterArray);

        mCardValidityField.setValidationControl(true);
        mCardValidityField.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);

    }

    /**
     * Init all controls from CVV number input field
     * It has listeners validators e all is necessary to make that work
     */
    public void initCardCVV() {
        // The CVV length starts at 3 digits. The presenter can change it through
        // setValidatorFixedLenght, and the brand watcher resets it to 3 when the number is shorter
        // than seven characters.
        cvvValidator = new FixedLengthValidator(3);
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new DigitsKeyListener();
        filterArray[1] = cvvValidator;
        mCardCVVField.getEditTextReference().setFilters(filterArray);
        mCardCVVField.addTextChangedListener(cvvValidator);
        mCardCVVField.addTextChangedListener(this);
        mCardCVVField.setOnValidateListener(buildCardCVVValidatorListener());
        mCardCVVField.setValidationControl(true);
        mCardCVVField.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);
        // The keyboard shows a Done action, which the editor listener below handles so the form
        // can be submitted from the CVV field.
        mCardCVVField.getEditTextReference().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mCardCVVField.setOnIconClickListener(setOnIconClickListener());
        mCardCVVField.getEditTextReference().setOnEditorActionListener(setOnEditorActionListener());
    }

    /**
     * This method restores arguments passed by others screens and loads on this screen
     */
    private void loadParams() {
        // An optional CardValue passed by the previous screen. If it carries a card number, the
        // form starts prefilled.
        cardValue = getArguments().getParcelable("EXTRA_FRAGMENT");
        if (cardValue != null) {
            if (cardValue.getCardNumber() != null) {
                // Setting the value fires the number field's watchers, including the brand
                // watcher, so the presenter must already exist.
                mCardNumberField.setValue(cardValue.getCardNumber());
                mCardHolderNameField.getEditTextReference().requestFocus();
                // The brand check uses the field's current text, which has passed through the
                // field's input filters, rather than the raw stored number.
                presenter.checkCardBrand(mCardNumberField.getEditTextReference().getText().toString());
            }
        } else {
            // A fresh CardValue lets the Continue handler fill it without a null check.
            cardValue = new CardValue();
        }
    }

    /**
     * Opens the dialogue with text explaining where to find the CVV
     * @return action to open dialogue
     */
    private View.OnClickListener setOnIconClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                int resID = R.layout.cvv_help_dialog;
                // The amex help layout is used only when the flow presenter has both a brand and a
                // bin, and the brand name equals "amex". In every other case the default CVV help
                // is shown.
                if(flowPresenter.getCardBrand() != null && flowPresenter.getCardBrand().getBin() != null && flowPresenter.getCardBrand().getBin().getBrand().getName().equals("amex")) {
                    resID = R.layout.cvv_help_amex_dialog;
                }
                // Inflated with no parent because AlertDialog.Builder.setView supplies the
                // container.
                View view = LayoutInflater.from(getContext()).inflate(resID, null);
                TextView btnCloseDialog = (TextView) view.findViewById(R.id.btn_close_dialog);
                builder.setView(view);
                // The dialog is created before the close button's listener is set, so that
                // listener can refer to it and dismiss it.
                final Dialog dialog = builder.create();
                btnCloseDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        };
    }

    /**
     * Handles the keyboard next/done action on the CVV field, continuing when the form is valid
     * @return action
     */
    private TextView.OnEditorActionListener setOnEditorActionListener() {
        return new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next and Done show the same errors as the CVV's lost-focus listener. Continue
                // then fires only if the whole form is valid.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (StringUtils.isEmpty(mCardCVVField.getValue())) {
                        mCardCVVField.setError(getString(R.string.error_card_cvv_not_given));
                    } else if (!cvvValidator.isValid()) {
                        mCardCVVField.setError(getString(R.string.error_card_cvv_invalid));
                    }
                    if (validate()) {
                        onClickContinue.onClick(v);
                    }
                    // Returning false leaves the action unconsumed, so the system's default
                    // handling still runs, such as closing the keyboard on Done.
                    return false;
                }
                return false;
            }
        };
    }

    /**
     * Simple action to call scan card activity
     * @return action
     */
    private View.OnClickListener callScanListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PSCardScanActivity) getActivity()).onScan();
                getFragmentManager().beginTransaction().remove(EntryManualFragment.this).commit();

            }
        };
    }

    /**
     * Shows the loading, fills the card data and requests the durable token
     */
    View.OnClickListener onClickContinue = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The overlay stays up until onPause, onDestroyView or onDestroy calls stopLoading.
            mLoading = new PSLoadingUI(getContext());
            mLoading.show();
            // Number, expiry and CVV come from the validators' parsed values, not from the raw
            // field text. The holder name comes directly from its field.
            cardValue.setCardNumber(numberValidator.getValue());
            cardValue.setExpiryMonth(expiryValidator.month);
            cardValue.setExpiryYear(expiryValidator.year);
            cardValue.setFormatedDateExpiry(expiryValidator.getValue());
            cardValue.setCvv(cvvValidator.getValue());
            cardValue.setCardholderName(mCardHolderNameField.getValue());
            // Card submission is handed to the flow presenter shared through the host activity,
            // together with the filled CardValue.
            flowPresenter.durableToken(getContext(), cardValue);
        }
    };

    /**
     * Listener action to card number validation if app must show error types
     * @see Validator
     * @return action
     */
    private FancyEditField.OnValidateListener buildCardNumberValidatorListener() {

        return new FancyEditField.OnValidateListener() {

            @Override
            public void validate(FancyEditField view, String maskedValue, String unmaskedValue) {
                // An empty field gets the "not given" message. Non-empty text that fails the
                // validator gets the "invalid" message.
                if (StringUtils.isEmpty(view.getValue())) {
                    view.setError(getString(R.string.error_card_number_not_given));
                } else if (!numberValidator.isValid()) {
                    view.setError(getString(R.string.error_card_number_invalid));
                }
                // Re-evaluates the whole form so Continue reflects this field's new state.
                validateForm();

            }
        };

    }

    /**
     * Listener action fot audit and validate expiry date
     * @see Validator
     * @return action
     */
    private FancyEditField.OnValidateListener buildCardExpiryValidatorListener() {

        return new FancyEditField.OnValidateListener() {

            @Override
            public void validate(FancyEditField view, String maskedValue, String unmaskedValue) {
                if (StringUtils.isEmpty(view.getValue())) {
                    view.setError(getString(R.string.error_card_expiry_not_given));
                } else if (!expiryValidator.isValid()) {
                    view.setError(getString(R.string.error_card_expiry_invalid));
                }
                validateForm();

            }
        };

    }

    /**
     * Listener  action to validate name on card
     * @see Validator
     * @return action
     */
    private FancyEditField.OnValidateListener buildHolderNameValidatorListener() {
        return new FancyEditField.OnValidateListener() {

            @Override
            public void validate(FancyEditField view, String maskedValue, String unmaskedValue) {
                if (StringUtils.isEmpty(view.getValue())) {
                    view.setError(getString(R.string.error_card_holder_not_given));
                } else if (mCardHolderNameField.getValue().length() <= 3) {
                    view.setError(getString(R.string.error_card_holder_invalid));
                }
                validateForm();
            }
        };

    }

    /**
     * Listener action to validate  CVV Code
     * @see Validator
     * @return action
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
     * Stops loadign in case of need
     * see {@link PSCardScanActivity}
     */
    private void stopLoading(){
        // Dismissing and clearing the reference lets onPause, onDestroyView and onDestroy all call
        // this in turn safely.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    /**
     * Checks the card brand whenever the first seven digits change
     */
    private TextWatcher createTextWatcher() {

        return new TextWatcher() {
            // Holds up to the first seven characters of the previous text. It starts empty, so the
            // first text reaching seven characters triggers a lookup.
            private CharSequence lastSix = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At seven or more characters, the brand is looked up only when that
                // seven-character prefix differs from the last one seen. For example, typing an
                // eighth digit keeps the prefix and makes no call, while editing the third digit
                // makes one.
                if(s.length() >= 7){
                    if (!lastSix.equals(s.subSequence(0, Math.min(s.length(), 7)))) {
                        presenter.checkCardBrand(mCardNumberField.getEditTextReference().getText().toString());
                    }
                } else {
                    // Below seven characters, the brand state is fully reset: the image is hidden,
                    // the flow's brand is cleared and the CVV length goes back to 3.
                    mCardbrandImage.setImageDrawable(null);
                    containerImageCard.setVisibility(View.GONE);
                    presenter.setFlowCardBrand(null);
                    cvvValidator.setFixedLenght(3);
                }
                // Updated on every change, including short text, so dropping below seven and
                // retyping the same prefix triggers a new lookup.
                lastSix = s.subSequence(0, Math.min(s.length(), 7));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
            // Every watched field reaches here, but only the card number decides the camera icon.
            // INVISIBLE keeps the icon's space in the layout.
            if (!TextUtils.isEmpty(mCardNumberField.getEditTextReference().getText().toString())) {
                imgCamera.setVisibility(View.INVISIBLE);
            }else{
                imgCamera.setVisibility(View.VISIBLE);
            }
            validateForm();
    }

    /**
     * Test if all fields are valid according the expected rules
     * @return true when all fields are valid
     */
    private boolean validate() {
        // Mirrors the rules of the four lost-focus listeners, but checks them all together without
        // showing errors. Continue is enabled only when all of them pass.
        return numberValidator.isValid()
                && expiryValidator.isValid()
                && cvvValidator.isValid()
                && !mCardHolderNameField.getValue().isEmpty()
                && mCardHolderNameField.getValue().length() > 3;
    }

    /**
     * Enables or disables button with respect to it's state
     */
    private void validateForm() {
        // Called after every edit and every lost-focus validation, so the button always follows
        // the current field contents.
        btnContinue.setEnabled(this.validate());
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the title from before this screen and the current one, for onViewStateRestored to
        // reapply after recreation.
        outState.putString("OLD_TITLE", oldTitle);
        outState.putString("TITLE", ((PSCardScanActivity) getActivity()).getSupportActionBar().getTitle().toString());
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // The bundle is null on first creation. onCreate has already set the title in that case.
        if (savedInstanceState != null) {
            oldTitle = savedInstanceState.getString("OLD_TITLE");
            ((PSCardScanActivity) getActivity()).getSupportActionBar().setTitle(savedInstanceState.getString("TITLE"));
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void setVisibleImageCard() {
        containerImageCard.setVisibility(View.VISIBLE);
        // Requires the presenter's brand and bin to be non-null. The brand name selects the
        // drawable, and the same name is stored as the image view's tag.
        mCardbrandImage.setImageDrawable(PSCardUtil.getDrawableWithIntrinsicBounds(getContext(), PSCardUtil.getCreditCardResourceFromFlag(presenter.getCardBrand().getBin().getBrand().getName(), true, false)));
        mCardbrandImage.setTag(presenter.getCardBrand().getBin().getBrand().getName());
    }

    @Override
    public void setGoneImageCard() {
        // The image is cleared as well as hidden, so no stale brand remains when the container is
        // shown again.
        containerImageCard.setVisibility(View.GONE);
        mCardbrandImage.setImageDrawable(null);
    }

    @Override
    public FlowPresenter getFlowPresenter() {
        return flowPresenter;
    }

    @Override
    public void setValidatorFixedLenght(int fixedLength) {
        // The given length becomes the required CVV length. It stays in force until the number
        // drops below seven characters, when the watcher sets it back to 3.
        cvvValidator.setFixedLenght(fixedLength);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the title captured in onCreate or restored from state, undoing the title this
        // screen set.
        getActivity().setTitle(oldTitle);
        stopLoading();
        // The presenter is dropped only after the last stopLoading call.
        presenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The overlay does not survive a pause. Returning to the screen shows the form without it.
        stopLoading();
    }
}
