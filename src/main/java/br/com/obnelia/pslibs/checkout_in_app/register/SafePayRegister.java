/*
 * Static entry point of a registration flow. start inflates a base layout into the host and keeps
 * one flow state presenter and its config in static fields. It then hands the inner container to a
 * phone screen manager. save and restore carry the config as a Parcelable and the presenter as
 * Gson JSON through a Bundle. back defers to the screen manager and tears the flow down when the
 * manager does not handle it. Every caller in the process shares these statics.
 */
package br.com.obnelia.pslibs.checkout_in_app.register;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.api.Configuration;
import br.com.obnelia.pslibs.checkout_in_app.register.api.RegisterApi;
import br.com.obnelia.pslibs.checkout_in_app.register.listener.StateListener;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.view.DialogHostClosedObserver;
import br.com.obnelia.pslibs.checkout_in_app.register.view.ScreenManager;
import br.com.obnelia.pslibs.checkout_in_app.register.view.screen.PhoneScreenManager;
import br.com.obnelia.pslibs.checkout_in_app.register.view.screen.RegisterScreen;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterConfig;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;

import com.google.gson.Gson;

public class SafePayRegister {

    public static final int RESULT_CODE_ERROR = -1;

    public static final int RESULT_CODE_SUCCESS = 0;

    public static final int RESULT_CODE_EMAIL_ALREADY_REGISTERED = 1;

    public static final int RESULT_CODE_EMAIL_ALREADY_REGISTERED_PLATFORM = 2;

    public static final int RESULT_CODE_CPF_ALREADY_REGISTERED_1 = 3;

    public static final int RESULT_CODE_CPF_ALREADY_REGISTERED_2 = 4;

    public static final int RESULT_CODE_CNPJ_ALREADY_REGISTERED_1 = 5;

    public static final int RESULT_CODE_CNPJ_ALREADY_REGISTERED_2 = 6;

    private static final String STATE_FLAG = "SAFE_PAY_REGISTER_STATE";

    private static final String REGISTER_CONFIG_FLAG = "REGISTER_CONFIG_FLAG";

    /**
     * This one static instance is passed to addView for each base view, making it fill the host in
     * both directions.
     */
    public final static LinearLayout.LayoutParams FILL_CONTAINER = new
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    /**
     * Null until the first start or restore, and set back to null by reset.
     */
    private static FlowStatePresenter sState;

    private static ScreenManager mScreenManager;

    private static RegisterConfig mRegisterConfig;

    /**
     * In this class it only gates logging: a non-null value turns log output on.
     */
    private static String mTestServer = null;

    private static DialogHostClosedObserver mDialogHostClosedObserver;

    public static void start(ViewGroup host, RegisterConfig registerConfig, StateListener listener) {
        // When a presenter already exists, whether from an earlier start or from restore, only the
        // listener is replaced, and the registerConfig argument is ignored in favour of the stored
        // config.
        if (sState == null) {
            sState = new FlowStatePresenter(registerConfig, listener);
            mRegisterConfig = registerConfig;
        } else sState.attachListener(listener);

        // A new screen manager is built on every start from the stored config, which is not
        // necessarily the argument passed in.
        mScreenManager = new PhoneScreenManager(mRegisterConfig);
        show(initialize(host));
    }

    public static void enableTestServer(final String ip) {
        mTestServer = ip;
    }

    public static RegisterApi getApi() {
        return new Configuration().getApi();
    }

    private static ViewGroup initialize(ViewGroup host) {
        LayoutInflater INFLATER = (LayoutInflater) host.getContext()
                                                       .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with no parent and attachToRoot false leaves sizing to the FILL_CONTAINER
        // params used below.
        View $ = INFLATER.inflate(R.layout.base_register_screen, null, false);
        host.addView($, FILL_CONTAINER);
        // Screens go into the inner screen_container, not the inflated root.
        return ( ViewGroup ) $.findViewById(R.id.screen_container);
    }

    private static void show(final ViewGroup container) {
        mScreenManager.show(container);
    }

    public static void changeScreen(final ViewGroup container, final RegisterScreen target) {
        mScreenManager.changeScreen(container, target);
    }

    public static void save(Bundle state) {
        Gson gson = new Gson();
        // The config is written even when it is null; the state JSON is written only while a
        // presenter exists.
        state.putParcelable(REGISTER_CONFIG_FLAG, mRegisterConfig);
        if (sState != null)
            state.putString(STATE_FLAG, gson.toJson(sState));
    }

    public static void restore(Bundle state) {
        // Config and presenter are restored together, so a later start reuses that pair.
        if (state.containsKey(STATE_FLAG)) {
            Gson gson = new Gson();
            sState = gson.fromJson(state.getString(STATE_FLAG), FlowStatePresenter.class);
            mRegisterConfig = state.getParcelable(REGISTER_CONFIG_FLAG);
        }
    }

    public static void onDestroy() {
        // Unlike reset, this keeps the reference in sState after disposing it.
        if (sState != null)
            sState.dispose();
    }

    public static void log(String message) {
        if (mTestServer != null)
            Log.d("REGISTER_LIB", message);
    }

    public static boolean back(ViewGroup container) {
        boolean handled;
        // When the screen manager cannot go back, the flow is reset and false is still returned.
        if (!(handled = mScreenManager.back(container)))
            reset(container);
        return handled;
    }

    /**
     * A null container is allowed; then only the state is dropped.
     */
    public static void reset(final ViewGroup container) {
        if (container != null)
            container.removeAllViews();

        if (sState != null) sState.dispose();
        sState = null;
    }

    public static FlowStatePresenter getState() {
        return sState;
    }

    public static void attachDialogHostObserver(DialogHostClosedObserver dialogHostClosedObserver) {
            mDialogHostClosedObserver = dialogHostClosedObserver;
        }

    public static void closeDialogListen(int response) {
        if (mDialogHostClosedObserver != null) mDialogHostClosedObserver.onDialogClose(response);
    }

    /**
     * Requires an active presenter; after reset, or before start or restore, sState is null and
     * this throws.
     */
    public static void completeRegister(RegisterData data) {
        sState.setCompleteRegisterOn(data);
    }

    /**
     * Assumes host holds the base layout from start and that the first child of screen_container
     * is a RegisterScreen.
     */
    public static void resume(ViewGroup host) {
        ( (RegisterScreen) (( ViewGroup ) host.findViewById(R.id.screen_container))
                .getChildAt(0))
                .resume();
    }
}
