/*
 * Declares the wallet's calls to the server. None of them returns a value: each one hands its
 * result to the Callback it is given, typed with the response object, so a caller continues its
 * flow inside that callback. login and platformData start from the setup data, and forgotLogin
 * starts from an e-mail alone. The card and payment operations take a token string plus a request
 * object.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.service;

import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.Callback;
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

public interface WalletService {

    /**
     * The result arrives as Credentials, whose getToken() gives a token string like the one the
     * card and payment operations take as their first parameter.
     */
    void login(SetupVO setupVO, Callback<Credentials> callback);

    void platformData(SetupVO setupVO, Callback<PlatformDataResponseVO> callback);

    void forgotLogin(String email, Callback<RestResponseVO> callback);

    void getListCards(String token, CardsOneClickVO cardsOneClickVO, Callback<CardsOneClickResponseVO> callback);

    void oneClickPayment(String token, PSCheckoutRequest pagSeguroRequest, Callback<PaymentOneClickResponseVO> callback);

    /**
     * The request carries the transaction code to look up. The answer's status is one of APPROVED,
     * AVAILABLE, CANCELLED or WAITING_PAYMENT.
     */
    void checkPaymentStatus(String token, PaymentCheckStatusVO paymentCheckStatusVO, Callback<PaymentCheckStatusResponseVO> callback);

    /**
     * With Void as its type, the callback has no response object to carry, so only the outcome
     * itself comes back.
     */
    void removeCard(String token, RemoveCardVO removeCardVO, Callback<Void> callback);
}
