/*
 * Chooses which library screen goes into an activity's container, and shows the login fragment
 * first whenever PagSegUtil.isLogged is false. When the user is logged out, pay and listCards show
 * login and record the wanted screen in a static field, and pay also stores the request. A later
 * nextScreen call replays that screen, and falls back to the card list when none is recorded.
 * themeFactory paints the status bar and action bar with library colours before the login or card
 * list appears. Fragment changes go through a FragmentFlowManager whose shared bundle carries the
 * container id under "pagSeguroContainer".
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.PaymentPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PagSegUtil;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.ListCardsFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.LoginFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSCheckoutRequest;

public class ScreenManager {

    private Activity mActivity;
    private int mContainer;
    /**
     * Static, so a pending screen recorded by one instance is seen by the next one that
     * getInstance creates.
     */
    private static Screen screen;

    private PSCheckoutRequest pagSeguroRequest;
    private PSCheckoutListener pSCheckoutListener;

    private FragmentFlowManager flowManager;

    /**
     * getInstance builds a new instance on every call and overwrites this field, so earlier
     * instances are never reused.
     */
    private static ScreenManager screenManager;

    public enum Screen {
        LIST_CARDS, PAYMENT
    }

    public ScreenManager(Activity activity, int container) {
        this.mActivity = activity;
        this.mContainer = container;
        // The cast requires the activity to be a FragmentActivity, otherwise a ClassCastException
        // is thrown here.
        flowManager = new FragmentFlowManager(((FragmentActivity) mActivity).getSupportFragmentManager(), mContainer, buildBundle());
    }

    public static ScreenManager getInstance(Activity activity, int container) {
        screenManager = new ScreenManager(activity, container);
        return screenManager;
    }

    private Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("pagSeguroContainer", mContainer);
        return bundle;
    }

    public void login() {

        themeFactory();

        LoginFragment loginFragment = new LoginFragment();

        flowManager.replaceFragment(loginFragment, "LoginFragment");
    }

    public void pay(PSCheckoutRequest pagSeguroRequest, PSCheckoutListener listener) {
        // If the user is not logged in, this call has already shown the login fragment by the time
        // it returns false.
        if (isLoggedInOrShowLogin()) {
            new PaymentPresenter(mActivity, mContainer).pay(pagSeguroRequest, PSCheckoutWallet.listener);
        } else {
            this.pagSeguroRequest = pagSeguroRequest;
            this.pSCheckoutListener = listener;
            // Kept so that nextScreen can start the payment with this request once login has
            // finished.
            screen = Screen.PAYMENT;
        }
    }

    public void listCards() {

        themeFactory();

        if (isLoggedInOrShowLogin()) {
            ListCardsFragment listCardsFragment = new ListCardsFragment();
            Bundle bundle = new Bundle();
            // The card list gets PAYMENT_FLOW = true plus the container id. The flow manager below
            // is built with this same bundle, so replaceFragment sets it as the arguments again.
            bundle.putBoolean("PAYMENT_FLOW", true);
            bundle.putAll(buildBundle());
            listCardsFragment.setArguments(bundle);

            FragmentFlowManager fragmentFlowManager = new FragmentFlowManager(
                    ((FragmentActivity) mActivity).getSupportFragmentManager(),
                    mContainer,
                    bundle
            );
            fragmentFlowManager.replaceFragment(listCardsFragment, "LoginFragment");

        } else {
            screen = Screen.LIST_CARDS;
        }
    }

    /**
     * Returns the login state and, as a side effect, shows login when the user is logged out.
     * Callers must not show another screen when it returns false.
     */
    private boolean isLoggedInOrShowLogin() {
        boolean isLogged = PagSegUtil.isLogged(mActivity);
        if (isLogged) {
            return true;
        } else {
            login();
            return false;
        }
    }

    public void nextScreen() {
        // screen is null only if no pay or listCards call has ever met a logged-out user. It is
        // never cleared, so calling nextScreen again repeats the last pending screen; for example,
        // PAYMENT runs pay again with the stored request.
        screen = (screen == null) ? defaultScreen() : screen;

        switch (screen) {
            case LIST_CARDS:
                // listCards checks the login again. If the user is still logged out it shows login
                // once more and records LIST_CARDS.
                listCards();
                break;
            case PAYMENT:
                new PaymentPresenter(mActivity, mContainer).pay(pagSeguroRequest, PSCheckoutWallet.listener);
                break;
            default:
                break;
        }
    }

    private Screen defaultScreen() {
        return Screen.LIST_CARDS;
    }

    public Context getContext() {
        // The application context outlives the activity, so holding it does not keep the activity
        // alive.
        return mActivity.getApplicationContext();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void themeFactory() {

        // Window.setStatusBarColor exists only from API 21, so the status bar is left as it is on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.ps_lib_color_primary_dark));
        }
        // getSupportActionBar returns null when the theme has no action bar, so the activity must
        // have one.
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.ps_lib_color_primary)));
        } else {
            // Activity.getActionBar exists from API 11, which is why it is guarded here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getActivity().getActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.ps_lib_color_primary)));
            }
        }
    }

    public void closeLib() {
        flowManager.closeAllFragments();
    }
}
