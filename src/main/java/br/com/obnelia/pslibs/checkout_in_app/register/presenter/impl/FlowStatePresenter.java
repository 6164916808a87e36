/*
 * Tracks the step of the registration flow, the data collected so far, and the configuration. The
 * constructor picks the first step from the config's register type. Callers then move the flow
 * with setStep. When the step is one of 263 through 270, setStep reports the current RegisterData
 * and the matching SafePayRegister result code to the attached StateListener; other steps are only
 * stored. dispose and attachListener let the listener be dropped and replaced.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl;

import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.listener.StateListener;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterConfig;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;

public class FlowStatePresenter {

    /**
     * Current flow step; only setStep and the constructor change it.
     */
    private int mStep;
    private StateListener mStateListener;
    private RegisterConfig mRegisterConfig;
    private RegisterData mData;
    /**
     * Set to true by setCompleteRegisterOn and never reset by this class.
     */
    private boolean completeRegister = false;

    public FlowStatePresenter(RegisterConfig registerConfig, StateListener stateListener) {
        this.mStep = 256;
        this.mData = new RegisterData();

        attachListener(stateListener);

        mRegisterConfig = registerConfig;
        // registerConfig must not be null here. For example, a register type of 48 keeps the start
        // step at 256, and any other type starts at 257.
        if (registerConfig.getRegisterType() != 48) {
            this.mStep = 257;
        }

    }

    public int getStep() {
        return this.mStep;
    }

    public void setStep(int step) {

        // The step is stored before the listener is notified, so getStep already returns the
        // terminal step inside onFinish.
        this.mStep = step;

        // Terminal steps are reported to the listener with their finish status.
        if (step == 263) {
            mStateListener.onFinish(this.mData, SafePayRegister.RESULT_CODE_EMAIL_ALREADY_REGISTERED);
        } else if (step == 264) {
            mStateListener.onFinish(this.mData, SafePayRegister.RESULT_CODE_EMAIL_ALREADY_REGISTERED_PLATFORM);
        } else if (step == 265) {
            mStateListener.onFinish(this.mData, SafePayRegister.RESULT_CODE_CPF_ALREADY_REGISTERED_1);
        } else if (step == 266) {
            mStateListener.onFinish(this.mData, SafePayRegister.RESULT_CODE_CPF_ALREADY_REGISTERED_2);
        } else if (step == 267) {
            mStateListener.onFinish(this.mData, SafePayRegister.RESULT_CODE_CNPJ_ALREADY_REGISTERED_1);
        } else if (step == 268) {
            mStateListener.onFinish(this.mData, SafePayRegister.RESULT_CODE_CNPJ_ALREADY_REGISTERED_2);
        } else if (step == 269) {
            mStateListener.onFinish(this.mData, SafePayRegister.RESULT_CODE_SUCCESS);
        } else if (step == 270) {
            mStateListener.onFinish(this.mData, SafePayRegister.RESULT_CODE_ERROR);
        }

    }

    public RegisterData getData() {
        return this.mData;
    }

    /**
     * Swaps in a fresh object rather than clearing fields, so any reference taken earlier through
     * getData still holds the old values.
     */
    public void clearData() {
        this.mData = new RegisterData();
    }

    public RegisterConfig getRegisterConfig() {
        return this.mRegisterConfig;
    }

    public void setRegisterConfig(RegisterConfig registerConfig) {
        this.mRegisterConfig = registerConfig;
    }

    /**
     * This changes the shared config object in place, so anyone holding getRegisterConfig sees the
     * new type. It does not recompute the current step.
     */
    public void setRegisterType(int registerType) {
        this.mRegisterConfig.setRegisterType(registerType);
    }

    /**
     * After this, a terminal setStep has no listener until attachListener is called again.
     */
    public void dispose() {
        this.mStateListener = null;
    }

    public void attachListener(StateListener stateListener) {
        this.mStateListener = stateListener;
    }

    /**
     * Replaces the collected data with the given object and marks the registration as complete;
     * the current step is not changed.
     */
    public void setCompleteRegisterOn(RegisterData data) {
        this.mData = data;
        this.completeRegister = true;
    }

    public boolean isCompleteRegister() {
        return completeRegister;
    }
}
