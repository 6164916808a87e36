/*
 * Builds an email-and-password login form from an inflated layout, with links to create an
 * account, open a password help page and use a forgot-password panel. Text watchers on both fields
 * and the email validation callback all feed validateForm, which enables the continue button.
 * Submitting by the button or the keyboard action checks the fields and then passes email and
 * password to the OnEventListener. Create-account and forgot-password requests go to the same
 * listener, so it must be registered first. The host reports back through setErrorStatus and
 * showForgotPasswordConfirmation.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.components;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PagSegUtil;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.StringUtils;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.FancyPasswordField;

import com.google.android.material.snackbar.Snackbar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginViewComponent extends LinearLayout {

    /**
     * tvSubTitle and tvLoginError swap visibility in setErrorStatus, and the cancel and request
     * buttons act on the forgot-password panel held in mViewForgotPass.
     */
    private TextView               btnCreateAccount, btnForgotPassword, btnCancelForgotPassword, btnRequestForgotpassword, tvLoginError, tvSubTitle;

    private FancyEditField         mEmail;
    private FancyPasswordField     mPassword;
    private AppCompatButton        mContinueButton;
    private View                   mViewForgotPass;
    private View                   mLegalBox;
    private View                   mContainer, mHeaderContainer;
    private boolean                isDialogMode           = false;
    /**
     * Set by setEnableLoginInRegisterMode; while true, hideForgotPasswordBox leaves the header
     * hidden instead of showing it again.
     */
    private boolean 			   isLoginCompleteRegister = false;

    private OnEventListener        mOnEventListener;

    /**
     * A plus sign is accepted only before the first dot of the local part, and the domain must end
     * in a dot followed by two or more letters, so a bare host with no dot fails.
     */
    private static final String    EMAIL_PATTERN        = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    public LoginViewComponent(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public LoginViewComponent(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * The only constructor that sets isDialogMode; the two layout-inflation constructors leave it
     * false.
     */
    public LoginViewComponent(final Context context, boolean isDialogMode) {
        super(context);
        this.isDialogMode = isDialogMode;
        initialize();
    }

    private void initialize() {
        final LayoutInflater inflater;

        inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching to this view puts the layout's children directly under it, so the findViewById
        // calls in initComponents can find them; initComponents must therefore run after this
        // line.
        inflater.inflate(R.layout.login, this, true);

        this.initComponents();
    }

    private void initComponents() {

        this.mContinueButton = (AppCompatButton) this.findViewById(R.id.btn_login_enter);
        this.btnForgotPassword = (TextView) this.findViewById(R.id.btn_forgot_password);
        this.btnForgotPassword.setOnClickListener(this.onClickForgotPassword);

        this.btnCancelForgotPassword = (TextView) this.findViewById(R.id.btn_cancel_forgot_password);
        this.btnCancelForgotPassword.setOnClickListener(this.onClickCancelForgotPassword);
        this.btnRequestForgotpassword = (TextView) this.findViewById(R.id.btn_request_forgot_password);
        this.btnRequestForgotpassword.setOnClickListener(this.onClickRequestForgotPassword);

        this.btnCreateAccount = (TextView) this.findViewById(R.id.btn_create_account);
        this.btnCreateAccount.setOnClickListener(this.onClickCreateAccount);

        this.mViewForgotPass = this.findViewById(R.id.painel_forgot_password);
        this.mContainer = this.findViewById(R.id.container);
        this.mHeaderContainer = this.findViewById(R.id.header_container);
        this.tvLoginError = (TextView) this.findViewById(R.id.tv_login_fail);
        this.tvSubTitle = (TextView) this.findViewById(R.id.tv_subtitle);
        this.mLegalBox = this.findViewById(R.id.login_legal_box);

        this.mEmail = (FancyEditField) this.findViewById(R.id.mail_field);

        // The focus request is deferred by 100 ms through a Handler bound to the constructing
        // thread's looper, so it runs after construction returns rather than during inflation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mEmail.requestFocus();
            }
        }, 100);

        this.mEmail.addTextChangedListener(this.getOnEmailChangeWatcher());
        this.mEmail.setOnValidateListener(this.buildEmailValidationListener());
        this.mEmail.setValidationControl(true);
        // Email errors are computed by the listener built in buildEmailValidationListener when the
        // field loses focus, while every edit only re-evaluates the button state.
        this.mEmail.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);

        this.mPassword = (FancyPasswordField) this.findViewById(R.id.password_field);

        this.mPassword.addTextChangedListener(this.getOnPasswordChangeWatcher());
        this.mPassword.setAsPassword(true);

        // Sets the keyboard action to Done so that the listener below receives it.
        this.mPassword.getEditTextReference().setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.mPassword.getEditTextReference().setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId,
                                          KeyEvent event) {
                switch(actionId) {
                    // The literal 6 equals EditorInfo.IME_ACTION_DONE, the action set above. Done
                    // and Next both submit, and every branch returns false so the platform's
                    // default action handling still runs.
                    case 6:
                    case EditorInfo.IME_ACTION_NEXT:
                        // Unlike the button path, this path also refuses to submit while the email
                        // field carries an error, such as a failed pattern check.
                        if(validate() && !mEmail.hasErrors()) {
                            validateLogin();
                        }
                        break;
                    default:
                        return false;
                }

                return false;
            }
        });

        this.mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate only re-checks emptiness and shows field errors; the email pattern is
                // enforced only through the button being disabled by validateForm.
                if (validate()) {
                    validateLogin();
                }
            }
        });
    }

    /**
     * Hides the create-account link, legal box and header. It reads views found in initComponents,
     * so call it only after construction.
     */
    public void setEnableLoginInRegisterMode(){
        this.isLoginCompleteRegister = true;
        this.btnCreateAccount.setVisibility(GONE);
        this.mLegalBox.setVisibility(GONE);
        this.mHeaderContainer.setVisibility(GONE);
    }

    /**
     * These listener fields are initialised after the LinearLayout constructor returns but before
     * initialize runs, so they are already non-null when initComponents attaches them.
     */
    OnClickListener onClickCreateAccount = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is dereferenced without a null check, so addOnEventListener must have
            // been called before any of these clicks.
            mOnEventListener.onCreateAccoount();
        }
    };

    OnClickListener onClickRequestForgotPassword = new OnClickListener() {
        @Override
        public void onClick(View v) {
            PagSegUtil.hideKeyboard(getContext(), getRootView());
            // Only an empty value is rejected, with a snackbar prompt. Any non-empty value, even
            // one failing the email pattern, is passed to the listener.
            if (mEmail.getValue().equals("")) {
                Snackbar.make(mContainer, "Informar e-mail para envio", Snackbar.LENGTH_SHORT).show();
            } else {
                mOnEventListener.onForgotPassword(mEmail.getValue());
            }
        }
    };

    OnClickListener onClickForgotPassword = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Uri url = Uri.parse("https://help.example/#/recuperarsenha");
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            // Opens the help page in whatever activity handles ACTION_VIEW, using the clicked
            // view's context; if no activity can handle it, startActivity throws
            // ActivityNotFoundException.
            v.getContext().startActivity(intent);
        }
    };

    OnClickListener onClickCancelForgotPassword = new OnClickListener() {
        @Override
        public void onClick(View v) {
            hideForgotPasswordBox();
        }
    };

    /**
     * Holds a single listener, and a later call replaces the earlier one.
     */
    public void addOnEventListener(OnEventListener onEventListener) {
        this.mOnEventListener = onEventListener;
    }

    public String getEmail() {
        return this.mEmail.getValue();
    }

    public void setEmail(String email) {
        this.mEmail.setValue(email);
    }

    public String getPassword() {
        return this.mPassword.getValue();
    }

    public void setPassword(String password) {
        this.mPassword.setValue(password);
    }

    private void validateLogin() {
        // Raw field values go to the host, which decides the outcome and can call setErrorStatus
        // on failure.
        this.mOnEventListener.onLogin(this.mEmail.getValue(), this.mPassword.getValue());
    }

    /**
     * The email field gets its inline error only when OK is pressed, and the dialog is then
     * dismissed.
     */
    private void showErrorDialog(){
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());

        dialog.setMessage(getString(R.string.login_mail_error_dialog_message));

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mEmail.setError(getString(R.string.login_mail_error_message));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * For the host to call after a forgot-password request succeeds: it shows a confirmation
     * snackbar and collapses the panel.
     */
    public void showForgotPasswordConfirmation() {
        Snackbar.make(mContainer, R.string.login_forgot_password_message, Snackbar.LENGTH_SHORT).show();

        this.hideForgotPasswordBox();

    }

    private void hideForgotPasswordBox(){
        this.mViewForgotPass.setVisibility(View.GONE);
        // Resets only the container's top padding, to dialog_margin; left, right and bottom keep
        // their current values.
        int top = getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_margin);
        int left = this.mContainer.getPaddingLeft();
        int right = this.mContainer.getPaddingRight();
        int bottom = this.mContainer.getPaddingBottom();
        this.mContainer.setPadding(left, top, right, bottom);

        if (!isLoginCompleteRegister){
        mHeaderContainer.setVisibility(View.VISIBLE);}
    }

    /**
     * Mirror of hideForgotPasswordBox: it uses the larger padding_top_show_forgot_box top padding,
     * shows the panel and hides the header.
     */
    private void showForgotPasswordBox(){
        int top = getContext().getResources().getDimensionPixelOffset(R.dimen.padding_top_show_forgot_box);
        int left = this.mContainer.getPaddingLeft();
        int right = this.mContainer.getPaddingRight();
        int bottom = this.mContainer.getPaddingBottom();
        this.mContainer.setPadding(left, top, right, bottom);

        this.mViewForgotPass.setVisibility(View.VISIBLE);
        this.mHeaderContainer.setVisibility(View.GONE);
    }

    /**
     * Both fields are checked independently so both errors can show at once; for example, with
     * both empty, each field gets its error and the method returns false.
     */
    private boolean validate() {
        boolean success = true;

        if (StringUtils.isEmpty(this.mEmail.getValue())) {
            success = false;
            this.mEmail.setError(this.getString(R.string.error_mail_not_given));
        }

        if (StringUtils.isEmpty(this.mPassword.getValue())) {
            success = false;
            this.mPassword.setError(this.getString(R.string.error_password_not_given));
        }

        if (!success) {
            return false;
        }

        return true;
    }

    private FancyEditField.OnValidateListener buildEmailValidationListener() {
        // Runs when FancyEditField decides to validate, which is on lost focus or on fill
        // according to enableValidate. There are three cases: empty, pattern mismatch, or valid
        // with a previous error to clear. The button state is then recomputed because the error
        // state may have changed.
        return new FancyEditField.OnValidateListener() {

            @Override
            public void validate(FancyEditField view, String maskedValue, String unmaskedValue) {

                if (StringUtils.isEmpty(view.getValue())) {
                    view.setError(getString(R.string.error_mail_not_given));
                } else if (!validateMail()) {
                    view.setError(getString(R.string.error_mail_invalid));
                } else if (view.hasErrors()) {
                    mEmail.setValid();
                }

                validateForm();
            }
        };
    }

    private boolean validateMail() {
        final Pattern pattern;
        final Matcher matcher;

        // The pattern is compiled again on every call, and the check reads the field's current
        // value rather than the value passed to the listener.
        pattern = Pattern.compile(LoginViewComponent.EMAIL_PATTERN);
        matcher = pattern.matcher(this.mEmail.getValue());

        return matcher.matches();
    }

    private String getString(int res) {
        return this.getContext().getResources().getString(res);
    }

    /**
     * The password watcher reacts in onTextChanged and the email watcher in afterTextChanged; both
     * only recompute the button state.
     */
    private TextWatcher getOnPasswordChangeWatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateForm();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    private TextWatcher getOnEmailChangeWatcher() {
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

    private void validateForm() {
        boolean isOk = false;

        // The button is enabled only when the email is non-empty with no current error and the
        // password is non-empty, for example a filled password with an email whose error is still
        // shown leaves it disabled.
        if (!StringUtils.isEmpty(this.mEmail.getValue())
                && !this.mEmail.hasErrors()
                && !StringUtils.isEmpty(this.mPassword.getValue())) {
            isOk = true;
        }

        this.allowProceed(isOk);
    }

    protected void allowProceed(boolean value) {

            // The change is skipped while the root view is disabled, so typing cannot re-enable
            // the button after the host has disabled the hierarchy.
            if (this.getRootView().isEnabled())
                this.mContinueButton.setEnabled(value);

    }

    /**
     * Marks both fields with the error look and replaces the subtitle with the failure text;
     * nothing in this class reverses it.
     */
    public void setErrorStatus(){
        this.mEmail.errorRequestApparence();
        this.mPassword.errorRequestApparence();
        this.tvSubTitle.setVisibility(GONE);
        this.tvLoginError.setVisibility(VISIBLE);

    }

    public void enableValidate(boolean isEnable){
        // Passing true validates the email when it loses focus, and false switches to validation
        // on fill.
        if (isEnable)
            this.mEmail.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);
        else
            this.mEmail.setValidationType(FancyEditField.ValidationType.ON_FILL);
    }

    /**
     * Each callback is invoked from a click or editor-action handler in this class.
     */
    public interface OnEventListener {

        public void onCreateAccoount();

        public void onLogin(String email, String password);

        public void onForgotPassword(String email);
    }
}
