/*
 * Collects the billing address in the registration flow, starting from a masked postal code that
 * the user submits through the search button or the keyboard's Next/Done action. The lookup goes
 * to AddressPresenterImpl, which answers through onAddressSuccess, onAddressFailed or
 * onAddressError; success fills the address fields, and both success and not-found reveal the
 * hidden field group. The mCepInformed flag gates the continue button: any edit to the postal code
 * clears it and hides the group again, and onSave/onRestore carry it through saved state.
 * Continue, or Done on the city field, runs validate, copies every field into the shared
 * RegisterData and moves on to FinalScreen.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.AddressPresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.AddressPresenterImpl;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.util.StringUtils;
import br.com.obnelia.pslibs.checkout_in_app.register.util.Validation;
import br.com.obnelia.pslibs.checkout_in_app.register.view.AddressView;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.PostalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.FancySpinner;
import br.com.obnelia.pslibs.ui.utils.InputMask;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

/**
 * Step to collect address data from user
 */
class AddressScreen extends RegisterScreen implements AddressView {

    /**
     * Key under which onSave stores mCepInformed and from which onRestore reads it back.
     */
    public static final String CEP_INFORMED_FLAG = "CEP_INFORMED";

    private FancyEditField mCep, mAddress, mNumber, mDetails, mDistrict, mCity;
    private TextView mSearch;
    private FancySpinner mGovState;
    private LinearLayout mGroup;
    /**
     * Becomes true after a lookup finishes as success or not-found, or after fill loads stored
     * data, and validateForm requires it; the postal code watcher clears it on every edit.
     */
    private boolean mCepInformed;

    private AddressPresenter presenter;

    /**
     * The presenter keeps this view as its callback target, so lookup results come back through
     * the onAddress* methods below.
     */
    public AddressScreen(Context context, FlowStatePresenter flowStatePresenter, boolean back) {
        super(context, flowStatePresenter, back);
        presenter = new AddressPresenterImpl(this);
    }

    @Override
    protected int getProgress() {
        return 3;
    }

    @Override
    protected int getStep() {
        return 259;
    }

    @Override
    protected int getLayout() {
        return R.layout.address_step_screen;
    }

    @Override
    protected void setup() {
        // Postal code field
        mCep = (FancyEditField) findViewById(R.id.cep_field);
        // Lookups and stored data use getUnmaskedValue, not the masked text the user sees.
        mCep.addMask(new InputMask("#####-###"));
        mCep.addTextChangedListener(getOnCepChangeWatcher());
        // Focus is requested only while mIsCreated is false.
        if (!mIsCreated)
            mCep.requestFocus();

        mCep.getEditTextReference().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mCep.getEditTextReference().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Both Next and Done start a lookup, and an empty field gets an error instead;
                // returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                if (i == EditorInfo.IME_ACTION_NEXT || i == EditorInfo.IME_ACTION_DONE) {
                    if (mCep.isEmpty()) {
                        mCep.setError(getResources().getString(R.string.error_cep_empty));
                    } else {
                        // This progress indicator is closed again in each of the three presenter
                        // callbacks.
                        showProgress();
                        presenter.searchPostalCode(mCep.getUnmaskedValue());
                    }
                }
                return false;
            }
        });

        // Address field
        mAddress = (FancyEditField) findViewById(R.id.address_field);
        mAddress.addTextChangedListener(getOnFieldChangeWatcher());
        mAddress.setOnValidateListener(validateAddressListener());
        // Address errors are checked when focus leaves the field, through validateAddressListener.
        mAddress.setValidationControl(true);
        mAddress.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);

        // Address number field
        mNumber = (FancyEditField) findViewById(R.id.number_field);
        mNumber.addTextChangedListener(getOnFieldChangeWatcher());

        // Address details field
        mDetails = (FancyEditField) findViewById(R.id.details_field);

        // District field
        mDistrict = (FancyEditField) findViewById(R.id.district_field);
        mDistrict.addTextChangedListener(getOnFieldChangeWatcher());
        mDistrict.setOnValidateListener(validateDistrictListener());
        mDistrict.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);
        mDistrict.setValidationControl(true);

        // City field
        mCity = (FancyEditField) findViewById(R.id.city_field);
        mCity.addTextChangedListener(getOnFieldChangeWatcher());
        mCity.getEditTextReference().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mCity.getEditTextReference().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_NEXT || i == EditorInfo.IME_ACTION_DONE) {
                    // Done moves on only when validate passes; returning true consumes the action
                    // whether or not it passes.
                    if (validate()) goToNextStep();
                }
                return true;
            }
        });

        // State field
        mGovState = (FancySpinner) findViewById(R.id.state_field);
        // The spinner has no text watcher, so a selection change has to re-run validateForm
        // itself.
        mGovState.setOnSelectionChange(new FancySpinner.OnItemSelectedChange() {
            @Override
            public void onSelectionChanged(String selected) {
                validateForm();
            }
        });

        // Fields group
        mGroup = (LinearLayout) findViewById(R.id.hidden_field_group);
        // If the flag is already true when setup runs, the group is shown at once; otherwise it
        // stays as the layout defines until a lookup finishes or fill runs.
        if (mCepInformed)
            mGroup.setVisibility(View.VISIBLE);

        // Continue button
        mContinueButton.setEnabled(false);
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes into the RegisterData held by mState, which FinalScreen receives with the
                // same mState; district and state are read with getValue, the other fields
                // unmasked.
                if (validate()) {
                    RegisterData data = mState.getData();
                    data.setPostalCode(mCep.getUnmaskedValue());
                    data.setAddress(mAddress.getUnmaskedValue());
                    data.setAddressNumber(mNumber.getUnmaskedValue());
                    data.setAddressDetail(mDetails.getUnmaskedValue());
                    data.setDistrict(mDistrict.getValue());
                    data.setGovState(mGovState.getValue());
                    data.setCity(mCity.getUnmaskedValue());

                    changeScreen(new FinalScreen(getContext(), mState, false));
                }
            }
        });

        // Search button
        mSearch = (TextView) findViewById(R.id.search_button);
        // Same empty check and lookup as the keyboard Next/Done path on the postal code field.
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCep.isEmpty()) {
                    mCep.setError(getResources().getString(R.string.error_cep_empty));
                } else {
                    showProgress();
                    presenter.searchPostalCode(mCep.getUnmaskedValue());
                }
            }
        });
    }

    /**
     * Same save-and-advance sequence as the continue button, used by the Done action on the city
     * field after validate has passed.
     */
    private void goToNextStep(){
        RegisterData data = mState.getData();
        data.setPostalCode(mCep.getUnmaskedValue());
        data.setAddress(mAddress.getUnmaskedValue());
        data.setAddressNumber(mNumber.getUnmaskedValue());
        data.setAddressDetail(mDetails.getUnmaskedValue());
        data.setDistrict(mDistrict.getValue());
        data.setGovState(mGovState.getValue());
        data.setCity(mCity.getUnmaskedValue());

        changeScreen(new FinalScreen(getContext(), mState, false));
    }

    /*
     * Cep change listener
     */
    private TextWatcher getOnCepChangeWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the postal code, including setValue calls from fill, undoes the
                // earlier lookup. The flag is cleared, the group hidden and continue disabled,
                // which is why fill sets the flag only after writing the postal code.
                mCepInformed = false;
                mGroup.setVisibility(View.GONE);
                allowProceed(false);
            }
        };
    }

    /*
     * Other fields change listener
     */
    private TextWatcher getOnFieldChangeWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change to the address, number, district or city fields re-checks whether
                // continue may be enabled.
                validateForm();
            }
        };
    }

    /*
     * Address validation
     */
    private FancyEditField.OnValidateListener validateAddressListener() {
        return new FancyEditField.OnValidateListener() {
            @Override
            public void validate(FancyEditField view, String masked, String unmasked) {
                // An empty value is neither marked as an error nor as valid; validateForm still
                // blocks it through isEmpty.
                if (!StringUtils.isEmpty(unmasked)) {
                    if (!Validation.isValidAddress(unmasked))
                        view.setError(getString(R.string.error_invalid_address));
                    else
                        view.setValid();
                }
                validateForm();
            }
        };
    }

    /*
     * District validation
     */
    private FancyEditField.OnValidateListener validateDistrictListener() {
        return new FancyEditField.OnValidateListener() {
            @Override
            public void validate(FancyEditField view, String masked, String unmasked) {
                if (!StringUtils.isEmpty(unmasked)) {
                    // District uses the same isValidAddress rule as the address field, only with
                    // its own error message.
                    if (!Validation.isValidAddress(unmasked))
                        view.setError(getString(R.string.error_invalid_district));
                    else
                        view.setValid();
                }
                validateForm();
            }
        };
    }

    /*
     * Save states
     */
    @Override
    protected void onSave(Bundle data) {
        super.onSave(data);
        // Saves the flag next to whatever the superclass stores.
        data.putBoolean(CEP_INFORMED_FLAG, mCepInformed);
    }

    /* Restore states */
    @Override
    protected void onRestore(Bundle data) {
        // The flag is read before super.onRestore runs.
        mCepInformed = data.getBoolean(CEP_INFORMED_FLAG);
        super.onRestore(data);
    }

    /* Allow continue only when the form is complete */
    private void validateForm() {
        // Details is the only text field not required. For example, with address, city, number and
        // district filled and a state chosen, continue stays disabled until a lookup has set
        // mCepInformed.
        boolean enabled = !mAddress.isEmpty() && !mCity.isEmpty() && !mNumber.isEmpty() && !mDistrict.isEmpty() &&
                !mGovState.getValue().equals("") && mCepInformed;
        allowProceed(enabled);
    }

    /* Validate all fields */
    private boolean validate() {
        // Runs both validation listeners even when focus never left the fields; each calls
        // validateForm, so the button state read below is current.
        mAddress.validate();
        mDistrict.validate();

        // Required fields are not re-checked here; the enabled state set by validateForm stands
        // for them.
        return mContinueButton.isEnabled() && !mAddress.hasErrors() && !mDistrict.hasErrors();
    }

    /*
     * Fill fields with stored data
     */
    @Override
    protected void fill() {
        // Writing the postal code fires its watcher, which clears the flag and hides the group;
        // the group is shown again just below and the flag set near the end.
        mCep.setValue(mState.getData().getPostalCode());
        mGroup.setVisibility(View.VISIBLE);
        mAddress.setValue(mState.getData().getAddress());
        mCity.setValue(mState.getData().getCity());
        mDistrict.setValue(mState.getData().getDistrict());
        mNumber.setValue(mState.getData().getAddressNumber());
        mDetails.setValue(mState.getData().getAddressDetail());
        // A null stored state leaves the spinner at its current value.
        if (mState.getData().getGovState() != null)
            mGovState.setValue(mState.getData().getGovState());

        addFancyInspectionFocus(mCep);
        addFancyInspectionFocus(mAddress);
        addFancyInspectionFocus(mNumber);
        addFancyInspectionFocus(mDistrict);
        addFancyInspectionFocus(mDetails);
        addFancyInspectionFocus(mDistrict);
        addFancyInspectionFocus(mCity);

        mContinueButton.setText(R.string.button_continue);
        // Stored data is treated as an already confirmed postal code, so no new lookup is needed.
        mCep.setValid();
        mCepInformed = true;
        validateForm();
    }

    @Override
    public void onAddressSuccess(PostalCodeResponseVO postalCode) {
        closeProgress();
        mGroup.setVisibility(View.VISIBLE);
        // These writes fire validateForm() while the flag is still false, so the form is checked
        // again once the flag is set.
        mAddress.setValue(postalCode.getAddress());
        mCity.setValue(postalCode.getCity());
        mDistrict.setValue(postalCode.getDistrict());
        mGovState.setValue(postalCode.getState());
        // The lookup fills every group field except number and details, so focus moves to number.
        mNumber.requestFocus();
        mCepInformed = true;
        validateForm();
    }

    @Override
    public void onAddressError(Exception ex) {
        // A network error leaves the flag, the group and the fields unchanged, so the user can
        // retry the search.
        closeProgress();
        showOnDialog(R.string.error_network);
    }

    @Override
    public void onAddressFailed(Exception ex) {
        closeProgress();
        // The postal code gets an error, yet the flag is still set and the group revealed, so the
        // address can be typed by hand and continue enabled once the form is complete.
        mCep.setError(getResources().getString(R.string.error_cep_not_found));
        SnackbarManager.show(Snackbar.with(getContext()).text(R.string.error_cep_not_found_snack).margin(0, 0, 0, 0));
        mCepInformed = true;
        mGroup.setVisibility(View.VISIBLE);
        validateForm();
    }
}
