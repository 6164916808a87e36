/*
 * Collects personal data for the registration flow: name, CPF, birthday and cellphone, plus
 * company name and CNPJ when the user type is 2. The user type chooses the layout, and company
 * fields are only looked up and used under the same type check. Each field has an
 * OnValidateListener that marks it valid or in error and then calls validateForm, which enables
 * continue only when required fields are filled and the document fields pass. A valid CPF (type 1)
 * or CNPJ may be checked on the server through the presenter. Its on*Success, on*Error and
 * on*Failed callbacks close the progress display, may set a flow step from the linked-email count,
 * and re-run validateForm. goToNextStep copies the values into the shared RegisterData and picks
 * the next screen.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.UserInfoPresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.UserInfoPresenterImpl;
import br.com.obnelia.pslibs.checkout_in_app.register.util.ManagerFieldsUtil;
import br.com.obnelia.pslibs.checkout_in_app.register.util.StringUtils;
import br.com.obnelia.pslibs.checkout_in_app.register.util.Validation;
import br.com.obnelia.pslibs.checkout_in_app.register.view.DialogHostClosedObserver;
import br.com.obnelia.pslibs.checkout_in_app.register.view.UserInfoView;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.DocumentValidationResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.utils.InputMask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.Years;

public class UserInfoScreen extends RegisterScreen implements UserInfoView {
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
	private UserInfoPresenter presenter;

	private FancyEditField mUserName;
	private FancyEditField mCpf;
	private FancyEditField mBirthday;
	private FancyEditField mCellphone;

	private FancyEditField mCompanyName;
	private FancyEditField mCnpj;

	/**
	 * Reacts when a host dialog closes. Error code 0 sends focus back to the CPF field, code 1
	 * marks it valid, and any other code does nothing. It is attached to SafePayRegister in setup.
	 */
	DialogHostClosedObserver dialogHostClosedObserver = new DialogHostClosedObserver() {
		@Override
		public void onDialogClose(int errorCode) {
			switch (errorCode) {
				case 0:
					mCpf.requestFocus();
					break;
				case 1:
					mCpf.setValid();
					break;
				default:
					break;
			}
		}
	};


	public UserInfoScreen(Context context, FlowStatePresenter state, boolean back) {
		super(context, state, back);
		// The presenter receives this screen as its view, so its server results come back through
		// the on*Success, on*Error and on*Failed methods below.
		presenter = new UserInfoPresenterImpl(this);
	}

	@Override
	protected int getProgress() {
		return 2;
	}

	@Override
	protected int getStep() {
		return 260;
	}

	@Override
	protected int getLayout() {
		// user type 1 = individual, 2 = legal entity
		return mState.getData().getUserType() == 1 ? R.layout.user_info_individuals_step_screen : R.layout.user_info_legal_entity_step_screen;
	}

	/**
	 * Restores saved values into the fields and registers each field with addFancyInspectionFocus.
	 * A legal entity gets its company name and CNPJ restored, and the CNPJ is marked valid.
	 * Otherwise only the CPF is marked valid, so a restored document does not start in error. The
	 * final validate call recomputes the field errors.
	 */
	protected void fill() {
		RegisterData currentStepData = mState.getData();
		mUserName.setValue(currentStepData.getUserName());
		mCpf.setValue(currentStepData.getCPF());
		mBirthday.setValue(currentStepData.getBirthDay());
		mCellphone.setValue(currentStepData.getCellphone());

		addFancyInspectionFocus(mCpf);
		addFancyInspectionFocus(mUserName);
		addFancyInspectionFocus(mCellphone);
		addFancyInspectionFocus(mBirthday);

		if (currentStepData.getUserType() == 2) {
			mCompanyName.setValue(currentStepData.getCompanyName());
			mCnpj.setValue(currentStepData.getCNPJ());
			mCnpj.setValid();
			addFancyInspectionFocus(mCompanyName);
			addFancyInspectionFocus(mCnpj);
		} else {
			mCpf.setValid();
		}
		validate();
	}

	@Override
	protected void setup() {
		// The observer is attached each time setup runs, so dialog results reach this screen's CPF
		// field.
		SafePayRegister.attachDialogHostObserver(dialogHostClosedObserver);
		TextWatcher buttonEnableWatcher = getButtonEnableWatcher();

		mCpf = (FancyEditField) findViewById(R.id.cpf_field);
		mCpf.addMask(new InputMask("###.###.###-##"));
		mCpf.addTextChangedListener(buttonEnableWatcher);
		mCpf.setOnValidateListener(buildCpfValidationListener());
		mCpf.setValidationControl(true);
		// For a legal entity, focus is later moved to the CNPJ field, which overrides this
		// request.
		mCpf.requestFocus();

		mUserName = (FancyEditField) findViewById(R.id.name_field);
		mUserName.addTextChangedListener(buttonEnableWatcher);
		mUserName.setOnValidateListener(validateNameListener());
		mUserName.setValidationControl(true);
		mUserName.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);

		mBirthday = (FancyEditField) findViewById(R.id.birthday_field);
		mBirthday.addMask(new InputMask("##/##/####"));
		mBirthday.addTextChangedListener(buttonEnableWatcher);
		mBirthday.setOnValidateListener(buildDateValidationListener());
		mBirthday.setValidationControl(true);
		// The birthday uses ON_DEMAND validation, so it is checked through explicit validate
		// calls, such as from the editor action below or from validate().
		mBirthday.setValidationType(FancyEditField.ValidationType.ON_DEMAND);
		mBirthday.getEditTextReference().setImeOptions(EditorInfo.IME_ACTION_DONE);
		mBirthday.getEditTextReference().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Done or Next on the keyboard tries to advance just like the continue button, but
				// only when validate() succeeds.
				if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
					if (validate()) {
						goToNextStep();
					}
				}
				// Returning false does not consume the action, so the keyboard's default handling
				// for Done or Next still runs.
				return false;
			}
		});

		mCellphone = (FancyEditField) findViewById(R.id.cellphone_field);
		mCellphone.addMask(new InputMask("(##) #####-####"));
		mCellphone.addTextChangedListener(buttonEnableWatcher);
		mCellphone.setOnValidateListener(buildCellphoneValidationListener());
		mCellphone.setValidationControl(true);
		mCellphone.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);

		// For a legal entity, CPF also validates on lost focus and gets a second copy of the
		// enable watcher, and the company and CNPJ fields are wired. These two fields stay null
		// for individuals, which is why every later use of them is guarded by the same user type
		// check.
		if (mState.getData().getUserType() == 2) {
			mCpf.addTextChangedListener(buttonEnableWatcher);
			mCpf.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);

			mCompanyName = (FancyEditField) findViewById(R.id.company_name_field);
			mCompanyName.addTextChangedListener(buttonEnableWatcher);

			mCnpj = (FancyEditField) findViewById(R.id.cnpj_field);
			mCnpj.addTextChangedListener(buttonEnableWatcher);
			mCnpj.addMask(new InputMask("##.###.###/####-##"));
			mCnpj.setValidationControl(true);
			mCnpj.setOnValidateListener(buildCnpjValidationListener());
			mCnpj.requestFocus();
		}

		mContinueButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToNextStep();
			}
		});

	}

	/**
	 * Nothing is saved unless validate() passes. CPF, cellphone, company name and CNPJ are stored
	 * unmasked, while birthday and name are stored as typed. The next screen is then chosen from
	 * the register config.
	 */
	private void goToNextStep() {
		if (validate()) {
			RegisterData data = mState.getData();
			data.setCPF(mCpf.getUnmaskedValue());
			data.setBirthDay(mBirthday.getValue());
			data.setUserName(mUserName.getValue());
			data.setCellphone(mCellphone.getUnmaskedValue());

			// In this method, the company fields are written only for a legal entity.
			if (mState.getData().getUserType() == 2) {
				data.setCompanyName(mCompanyName.getUnmaskedValue());
				data.setCNPJ(mCnpj.getUnmaskedValue());
			}

			// register type 16 = buyer
			if (mState.getRegisterConfig().getRegisterType() == 16 && mState.getRegisterConfig().isCardRegisterOn()) {
				changeScreen(new CardRegisterScreen(getContext(), mState, false));
			} else {
				// Any other register type, or a buyer with card registration off, goes straight to
				// the address step.
				changeScreen(new AddressScreen(getContext(), mState, false));
			}
		}
	}

	/**
	 * Forces the cellphone, birthday and name listeners to run, then combines their error states
	 * with the continue button's current enabled state. The CPF is re-validated and counted here
	 * only for a legal entity. For an individual, CPF errors are checked in validateForm instead.
	 */
	private boolean validate() {
		mCellphone.validate();
		mBirthday.validate();
		mUserName.validate();

		boolean isValid = mContinueButton.isEnabled() && !mCellphone.hasErrors() && !mBirthday.hasErrors() && !mUserName.hasErrors();

		if (mState.getData().getUserType() == 2) {
			mCpf.validate();
			isValid &= !mCpf.hasErrors();
		}

		return isValid;
	}

	private FancyEditField.OnValidateListener buildCellphoneValidationListener() {
		return new FancyEditField.OnValidateListener() {
			@Override
			public void validate(FancyEditField view, String string, String unmaskedString) {
				// An empty number sets neither error nor valid state. Only validateForm, which
				// treats it as missing, reacts to it.
				if (!StringUtils.isEmpty(unmaskedString)) {
					if (unmaskedString.length() < 10) {
						view.setError(getString(R.string.error_cellphone_invalid));
					} else if (unmaskedString.length() == 11 && unmaskedString.charAt(2) != '9') {
						view.setError(getString(R.string.error_cellphone_invalid));
					} else {
						// The area code is checked first, so a bad area code reports the area code
						// error rather than the generic cellphone error.
						String ddd = ManagerFieldsUtil.extractDDD(unmaskedString);
						if (!Validation.isAreaCode(ddd)) {
							view.setError(getString(R.string.error_invalid_ddd));
						} else {
							String phoneNumber = ManagerFieldsUtil.extractPhoneNumber(unmaskedString);
							if (!Validation.isMobilePhoneNumber(phoneNumber)) {
								view.setError(getString(R.string.error_cellphone_invalid));
							} else {
								view.setValid();
							}
						}
					}
				}
				validateForm();
			}
		};
	}

	private FancyEditField.OnValidateListener buildDateValidationListener() {
		return new FancyEditField.OnValidateListener() {
			@Override
			public void validate(FancyEditField view, String string, String unmaskedString) {
				if (!StringUtils.isEmpty(unmaskedString)) {
					try {
						// Fewer than 8 digits reuses the ParseException path, so incomplete input
						// shows the same invalid-date message as an unparseable one.
						if (unmaskedString.length() < 8) {
							throw new ParseException("Formato de data inválido", 0);
						}

						SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
						// Non-lenient parsing rejects impossible dates such as 31/02 instead of
						// rolling them into the next month. The masked text, not the unmasked
						// digits, is what gets parsed.
						dateFormat.setLenient(false);
						Date enteredDate = dateFormat.parse(string);
						LocalDate currentDate = new LocalDate();
						LocalDate birthdayDate = new LocalDate(enteredDate);
						// yearsBetween counts only whole years. Someone one day short of their
						// 18th birthday yields 17 and gets the too-young error.
						Years years = Years.yearsBetween(birthdayDate, currentDate);
						if (years.isLessThan(Years.years(18))) {
							view.setError(getString(R.string.error_birthday_too_young));
						} else {
							view.setValid();
						}
					} catch (ParseException e) {
						view.setError(getString(R.string.error_birthday_invalid));
					}
				}
				validateForm();
			}
		};
	}

	private FancyEditField.OnValidateListener buildCnpjValidationListener() {
		return new FancyEditField.OnValidateListener() {
			@Override
			public void validate(FancyEditField view, String string, String unmaskedString) {
				if (!StringUtils.isEmpty(unmaskedString)) {
					// The server check runs only when the CNPJ passes the local check and the
					// field still holds an error state. A field that is already valid is not sent
					// again.
					if (!Validation.validateCNPJ(unmaskedString)) {
						view.setError(getString(R.string.error_cnpj_invalid));
					} else if(view.hasErrors()) {
						validateCnpjOnServer();
					}
				}
				validateForm();
			}

		};
	}

	/**
	 * Shows progress before the request. Every CNPJ callback below closes it.
	 */
	private void validateCnpjOnServer() {
		showProgress();
		presenter.validateCnpjOnServer(mCnpj.getUnmaskedValue());
	}

	private FancyEditField.OnValidateListener validateNameListener() {
		return new FancyEditField.OnValidateListener() {
			@Override
			public void validate(FancyEditField view, String string, String unmaskedString) {
				// A name counts as valid only if Validation.isFullName accepts it. Empty input
				// leaves the field state untouched.
				if (!StringUtils.isEmpty(unmaskedString)) {
					if (!Validation.isFullName(unmaskedString)) {
						view.setError(getString(R.string.error_invalid_name));
					} else {
						view.setValid();
					}
				}
				validateForm();
			}
		};
	}

	private FancyEditField.OnValidateListener buildCpfValidationListener() {
		return new FancyEditField.OnValidateListener() {
			@Override
			public void validate(FancyEditField view, String string, String unmaskedString) {
				if (!StringUtils.isEmpty(unmaskedString)) {
					if (!Validation.validateCPF(unmaskedString)) {
						view.setError(getString(R.string.error_cpf_invalid));
					} else if (mState.getData().getUserType() == 1) {
						if(mCpf.hasErrors()) {
							validateCpfOnServer();
						}
					} else {
						view.setValid();
					}
				}
				validateForm();
			}
		};
	}

	private void validateCpfOnServer() {
		showProgress();
		presenter.validateCpfOnServer(mCpf.getUnmaskedValue());
	}


	/**
	 * Each keystroke in any watched field re-runs validateForm, so the continue button follows the
	 * fields as they are typed.
	 */
	private TextWatcher getButtonEnableWatcher() {
		return new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				validateForm();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};

	}

	/**
	 * Starts from true and clears it for any missing or failing field, then passes the result to
	 * allowProceed.
	 */
	private void validateForm() {
		boolean isValid = true;
		if (mUserName.isEmpty()) {
			isValid = false;
		}
		// CPF errors block continuing only for an individual. For a legal entity, only an empty
		// CPF blocks it here.
		if (mCpf.isEmpty() || (mCpf.hasErrors() && mState.getData().getUserType() == 1)) {
			isValid = false;
		}
		if (mCellphone.isEmpty()) {
			isValid = false;
		}
		if (mBirthday.isEmpty()) {
			isValid = false;
		}

		if (mState.getData().getUserType() == 2) {
			if (mCompanyName.isEmpty()) {
				isValid = false;
			}
			// For a legal entity, the CNPJ must be both filled and free of errors.
			if (mCnpj.isEmpty() || mCnpj.hasErrors()) {
				isValid = false;
			}
		}
		allowProceed(isValid);
	}

	@Override
	public void onCnpjSuccess(DocumentValidationResponseVO responseVO) {
		closeProgress();
		// The linked-email count decides the outcome. With zero emails the CNPJ is simply valid.
		// With 1 to 4, the CNPJ, emails and registration flag are stored and the field is marked
		// valid. With 5 or more, the same data is stored but the field keeps its state and gets
		// focus.
		int linkedEmails = responseVO.getLinkedEmails().length;
		if (linkedEmails > 0) {
			mState.getData().setCNPJ(mCnpj.getUnmaskedValue());
			mState.getData().setLinkedEmails(responseVO.getLinkedEmails());
			mState.getData().setRegistrationEnabled(responseVO.isRegistrationEnabled());
			// For example, 3 linked emails set step 267 and 5 set step 268.
			if (linkedEmails < 5) {
				mCnpj.setValid();
				mState.setStep(267);
			}
			else {
				mCnpj.requestFocus();
				mState.setStep(268);
			}
		} else {
			mCnpj.setValid();
		}
		validateForm();
	}

	@Override
	public void onCnpjError(Exception exception) {
		closeProgress();
		// A network error shows a dialog and leaves the CNPJ field's error state as it was.
		showOnDialog(R.string.error_network);
		validateForm();
	}

	@Override
	public void onCnpjFailed(Exception exception) {
		closeProgress();
		// The exception message becomes the field error, which keeps continue disabled through
		// validateForm.
		mCnpj.setError(exception.getMessage());
		validateForm();
	}

	@Override
	public void onCpfSuccess(DocumentValidationResponseVO responseVO) {
		closeProgress();
		int linkedEmails = responseVO.getLinkedEmails().length;
		// Unlike the CNPJ path, the registration flag is stored even when no emails are linked.
		mState.getData().setRegistrationEnabled(responseVO.isRegistrationEnabled());
		if (linkedEmails > 0) {
			mState.getData().setCPF(mCpf.getUnmaskedValue());
			mState.getData().setLinkedEmails(responseVO.getLinkedEmails());
			// 1 to 4 linked emails moves to step 265, and 5 or more moves to step 266.
			if (linkedEmails >= 1 && linkedEmails < 5) {
				mState.setStep(265);
			} else if(linkedEmails >= 5) {
				mCpf.requestFocus();
				mState.setStep(266);
			}
		} else {
			// No linked emails clears the CPF error. With 1 to 4 linked emails the CPF is not
			// marked valid here.
			mCpf.setValid();
		}
		validateForm();
	}

	@Override
	public void onCpfError(Exception exception) {
		closeProgress();
		// After the network dialog, focus returns to the CPF field so the user can retry. Its
		// error state is not changed.
		showOnDialog(R.string.error_network);
		mCpf.requestFocus();
		validateForm();
	}

	@Override
	public void onCpfFailed(Exception exception) {
		closeProgress();
		mCpf.setError(exception.getMessage());
		validateForm();
	}

}
