/*
 * Implements WalletService as a thin layer over the single WalletApi instance that Configuration
 * supplies in the constructor. Each method passes its arguments unchanged to one WalletApi method
 * and enqueues the returned call instead of running it in place. It wraps the caller's Callback in
 * a ResponseListener of the same result type, so results are delivered through that callback
 * rather than returned. The walletApi field is the only shared state, so the methods need no
 * particular call order among themselves.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.service.impl;

import br.com.obnelia.pslibs.checkout_in_app.wallet.api.Configuration;
import br.com.obnelia.pslibs.checkout_in_app.wallet.api.WalletApi;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.ResponseListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.service.WalletService;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.Credentials;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PaymentCheckStatusResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PaymentCheckStatusVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PaymentOneClickResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PlatformDataResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.RemoveCardVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.RestResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.SetupVO;

public class WalletServiceImpl implements WalletService {

    /**
     * Set once in the constructor, used by every method and never replaced afterwards.
     */
    private WalletApi walletApi;

    public WalletServiceImpl(){
        walletApi = Configuration.getApi(WalletApi.class);
    }

    @Override
    public void login(SetupVO setupVO, final Callback<Credentials> callback) {
        walletApi.login(setupVO).enqueue(new ResponseListener<Credentials>(callback));
    }

    @Override
    public void platformData(SetupVO setupVO, final Callback<PlatformDataResponseVO> callback) {
        walletApi.platformData(setupVO).enqueue(new ResponseListener<PlatformDataResponseVO>(callback));
    }

    @Override
    public void forgotLogin(String email, final Callback<RestResponseVO> callback) {
        walletApi.forgotLogin(email).enqueue(new ResponseListener<RestResponseVO>(callback));
    }

    @Override
    public void getListCards(String token, CardsOneClickVO cardsOneClickVO, final Callback<CardsOneClickResponseVO> callback) {
        // The card list comes from WalletApi's cardsOneClick method, with the token passed
        // alongside the request object.
        walletApi.cardsOneClick(token, cardsOneClickVO).enqueue(new ResponseListener<CardsOneClickResponseVO>(callback));
    }

    @Override
    public void oneClickPayment(String token, PSCheckoutRequest pagSeguroRequest, Callback<PaymentOneClickResponseVO> callback) {
        walletApi.oneClickPayment(token, pagSeguroRequest).enqueue(new ResponseListener<PaymentOneClickResponseVO>(callback));
    }

    @Override
    public void checkPaymentStatus(String token, PaymentCheckStatusVO paymentCheckStatusVO, Callback<PaymentCheckStatusResponseVO> callback) {
        walletApi.checkPaymentStatus(token, paymentCheckStatusVO).enqueue(new ResponseListener<PaymentCheckStatusResponseVO>(callback));
    }

    @Override
    public void removeCard(String token, RemoveCardVO removeCardVO, Callback<Void> callback) {
        // Typed as Void, so no response body is expected back for this call, only its outcome.
        walletApi.removeCard(token,removeCardVO).enqueue(new ResponseListener<Void>(callback));
    }
}
