/*
 * Moves the registration flow between screens by building argument Bundles and handing fragments
 * to a shared FragmentFlowManager. Success, failure, closing and adding a card after registration
 * each map to one fragment change. The KEY_ constants are the argument names those fragments read.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.AddCardAfterRegisterFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.FailRegisterFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.SuccessRegisterFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.util.FragmentFlowManager;

import com.google.gson.Gson;

public class RegisterPresenter {

    public static final String KEY_REGISTER_DATA = "VALIDATOR_PRE_APPROVAL";
    public static final String KEY_CARD_OK = "CARD_OK";
    public static final String KEY_EMAIL_ARG = "EMAIL";
    public static final String KEY_ERROR_ARG = "ERROR";
    private Context context;
    private FragmentFlowManager flowManager;

    public RegisterPresenter(Context context, FragmentFlowManager flowManager) {
        this.context = context;
        this.flowManager = flowManager;
    }

    /**
     * The success screen gets the email and whether a main card exists. It uses the state-loss
     * replace, unlike the other transitions here.
     */
    public void completeRegister(String email, boolean hasMainCard){
        Bundle args = new Bundle();
        args.putString(KEY_EMAIL_ARG, email);
        args.putBoolean(KEY_CARD_OK, hasMainCard);
        SuccessRegisterFragment preApprovalSuccessFragment = new SuccessRegisterFragment();
        flowManager.replaceFragmentStateLoss(preApprovalSuccessFragment, args, "SuccessRegisterFragment");
    }

    public void errorRegister(String errorMessage){
        Bundle args = new Bundle();
        args.putString(KEY_ERROR_ARG, errorMessage);
        FailRegisterFragment failRegisterFragment = new FailRegisterFragment();
        flowManager.replaceFragment(failRegisterFragment, args, "FailRegisterFragment");
    }

    /**
     * Closes two screens in a row and then returns the flow to login.
     */
    public void closeRegister(){
        flowManager.closeCurrent();
        flowManager.closeCurrent();
        flowManager.registerBackToLogin();
    }

    /**
     * The token is saved before the fragment opens so later wallet calls can use it. The whole
     * RegisterData is passed as a JSON string under KEY_REGISTER_DATA, and the container is set
     * directly on the fragment rather than through the Bundle.
     */
    public void addCardAfterRegister(Activity activity, RegisterData registerData, int mContainer) {
        Bundle args = new Bundle();
        DataStorageApp.setToken(activity, registerData.getToken());
        String regData = new Gson().toJson(registerData);
        args.putString(KEY_REGISTER_DATA, regData);
        AddCardAfterRegisterFragment addCardAfterRegisterFragment = new AddCardAfterRegisterFragment();
        addCardAfterRegisterFragment.setPagSeguroContainer(mContainer);
        flowManager.replaceFragment(addCardAfterRegisterFragment, args, "AddCardAfterRegisterFragment");
    }
}
