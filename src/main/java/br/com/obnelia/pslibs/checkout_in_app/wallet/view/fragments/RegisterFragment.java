/*
 * Hosts the account registration screen. A RegisterControl form reports each finished attempt to a
 * StateListener as an integer code. For each code this fragment either passes the result to
 * RegisterPresenter, reports an error, or opens a login dialog whose text depends on the code.
 * Logins from that dialog go through LoginPresenter, and its onCompleteRegister callback copies
 * the returned platform data into a RegisterData for SafePayRegister.completeRegister. The
 * controlDismissDialog field records how the dialog was closed and is handed to
 * SafePayRegister.closeDialogListen when the dialog is dismissed.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.listener.StateListener;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.LoginPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.RegisterPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.ApplicationUtilities;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.StringManipulation;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.components.LoginViewComponent;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.components.RegisterControl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.Credentials;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PlatformDataResponseVO;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.FancySpinner;
import br.com.obnelia.pslibs.ui.FullscreenDialog;
import br.com.obnelia.pslibs.ui.PSLoadingUI;
import br.com.obnelia.pslibs.ui.utils.StringUtils;

public class RegisterFragment extends BaseFragment {

    public static final String TAG = "RegisterFragment";

    /**
     * Dismiss reason passed to SafePayRegister.closeDialogListen. It is reset to 0 whenever a
     * dialog is built, set to 1 by the continue button and set to 2 after onCompleteRegister, so
     * any other way of closing the dialog reports 0.
     */
    private int controlDismissDialog = 0;
    private RegisterControl mContainer;

    private LoginViewComponent loginViewComponent;
    /**
     * The login dialog currently shown. It is replaced by each showLoginDialog call, set to null
     * after the continue button, and dismissed in onDestroy if still showing.
     */
    private Dialog mDialog;
    private PSLoadingUI loader;
    private String oldTitle;
    private RegisterPresenter registerPresenter;

    /**
     * Credentials stored by setCretendials. A non-empty email at initComponents time opens the
     * complete-register dialog straight away.
     */
    private String email;
    private String password;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the activity title before replacing it so onDestroy can put it back;
        // onSaveInstanceState also carries it across recreation.
        oldTitle = getActivity().getTitle().toString();
        getActivity().setTitle(R.string.register_toolbar_title);
    }

    @Override
    public void initComponents() {
        super.initComponents();
        loader = new PSLoadingUI(getContext());
        // The state listener is attached here, before the form can report any finished
        // registration.
        mContainer = (RegisterControl) rootView.findViewById(R.id.register_container);
        mContainer.setListener(getStateListener());
        registerPresenter = getPresenter().registerPresenter();

        // Runs only when setCretendials was called before the view was created; otherwise the
        // empty form is shown.
        if(!StringUtils.isEmpty(email)){
            setupCompleteRegister();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initComponents, which looks up the register container
        // inside it.
        rootView = inflater.inflate(R.layout.register_screen, container, false);
        initComponents();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * Takes effect only if called before onCreateView, because initComponents reads email once.
     */
    public void setCretendials(String email, String password) {
        this.email = email;
        this.password = password;
    }

    /**
     * Opens a continuable login dialog prefilled with the stored email and, at the same time,
     * requests platform data for those credentials. This lets onCompleteRegister finish the
     * registration without the user logging in again.
     */
    private void setupCompleteRegister() {
        String mainMessage = getResources().getString(R.string.register_complete);
        String continueMessage = getResources().getString(R.string.login_new_mail_text);
        RegisterData registerData = new RegisterData();

        registerData.setEmail(this.email);
        registerData.setPassword(this.password);

        // The last argument true makes any login typed into this dialog call platformData rather
        // than login.
        showLoginDialog(mainMessage, continueMessage, true, registerData, true);

        getPresenter().loginPresenter(loginListener).platformData(email, password);
    }

    /**
     * Shared by every LoginPresenter request in this fragment, both from setupCompleteRegister and
     * from the dialog's onLogin.
     */
    LoginPresenter.LoginListener loginListener = new LoginPresenter.LoginListener() {
        @Override
        public void onLoginSuccess(Credentials credentials) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("Login Ok");

            alert.setMessage(DataStorageApp.getDisplayNameTitle(getActivity()));
            alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        }

        @Override
        public void onLoginFogotPasswordSuccess() {

        }

        @Override
        public void onLoginFogotPasswordError(String message) {

        }

        @Override
        public void onLoginFail(String message) {
            // loginViewComponent is set by showLoginDialog and stays null if no dialog was ever
            // built.
            if (loginViewComponent != null) {
                loginViewComponent.setErrorStatus();
            }
        }

        @Override
        public void onLoginError(String message) {
            ApplicationUtilities.showAlertDialog(getActivity(), message);
        }

        @Override
        public void onCompleteRegister(PlatformDataResponseVO platformData) {
            // Copies only the non-null fields of the response, so missing ones keep RegisterData's
            // defaults. For example, a response with a name and email but no userDetail fills only
            // userName and email.
            RegisterData registerData = new RegisterData();

            if(platformData.getName() != null) {
                registerData.setUserName(platformData.getName());
            }
            if(platformData.getPassword() != null) {
                registerData.setPassword(platformData.getPassword());
            }
            if(platformData.getEmail() != null) {
                registerData.setEmail(platformData.getEmail());
            }
            if(platformData.getUserDetail() != null) {

                if(platformData.getUserDetail().getCpf() != null) {
                    registerData.setCPF(platformData.getUserDetail().getCpf());
                }
                if(platformData.getUserDetail().getPostalCode() != null) {
                    registerData.setPostalCode(platformData.getUserDetail().getPostalCode());
                }
                if(platformData.getUserDetail().getStreet() != null) {
                    registerData.setAddress(platformData.getUserDetail().getStreet());
                }
                if(platformData.getUserDetail().getNumber() != null) {
                    registerData.setAddressNumber(platformData.getUserDetail().getNumber());
                }
                if(platformData.getUserDetail().getComplement() != null) {
                    registerData.setAddressDetail(platformData.getUserDetail().getComplement());
                }
                if(platformData.getUserDetail().getDistrict() != null) {
                    registerData.setDistrict(platformData.getUserDetail().getDistrict());
                }
                if(platformData.getUserDetail().getCity() != null) {
                    registerData.setCity(platformData.getUserDetail().getCity());
                }
                if(platformData.getUserDetail().getFederationUnit() != null) {
                    registerData.setGovState(platformData.getUserDetail().getFederationUnit());
                }

            }
            SafePayRegister.completeRegister(registerData);
            // Set before dismissing so the dismiss listener reports 2 to closeDialogListen.
            controlDismissDialog = 2;
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    };


    /**
     * Maps each completion code from RegisterControl to an action. Codes not handled below do
     * nothing.
     */
    private StateListener getStateListener() {
        return new StateListener() {

            @Override
            public void onFinish(RegisterData registerData, int canal) {
                // Codes 1 and 2 show the same email-in-use texts and differ only in the final
                // flag. With code 2, logins from the dialog fetch platform data instead of doing a
                // plain login.
                if (canal == 1) {
                    String mainMessage = getResources().getString(R.string.login_email_in_use_message);
                    String continueMessage = getResources().getString(R.string.login_new_mail_text);
                    showLoginDialog(mainMessage, continueMessage, true, registerData, false);
                } else if (canal == 2) {
                    String mainMessage = getResources().getString(R.string.login_email_in_use_message);
                    String continueMessage = getResources().getString(R.string.login_new_mail_text);
                    showLoginDialog(mainMessage, continueMessage, true, registerData, true);
                } else if (canal == 3 || canal == 5 ||
                            canal == 4 || canal == 6) {
                    // Codes 3 to 6 show the document-in-use message, whose {0} placeholder becomes
                    // the document type and whose {1} placeholder becomes the masked document
                    // number.
                    String mainMessage = getResources().getString(R.string.login_document_in_use_message);
                    String document;
                    // user type 1 is a person (CPF), otherwise a company (CNPJ)
                    if (registerData.getUserType() == 1) {
                        document = StringManipulation.mask(registerData.getCPF(), "###.###.###-##");
                    } else {
                        document = StringManipulation.mask(registerData.getCNPJ(), "##.###.###/####-##");
                    }

                    // For user type 1, "CPF" replaces {0} and the CPF masked as ###.###.###-##
                    // replaces {1}. Otherwise "CNPJ" and the CNPJ masked as ##.###.###/####-## are
                    // used.
                    mainMessage = mainMessage.replace("{0}", registerData.getUserType() == 1 ? "CPF" : "CNPJ").replace("{1}", document);
                    String continueMessage = getResources().getString(R.string.login_new_mail_document_text);
                    // The continue option is kept only when the registration data says
                    // registration is enabled.
                    showLoginDialog(mainMessage, continueMessage, registerData.isRegistrationEnabled(), registerData, false);

                } else if (canal == 0) {
                    // Code 0 resets the form first, then asks the presenter to add a card, passing
                    // the container's view id.
                    SafePayRegister.reset(mContainer);
                    registerPresenter.addCardAfterRegister(getActivity(), registerData, mContainer.getId());
                }else if (canal == -1) {
                    // Code -1 reports the error message carried in the registration data, then
                    // resets the form.
                    registerPresenter.errorRegister(registerData.getErrorMessage());
                    SafePayRegister.reset(mContainer);
                }

            }

        };
    }

    /**
     * Builds and shows the login dialog: a fullscreen dialog on phones and a TabletDialog-styled
     * AlertDialog on tablets. A false canContinue hides the continue box. platformData chooses
     * whether dialog logins call platformData or login. If the fragment has no activity, nothing
     * is shown, although loginViewComponent has already been replaced.
     */
    private void showLoginDialog(CharSequence message, CharSequence continueText, boolean canContinue, final RegisterData registerData, final boolean platformData) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.login_dialog, null);
        loginViewComponent = (LoginViewComponent) view.findViewById(R.id.login_component);
        loginViewComponent.setEnableLoginInRegisterMode();
        FancySpinner fancySpinner = ((FancySpinner) view.findViewById(R.id.mail_selector));
        FancyEditField email = ((FancyEditField) view.findViewById(R.id.mail_field));
        FancyEditField fieldPassword = ((FancyEditField) view.findViewById(R.id.password_field));

        // Reset for each new dialog so the previous dialog's reason cannot carry over into this
        // one's dismiss.
        controlDismissDialog = 0;
        loginViewComponent.addOnEventListener(new LoginViewComponent.OnEventListener() {
            @Override
            public void onLogin(String username, String password) {

                if (platformData) {
                    getPresenter().loginPresenter(loginListener).platformData(username, password);
                } else {
                    getPresenter().loginPresenter(loginListener).login(username, password);
                }
            }

            @Override
            public void onForgotPassword(String username) {
            }

            @Override
            public void onCreateAccoount() {

                // Dismissing here leaves controlDismissDialog at 0, so closeDialogListen receives
                // 0 for the create-account path.
                mDialog.dismiss();
                loginViewComponent.findViewById(R.id.mail_field).requestFocus();

            }
        });

        // Without linked emails, the editable field shows registerData's email and focus moves to
        // the password. With linked emails, a spinner listing them replaces the field.
        if (registerData.getLinkedEmails() == null) {
            email.setVisibility(View.VISIBLE);
            fancySpinner.setVisibility(View.GONE);
            email.setValue(registerData.getEmail());
            fieldPassword.getEditTextReference().requestFocus();

        } else {
            fancySpinner.setVisibility(View.VISIBLE);
            fancySpinner.setItems(registerData.getLinkedEmails());
        }

        if (!canContinue) {
            view.findViewById(R.id.register_continue_option_box).setVisibility(View.GONE);
        }

        if (getActivity() != null) {
            if (!getResources().getBoolean(R.bool.is_tablet)) {
                FullscreenDialog.Builder dialog = new FullscreenDialog.Builder(getContext());
                dialog.setTitle(R.string.login_dialog_title);
                dialog.setView(view);
                dialog.hideIcon();
                mDialog = dialog.create();
            } else {
                androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.TabletDialog);
                mDialog = dialog.setView(view).create();
            }

            // The dialog is shown before the lookups below because they search the dialog's own
            // view hierarchy, not the inflated view.
            mDialog.show();

            TextView continueButton = (TextView) mDialog.findViewById(R.id.continue_this_register_button);
            TextView announcementText = (TextView) mDialog.findViewById(R.id.announcement_text);
            announcementText.setText(message);
            continueButton.setText(continueText);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recorded before dismiss so the dismiss listener reads 1.
                    controlDismissDialog = 1;
                    mDialog.dismiss();
                    mDialog = null;
                }
            });

            // Every close path ends here: the continue button, onCompleteRegister, create account
            // or any other dismissal. Each reports the reason recorded at that moment.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    SafePayRegister.closeDialogListen(controlDismissDialog);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the form state and both titles. onViewStateRestored reads the same keys back.
        outState.putParcelable("REGISTER_CONTROL", mContainer.onSaveInstanceState());
        outState.putString("OLD_TITLE", oldTitle);
        outState.putString("TITLE", getActivity().getTitle().toString());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {

        // The bundle is null on first creation, so the form and title are restored only after
        // recreation.
        if (savedInstanceState != null) {
            mContainer.onRestoreInstanceState(savedInstanceState.getParcelable("REGISTER_CONTROL"));
            oldTitle = savedInstanceState.getString("OLD_TITLE");
            getActivity().setTitle(savedInstanceState.getString("TITLE"));
        }

        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the title saved in onCreate, or the restored one, and closes any open dialog
        // so it does not outlive the fragment.
        getActivity().setTitle(oldTitle);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mContainer = null;
    }

    @Override
    public boolean onBackPressed() {
        if (mContainer != null) {
            // The result is the inverse of RegisterControl.back(). With no container, true is
            // returned.
            boolean mReturn = mContainer.back();
            return !mReturn;
        }
        return true;
    }

    @Override
    public void onHomeButtonPressed() {
        if (rootView != null) {
            // Disables the root view, resets the form, then pops this fragment off the back stack.
            rootView.setEnabled(false);
        }
        if (mContainer != null) {
            SafePayRegister.reset(mContainer);
        }
        getFragmentManager().popBackStack();
    }

}
