/*
 * Runs the first registration step, which collects an email and a password and moves the flow to
 * the next screen. The email is checked locally when the field loses focus. When it passes the
 * local check while the field still reports errors, the presenter asks the server, and the answer
 * returns through the onValidateMail callbacks, which may change the flow step. The password must
 * pass three CriteriaMeeter rules plus checks for disallowed characters and for equality with the
 * email. On success the values are written into the shared FlowStatePresenter and the next screen
 * is chosen by register type: 32 leads to UserTypeScreen and 16 to UserInfoScreen. A dialog-closed
 * observer attached in setup can also refocus the email or advance the flow.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.AccountPresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.AccountPresenterImpl;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.util.Criteria;
import br.com.obnelia.pslibs.checkout_in_app.register.util.Evaluator;
import br.com.obnelia.pslibs.checkout_in_app.register.util.StringUtils;
import br.com.obnelia.pslibs.checkout_in_app.register.view.AccountView;
import br.com.obnelia.pslibs.checkout_in_app.register.view.DialogHostClosedObserver;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.BaseResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.widgets.CriteriaMeeter;
import br.com.obnelia.pslibs.checkout_in_app.register.widgets.Tooltip;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.FancyPasswordField;
import br.com.obnelia.pslibs.ui.FullscreenDialog;
import br.com.obnelia.pslibs.ui.PSLoadingUI;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AccountScreen extends RegisterScreen implements AccountView {

    /**
     * Regex-escaped punctuation used inside character classes by both the special-character
     * criterion and the disallowed-character check in validate, so editing it changes both rules.
     */
    private static final String VALID_CHARS = "\\'\\^\\!\\#\\$\\%\\&\\*\\(\\)\\+\\-\\=\\{\\}\\|\\[\\]\\\\\\:\\\"\\;\\<\\>\\?\\,\\.\\/\\@\\_";
    /**
     * Contract pages shown in the WebView dialog; buildLinkFinalCard picks one of the two.
     */
    private static final String URL_PF = "https://pagseguro.obnelia.com.br/registration/contractPF.jhtml";
    private static final String URL_PJ = "https://pagseguro.obnelia.com.br/registration/contractPJ.jhtml";
    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    private FancyEditField mEmail;
    private FancyPasswordField mPassword;
    private CriteriaMeeter mCriteriaMeeter;
    private Dialog mDialogToolTip;
    private Tooltip mPasswordTooltip;
    private ImageView mImgToottipPassword;
    private TextView contractLink;
    private View mPasswordRules;
    private AccountPresenter presenter;
    private PSLoadingUI loadingUI;

    /**
     * Compared with the server error code in onValidateMailFailed, where each code sends the flow
     * to a different step.
     */
    private final String EMAIL_REGISTERED = "2002";
    private final String EMAIL_REGISTERED_ON_THE_PLATFORM = "2008";

    public AccountScreen(Context context, FlowStatePresenter state, boolean isFinal) {
        super(context, state, isFinal);
        // The presenter receives this screen as its view, which is how server results reach the
        // onValidateMail methods.
        presenter = new AccountPresenterImpl(this);
    }

    @Override
    protected int getStep() {
        return 257;
    }

    @Override
    protected int getLayout() {
        return R.layout.account_step_screen;
    }

    @Override
    protected int getProgress() {
        return 1;
    }

    /**
     * Handles dialog closings reported by code. Code 0 refocuses the email without select-all, and
     * code 1 refocuses with select-all so the old address can be overtyped. Code 2 accepts the
     * email and advances like goToNextStep, but without clearing or storing flow data. Other codes
     * are ignored.
     */
    DialogHostClosedObserver dialogHostClosedObserver = new DialogHostClosedObserver() {

        @Override
        public void onDialogClose(int dialog) {

            switch (dialog) {
                case 0:
                    mEmail.getEditTextReference().setSelectAllOnFocus(false);
                    mEmail.requestFocus();
                    break;

                case 1:
                    mEmail.getEditTextReference().setSelectAllOnFocus(true);
                    mEmail.requestFocus();
                    break;

                case 2:
                    mEmail.setValid();

                    // A register type other than 32 or 16 leaves the screen unchanged.
                    if (mState.getRegisterConfig().getRegisterType() == 32) {

                        changeScreen(new UserTypeScreen(getContext(), mState, false));
                    } else if (mState.getRegisterConfig().getRegisterType() == 16) {
                        mState.getData().setUserType(1);
                        changeScreen(new UserInfoScreen(getContext(), mState, false));
                    }

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void setup() {

        // Registers the observer so that dialog closings reported through SafePayRegister reach
        // this screen.
        SafePayRegister.attachDialogHostObserver(dialogHostClosedObserver);
        setVisibilityContract(true);

        mEmail = (FancyEditField) findViewById(R.id.mail_field);

        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                mEmail.requestFocus();
            }
        };

        // The focus request runs 100 ms later on the handler, after setup has returned, rather
        // than immediately.
        handler.postDelayed(r, 100);

        mEmail.addTextChangedListener(getOnEmailChangeWatcher());
        mEmail.setOnValidateListener(buildEmailValidationListener());
        mEmail.setValidationControl(true);
        mEmail.setInputType(32);
        // With lost-focus validation, the listener from buildEmailValidationListener runs when the
        // user leaves the email field.
        mEmail.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);

        contractLink = (TextView) getRootView().findViewById(R.id.tv_link_contract);
        contractLink.setOnClickListener(buildLinkFinalCard());

        mImgToottipPassword = (ImageView) findViewById(R.id.img_tooltip_password);
        mPasswordRules = findViewById(R.id.password_rules);

        mPassword = (FancyPasswordField) findViewById(R.id.password_field);
        mPassword.addTextChangedListener(getOnPasswordChangeWatcher());
        mPassword.getEditTextReference().setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Next or Done on the keyboard runs the same checks as the continue button. Returning
        // false leaves the action unconsumed, so the default keyboard handling still happens.
        mPassword.getEditTextReference().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (validate()) {
                        goToNextStep();
                    }
                }

                return false;
            }
        });

        mImgToottipPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new rules dialog is built on every tap and replaces the one held in
                // mDialogToolTip.
                FullscreenDialog.Builder dialog = new FullscreenDialog.Builder(getContext());

                dialog.setTitle(R.string.title_dialog_password_rules);

                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(R.layout.dialog_password_rules, null);

                dialog.setView(view);

                mDialogToolTip = dialog.create();
                mDialogToolTip.show();

            }
        });

        mCriteriaMeeter = (CriteriaMeeter) findViewById(R.id.criteria_meeter);

        // Length from 8 to 16 inclusive: 7 characters fail and 16 pass.
        mCriteriaMeeter.addCriteria(new Criteria<String>(getString(R.string.criteria_length), getString(R.string.error_password_length_rule), new Evaluator<String>() {
            @Override
            public boolean eval(String value) {
                return value.length() >= 8 && value.length() <= 16;
            }
        }));

        // Needs only one ASCII letter of either case; it does not require both upper and lower
        // case.
        mCriteriaMeeter.addCriteria(new Criteria<String>(getString(R.string.criteria_case), getString(R.string.error_password_case_rule), new Evaluator<String>() {
            @Override
            public boolean eval(String value) {
                return Pattern.compile("[A-Za-z]").matcher(value).find();
            }
        }));

        // Met by at least one digit or one character from VALID_CHARS.
        mCriteriaMeeter.addCriteria(new Criteria<String>(getString(R.string.criteria_special), getString(R.string.error_password_special_rule), new Evaluator<String>() {
            @Override
            public boolean eval(String value) {
                return Pattern.compile("[0-9" + VALID_CHARS + "]").matcher(value).find();
            }
        }));

        mContinueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validate()) {
                    goToNextStep();
                }

            }
        });
    }

    private OnClickListener buildLinkFinalCard() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {

                FullscreenDialog.Builder dialog = new FullscreenDialog.Builder(getContext());

                dialog.setTitle(R.string.text_contract);

                WebView webView = new WebView(getContext());
                webView.setWebViewClient(new WebViewClient());
                // Setting a WebViewClient keeps link navigation inside this WebView instead of
                // handing it to a browser.
                webView.getSettings().setJavaScriptEnabled(true);

                // The PF page is shown when the user type is 1 or the register type is 16;
                // otherwise the PJ page is shown. goToNextStep sets user type 1 for type 16, so
                // both conditions agree there.
                String contractUrl = (mState.getData().getUserType() == 1 || mState.getRegisterConfig().getRegisterType() == 16 ? URL_PF : URL_PJ);

                webView.loadUrl(contractUrl);
                dialog.setView(webView);
                showDialog(dialog.create());
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mPasswordTooltip != null) {
            mPasswordTooltip.dismiss();
            mPasswordTooltip = null;
        }
        // Reverses the setVisibilityContract(true) made in setup, so the link is hidden once this
        // screen leaves the window.
        setVisibilityContract(false); // Tirar o link
        super.onDetachedFromWindow();
    }

    private FancyEditField.OnValidateListener buildEmailValidationListener() {
        return new FancyEditField.OnValidateListener() {
            @Override
            public void validate(FancyEditField view, String maskedValue, String unmaskedValue) {

                // The branches run in order. An empty value or a pattern mismatch sets an error.
                // The server check runs only when both local checks pass and the field still
                // reports errors. validateForm then runs in every case to update the button.
                if (StringUtils.isEmpty(view.getValue())) {
                    view.setError(getString(R.string.error_mail_not_given));
                } else if (!validateMail()) {
                    view.setError(getString(R.string.error_mail_invalid));
                } else if (view.hasErrors()) {

                    validateMailOnServer();

                }
                validateForm();
            }
        };
    }

    @Override
    public void resume() {
        mEmail.requestFocus();
    }

    private boolean validateMail() {
        // matches requires the whole masked value to fit the pattern, while the server check sends
        // the unmasked value.
        return Pattern.compile(EMAIL_PATTERN).matcher(mEmail.getValue()).matches();
    }

    private void validateMailOnServer() {

        // The field is marked valid before the request, so the button can be enabled while the
        // progress indicator is shown. Each onValidateMail callback closes the progress indicator
        // again.
        mEmail.setValid();
        validateForm();
        showProgress();
        presenter.validateMailOnServer(mEmail.getUnmaskedValue());
    }

    private void goToNextStep() {
        // The data is cleared first and the email and password are written afterwards; in the
        // reverse order the new values would be wiped.
        mState.clearData();
        mState.getData().setEmail(mEmail.getValue());
        mState.getData().setPassword(mPassword.getValue());

        // A register type other than 32 or 16 stores the data but does not change the screen.
        if (mState.getRegisterConfig().getRegisterType() == 32) {
            changeScreen(new UserTypeScreen(getContext(), mState, false));
        } else if (mState.getRegisterConfig().getRegisterType() == 16) {
            mState.getData().setUserType(1);
            changeScreen(new UserInfoScreen(getContext(), mState, false));
        }

    }

    private boolean validate() {

        boolean success = true;

        // Both emptiness checks run before returning, so empty email and empty password errors can
        // appear together.
        if (StringUtils.isEmpty(mEmail.getValue())) {
            mEmail.setError(getString(R.string.error_mail_not_given));
            success = false;
        }

        if (StringUtils.isEmpty(mPassword.getValue())) {
            mPassword.setError(getString(R.string.error_password_not_given));
            success = false;
        }

        if (!success) {
            return false;
        }

        success = true;

        // A negated class, so any character outside letters, digits and VALID_CHARS, such as a
        // space or "ç", triggers the disallowed-character error.
        String rule = "[^a-zA-Z0-9" + VALID_CHARS + "]";
        Pattern pattern = Pattern.compile(rule);
        Matcher matcher = pattern.matcher(mPassword.getValue());

        // Only one password error is shown, in this order: disallowed character, same as email,
        // then the first failing criterion. For example, "abc" reaches the criteria and gets the
        // error message of the first entry returned by getInvalidCriteria.
        if (matcher.find()) {
            mPassword.setError(getString(R.string.error_password_invalid_char));
            success = false;
        } else if (mPassword.getValue().equals(mEmail.getValue())) {
            mPassword.setError(getString(R.string.error_password_same_as_mail));
            success = false;
        } else {

            List<Criteria<String>> criteriaList = mCriteriaMeeter.getInvalidCriteria(mPassword.getValue());

            if (!criteriaList.isEmpty()) {
                mPassword.setError(criteriaList.get(0).getErrorMessage());
                success = false;
            }
        }

        if (!success) {
            // On failure the rules panel is hidden so the error is visible; the password watcher
            // shows it again on the next keystroke.
            mPasswordRules.setVisibility(View.GONE);
        } else {
            return true;
        }

        return false;
    }

    private TextWatcher getOnEmailChangeWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NOP
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // NOP
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateForm();
            }
        };
    }

    private TextWatcher getOnPasswordChangeWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NOP
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke shows the rules panel and re-evaluates whether the form may
                // proceed.
                mPasswordRules.setVisibility(View.VISIBLE);
                validateForm();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // NOP
            }
        };
    }

    private boolean validateForm() {

        // The button state depends only on the email being non-empty and free of errors and the
        // password being non-empty. The password criteria affect only the returned value.
        boolean emailValid  = (!StringUtils.isEmpty(mEmail.getValue()) && !mEmail.hasErrors());
        boolean passwordValid = !StringUtils.isEmpty(mPassword.getValue());

        boolean formValid = emailValid && passwordValid;

        allowProceed(formValid);
        return mCriteriaMeeter.evaluate(mPassword.getValue()) && formValid;
    }

    @Override
    protected void fill() {

        mEmail.requestFocus();
        mEmail.setValue(mState.getData().getEmail());

        // Outside a complete register, the restored email is marked valid before validateForm
        // decides whether the button is enabled.
        if (!mState.isCompleteRegister()) {
            mEmail.setValid();
        }

        mPassword.setValue(mState.getData().getPassword());

        validateForm();
    }

    @Override
    public void onValidateMailSuccess(BaseResponseVO result) {
        closeProgress();
        mEmail.setValid();
        // Re-evaluates the form after the server accepts the email so the continue button reflects
        // the new valid state.
        validateForm();
    }

    @Override
    public void onValidateMailError(Exception e) {
        closeProgress();
        mEmail.requestFocus();
        // A network failure keeps the user on this screen with focus back on the email.
        showOnDialog(R.string.error_network);
        validateForm();
    }

    @Override
    public void onValidateMailFailed(Exception e, String errorCode) {
        closeProgress();
        // A null code only closes the progress indicator and re-evaluates the form. Otherwise the
        // email is stored before any step change, so the next step can read it.
        if (errorCode != null) {
            mState.getData().setEmail(mEmail.getValue());
            if (errorCode.equals(EMAIL_REGISTERED_ON_THE_PLATFORM)) {
                mState.setStep(264);
            } else if (errorCode.equals(EMAIL_REGISTERED)) {
                mState.setStep(263);
            } else {
                mEmail.requestFocus();
                // Codes other than the two known ones show the exception message followed by the
                // code.
                showOnDialog(e.getMessage() + "\nCod. Erro: " + errorCode);
            }
        }
        validateForm();
    }
}
