/*
 * Hosts the login view component and routes its login, forgot-password and create-account events
 * to a LoginPresenter. For the network actions, a loading dialog is shown first. Results come back
 * through loginListener. A normal login shows a welcome message and advances through the wallet
 * screen manager. An account registered only on the platform instead continues registration in a
 * RegisterFragment, with the typed email and password. The view is inflated once and reused, and
 * the activity title is swapped in onCreate and restored in onDestroy.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.LoginPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.ApplicationUtilities;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.components.LoginViewComponent;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.Credentials;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PlatformDataResponseVO;
import br.com.obnelia.pslibs.ui.PSLoadingUI;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class LoginFragment extends BaseFragment {

    public static final String TAG = "LoginFragment";
    protected LoginViewComponent loginViewComponent;
    private LoginPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the current title so onDestroy can restore it before this screen's title replaces
        // it.
        oldTitle = getActivity().getTitle().toString();
        getActivity().setTitle(R.string.login_toolbar_title);
    }

    @Override
    public void initComponents() {
        super.initComponents();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loginViewComponent = (LoginViewComponent) rootView.findViewById(R.id.login_component);
        loginViewComponent.addOnEventListener(onEventListener);
        // The presenter reports back through loginListener, a field already initialized when the
        // fragment was constructed.
        presenter = getPresenter().loginPresenter(loginListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first call the view is inflated and wired up. On later calls the same view is
        // returned and the top back-stack entry is popped.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.login_screen, container, false);
            initComponents();
        }else{
            getFragmentManager().popBackStack();
        }
        return rootView;
    }

    LoginViewComponent.OnEventListener onEventListener = new LoginViewComponent.OnEventListener() {
        @Override
        public void onLogin(String username, String password) {
            // The dialog is dismissed in the matching loginListener callback.
            mLoading = new PSLoadingUI(getContext());
            mLoading.show();
            presenter.login(username, password);
        }

        @Override
        public void onForgotPassword(String email) {
            mLoading = new PSLoadingUI(getContext());
            mLoading.show();
            presenter.forgotPassword(email);
        }

        @Override
        public void onCreateAccoount() {
            // Validation is switched off while leaving for registration, and onResume switches it
            // back on when this screen returns.
            loginViewComponent.enableValidate(false);
            getFlowManager().replaceFragment(new RegisterFragment(), "RegisterFragment");
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables validation each time the fragment resumes, undoing the switch made in
        // onCreateAccoount.
        loginViewComponent.enableValidate(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("OLD_TITLE", oldTitle);
        outState.putString("TITLE", getActivity().getTitle().toString());
    }


    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            oldTitle = savedInstanceState.getString("OLD_TITLE");
            getActivity().setTitle(savedInstanceState.getString("TITLE"));
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().setTitle(oldTitle);
        stopLoading();
        mLoading = null;
    }

    @Override
    public void onHomeButtonPressed() {
        // The back stack is popped only when no RegisterFragment is among the manager's fragments;
        // otherwise the home press does nothing here.
        List<Fragment> fragmentList = getFragmentManager().getFragments();
        boolean popStackControl = true;
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof RegisterFragment) {
                popStackControl = false;
                break;
            }
        }

        if (popStackControl) {
            this.getFragmentManager().popBackStack();
        }

    }

    /**
     * The login success, fail and error callbacks call dismiss on mLoading directly, so they rely
     * on onLogin having created it. The forgot-password callbacks go through stopLoading instead.
     */
    public LoginPresenter.LoginListener loginListener = new LoginPresenter.LoginListener() {
        @Override
        public void onLoginSuccess(Credentials credentials) {
            mLoading.dismiss();
            // A null status takes the else branch, the same as any other status.
            if (credentials.getStatus() != null && credentials.getStatus().equals("REGISTERED_ON_PLATFORM_ONLY")) {
                completeRegister(loginViewComponent.getEmail(), loginViewComponent.getPassword());
            } else {
                Snackbar.make(rootView, "Bem vindo! " + DataStorageApp.getDisplayNameTitle(getActivity()), Snackbar.LENGTH_LONG).show();
                PSCheckoutWallet.getScreenManager().nextScreen();
            }
        }

        @Override
        public void onLoginFail(String error) {
            mLoading.dismiss();
            // A rejected login only marks the form's error state, whereas onLoginError shows the
            // message in an alert dialog.
            loginViewComponent.setErrorStatus();
        }

        @Override
        public void onLoginError(String error) {
            mLoading.dismiss();
            ApplicationUtilities.showAlertDialog(getActivity(), error);
        }

        @Override
        public void onLoginFogotPasswordSuccess() {
            // Dismisses the loading dialog through stopLoading before showing the confirmation.
            stopLoading();
            loginViewComponent.showForgotPasswordConfirmation();
        }

        @Override
        public void onLoginFogotPasswordError(String error) {
            stopLoading();
            Snackbar.make(rootView, error, Snackbar.LENGTH_LONG).show();
        }

        @Override
        public void onCompleteRegister(PlatformDataResponseVO platformDataResponseVO) {
        }
    };

    /**
     * Passes the credentials typed into the login form to a new RegisterFragment and swaps it in
     * without animation.
     */
    public void completeRegister(String email, String password) {
        RegisterFragment registerFragment = new RegisterFragment();
        registerFragment.setCretendials(email, password);
        getFlowManager().replaceFragmentWithoutAnimation(registerFragment, "RegisterFragment");
    }

}
