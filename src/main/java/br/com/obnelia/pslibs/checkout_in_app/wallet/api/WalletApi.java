/*
 * Declares the wallet's HTTP calls, each a POST under the wallet path. Login and platform data
 * take a setup body, forgotLogin sends the email as a query parameter, and the card, payment,
 * status and removal calls send the session token in the token header. Each returns a Retrofit
 * Call that can run synchronously or be enqueued.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.api;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Chamadas da carteira; o token da sessão vai no cabeçalho.
 */
public interface WalletApi {

    /**
     * Prefixed to every path, so login posts to wallet/login relative to the base URL.
     */
    String BASE_PATH = "wallet";
    String TOKEN = "token";

    @POST(BASE_PATH + "/login")
    Call<Credentials> login(@Body SetupVO setupVO);

    @POST(BASE_PATH + "/platformData")
    Call<PlatformDataResponseVO> platformData(@Body SetupVO setupVO);

    /**
     * The email goes in the query string, and no body is sent.
     */
    @POST(BASE_PATH + "/forgotLogin")
    Call<RestResponseVO> forgotLogin(@Query("email") String email);

    @POST(BASE_PATH + "/cards")
    Call<CardsOneClickResponseVO> cardsOneClick(@Header(TOKEN) String token, @Body CardsOneClickVO cardsOneClickVO);

    @POST(BASE_PATH + "/payment")
    Call<PaymentOneClickResponseVO> oneClickPayment(@Header(TOKEN) String token, @Body PSCheckoutRequest request);

    @POST(BASE_PATH + "/payment/status")
    Call<PaymentCheckStatusResponseVO> checkPaymentStatus(@Header(TOKEN) String token, @Body PaymentCheckStatusVO paymentCheckStatusVO);

    /**
     * Call<Void>: only the HTTP result matters, and no body is parsed.
     */
    @POST(BASE_PATH + "/cards/remove")
    Call<Void> removeCard(@Header(TOKEN) String token, @Body RemoveCardVO removeCardVO);
}
