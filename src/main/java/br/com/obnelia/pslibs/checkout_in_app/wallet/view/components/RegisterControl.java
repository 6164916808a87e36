/*
 * Hosts the SafePayRegister card-registration flow in a vertical layout, configured with the app
 * name, card registration on and seller credentials from PSCheckoutWallet. The flow reports to a
 * forwarding listener that this view owns, which relays onFinish to whatever listener setListener
 * last stored. This lets the host's listener be swapped or cleared on detach while the flow keeps
 * one stable listener. Saved state bundles the base view state, the flow's own state and a keep
 * flag, and onRestoreInstanceState unpacks them.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.components;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.listener.StateListener;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterConfig;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.api.helper.Environment;

public class RegisterControl extends LinearLayout {

    /**
     * Becomes true only when onRestoreInstanceState reads the flag that onSaveInstanceState always
     * writes as true.
     */
    private boolean mKeepState = false;

    private StateListener mRealListener;

    /**
     * This field initialiser runs after the superclass constructor and before init, so
     * getResources works here. PSCheckoutWallet must already hold a seller when this view is
     * constructed.
     */
    private RegisterConfig config = new RegisterConfig.Builder()
            .setAppName(getResources().getString(R.string.ps_lib_app_name))
            .setCardRegisterOn()
            .setSeller(PSCheckoutWallet.getSeller().getEmail(), PSCheckoutWallet.getSeller().getToken())
            .setRegisterType(16).create();

    /**
     * This listener is never replaced, so the flow can keep it across restores. The null check
     * drops results that arrive before setListener or after detach.
     */
    private StateListener mFakeListener = new StateListener() {

        @Override
        public void onFinish(RegisterData data, int errorCode) {
            if (mRealListener != null)
                mRealListener.onFinish(data, errorCode);

        }
    };

    public RegisterControl(Context context) {
        super(context);

        this.init();
    }

    public RegisterControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init();
    }

    public RegisterControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.init();
    }

    public RegisterControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);

        // Outside production, the flow is pointed at the environment's registration base URL
        // before it starts.
        if (PSCheckoutWallet.getEnvironment() != Environment.PRODUCTION)
            SafePayRegister.enableTestServer(PSCheckoutWallet.getEnvironment().getBaseURLRegister());

        // The flow starts at construction; onAttachedToWindow may reset it and start it again.
        SafePayRegister.start(this, this.config, this.mFakeListener);
    }

    @Override
    protected void onAttachedToWindow() {
        // Unless state was restored, attaching resets the flow begun in init and starts it again.
        // Either way the flow reports through the forwarding listener, which reaches the listener
        // given to setListener.
        if (!this.mKeepState) {
            SafePayRegister.reset(this);

            SafePayRegister.start(this, this.config, this.mFakeListener);
        } else if (SafePayRegister.getState() != null)
            SafePayRegister.getState().attachListener(this.mFakeListener);

        super.onAttachedToWindow();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcel = super.onSaveInstanceState();

        Bundle b = new Bundle();
        // Wrapping the superclass state under BASE lets onRestoreInstanceState hand exactly that
        // parcel back to the superclass.
        b.putParcelable("BASE", parcel);
        b.putBoolean("KEEP", true);

        // The flow writes its own state into the same bundle so that restore can rebuild it.
        SafePayRegister.save(b);

        return b;
    }

    public void setListener(StateListener listener) {
        this.mRealListener = listener;
    }

    public boolean back() {
        // Delegates back navigation to the flow and returns whatever the flow reports.
        return SafePayRegister.back(this);
    }

    @Override
    public void onRestoreInstanceState(Parcelable p) {
        // Any state that is not a Bundle goes to the superclass unchanged, and mKeepState stays
        // false.
        if (p instanceof Bundle) {
            Bundle b = (Bundle) p;

            // The flow state is restored before the base parcel is unwrapped for the superclass.
            SafePayRegister.restore(b);

            p = b.getParcelable("BASE");

            this.mKeepState = b.getBoolean("KEEP");
        }
        super.onRestoreInstanceState(p);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clearing the host listener means results after detach are ignored until setListener is
        // called again.
        this.mRealListener = null;
    }
}
