/*
 * Runs the login flow for the wallet. login first checks the stored phone-state permission and
 * requests it if missing; otherwise it asks DnaManager for a device identification and, when that
 * succeeds, sends the seller, email, password, IMEI, device model and identification to the wallet
 * service. A successful login stores the token, name and email in DataStorageApp before notifying
 * the listener. platformData and forgotPassword are separate service calls that report through the
 * same LoginListener. An INVALID_LOGIN error code goes to onLoginFail, other service failures go
 * to onLoginError, and network errors are reported with the error_network string.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaId;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaManager;
import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.service.impl.WalletServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PagSegUtil;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.Credentials;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.ErrorCode;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PlatformDataResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.RestResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.SetupVO;

public class LoginPresenter {

    /**
     * Must be an AppCompatActivity whenever login has to request a permission, because of the cast
     * in login.
     */
    private Context mContext;
    private LoginListener loginListener;
    private WalletServiceImpl service;
    private DnaId mDnaId;
    /**
     * getDnaId requests a new identification only while this is false; doLogin sets it after a
     * network error when no identification is held.
     */
    private boolean dnaFail;

    public interface LoginListener {

        void onCompleteRegister(PlatformDataResponseVO credentials);

        void onLoginSuccess(Credentials credentials);

        void onLoginError(String error);

        void onLoginFail(String message);

        void onLoginFogotPasswordSuccess();

        void onLoginFogotPasswordError(String error);
    }

    public LoginPresenter(Context context, LoginListener loginListener) {
        mContext = context;
        this.loginListener = loginListener;
        service = new WalletServiceImpl();
    }

    public void login(final String email, final String password) {
        if (!DataStorageApp.isPermissionPhoneState(mContext)) {
            // After the request, login returns without contacting the service, and nothing in this
            // method resumes the login once permission is granted.
            PermissionManager.requestPermission((AppCompatActivity) mContext);
        } else {
            getDnaId(email, password);
        }
    }

    public void platformData(final String email, final String password) {
        // Unlike doLogin, this setup sends empty IMEI and model values and no identification.
        SetupVO setupVO = new SetupVO(PSCheckoutWallet.getSeller(), email, password, "", "", null);
        service.platformData(setupVO, new Callback<PlatformDataResponseVO>() {
            @Override
            public void onSuccess(PlatformDataResponseVO response) {
                // The password the user typed is put on the response before it reaches
                // onCompleteRegister.
                response.setPassword(password);
                loginListener.onCompleteRegister(response);
            }

            @Override
            public void onError(Exception e) {
                loginListener.onLoginError(mContext.getResources().getString(R.string.error_network));
            }

            @Override
            public void onFailed(Exception e, String errorCode) {
                // A null errorCode throws a NullPointerException here; only the INVALID_LOGIN code
                // counts as a credential failure.
                if (errorCode.equals(ErrorCode.INVALID_LOGIN.getCode())) {
                    loginListener.onLoginFail(e.getMessage());
                } else {
                    loginListener.onLoginError(e.getMessage());
                }
            }
        });
    }

    public void forgotPassword(String email) {
        // Success has no payload for the listener. Network errors report the error_network string,
        // and service failures report the exception message.
        service.forgotLogin(email, new Callback<RestResponseVO>() {
            @Override
            public void onSuccess(RestResponseVO response) {
                loginListener.onLoginFogotPasswordSuccess();
            }

            @Override
            public void onError(Exception e) {
                loginListener.onLoginFogotPasswordError(mContext.getResources().getString(R.string.error_network));
            }

            @Override
            public void onFailed(Exception e, String errorCode) {
                if (errorCode.equals(ErrorCode.FAILURE_EMAIL_CONFIRMATION_DISPATCH)) {
                    loginListener.onLoginFogotPasswordError(e.getMessage());
                } else {
                    loginListener.onLoginFogotPasswordError(e.getMessage());
                }
            }
        });
    }

    private void getDnaId(final String email, final String password) {
        if(!dnaFail){
            dnaFail = false;
            dnaFail = false;
            // The identifier passed here is a fixed client label. The returned value is replaced
            // by the one given to onDnaSuccess before doLogin reads it.
            mDnaId = DnaManager.requestNewIdentification(mContext, "checkout-in-app:0.0.3", null, new DnaManager.DnaListener() {
                @Override
                public void onDnaSuccess(DnaId dnaId) {
                    mDnaId = dnaId;
                    doLogin(email, password);
                }

                @Override
                public void onDnaFail(final String message) {
                    // If identification fails, no login request is sent, and the failure is shown
                    // as a network error.
                    loginListener.onLoginError(mContext.getResources().getString(R.string.error_network));
                }
            });
        }
    }

    private void doLogin(final String email, final String password) {
        // Reads mDnaId.getId(), so this method must run only after onDnaSuccess has set mDnaId.
        SetupVO setupVO = new SetupVO(PSCheckoutWallet.getSeller(), email, password, PagSegUtil.getIMEI(mContext), PagSegUtil.getDeviceModel(mContext), mDnaId.getId());
        service.login(setupVO, new Callback<Credentials>() {
            @Override
            public void onSuccess(Credentials result) {
                // The session data is stored before onLoginSuccess, so the listener can already
                // read the token. The name is saved under three separate keys.
                DataStorageApp.setToken(mContext, result.getToken());
                DataStorageApp.setDisplayNameTitle(mContext, result.getName());
                DataStorageApp.setUserNameTitle(mContext, result.getName());
                DataStorageApp.setUserName(mContext, result.getName());
                DataStorageApp.setEmail(mContext, result.getEmail());
                loginListener.onLoginSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                // Only a network error with no identification and no earlier retry sets dnaFail
                // and calls login again; every other network error reports error_network.
                if(mDnaId==null && !dnaFail){
                    dnaFail = true;
                    login(email, password);
                }else {
                    loginListener.onLoginError(mContext.getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailed(Exception e, String errorCode) {
                if (errorCode.equals(ErrorCode.INVALID_LOGIN.getCode())) {
                    loginListener.onLoginFail(e.getMessage());
                } else {
                    loginListener.onLoginError(e.getMessage());
                }
            }
        });
    }

}
