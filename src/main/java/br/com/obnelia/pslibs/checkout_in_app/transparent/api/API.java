/*
 * Declares the transparent checkout's Retrofit endpoints, each returning an RxJava Observable, so
 * a request goes out only when the Observable is subscribed. The DF_PATH calls other than
 * startDFSession are form-encoded and send token, owner and origin fields. The PATH calls send a
 * request object as the body, or a query parameter. The fixed paths are relative and join the base
 * URL of the Retrofit that creates this interface.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.api;

import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaServerRequest;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaServerResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.BaseDFResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.CardBrandResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.DFStartSessionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.ModulusExponentVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSInstallmentRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSInstallmentsResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentBilletVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentCheckStatusResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentCheckStatusVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentRequestVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentTransparentDefaultVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PostalCodeResponseVO;

import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Chamadas do checkout transparente: pagamento, boleto, parcelamento e CEP no servidor principal;
 * tokenização do cartão (sessão, chave, bandeira, tokens) no servidor DF.
 */
public interface API {

    /**
     * Prefix for the main server calls; PATH + "/billet" becomes transparent/billet under the base
     * URL.
     */
    String PATH = "transparent";
    String DF_PATH = "df";

    /**
     * Takes no arguments and, unlike the other DF calls, sends no form fields.
     */
    @POST(DF_PATH + "/session")
    Observable<DFStartSessionResponseVO> startDFSession();

    /**
     * Lies outside both prefixes, at the same relative path the device identification service
     * posts to.
     */
    @POST("dna/identifier")
    Observable<DnaServerResponse> createDeviceIdentifier(@Body DnaServerRequest dnaServerRequest);

    @FormUrlEncoded
    @POST(DF_PATH + "/modulusExponent")
    Observable<ModulusExponentVO> modulusExponent(@Field("token") String token, @Field("owner") String owner,
                                                  @Field("origin") String origin);

    @FormUrlEncoded
    @POST(DF_PATH + "/cardBrand")
    Observable<CardBrandResponseVO> cardBrand(@Field("cardNumber") String cardNumber, @Field("token") String token,
                                              @Field("owner") String owner, @Field("origin") String origin);

    /**
     * durable is sent as the text true or false. ccCrypt is passed on as given, with no encryption
     * done here.
     */
    @FormUrlEncoded
    @POST(DF_PATH + "/durableToken")
    Observable<BaseDFResponseVO> dfDurableToken(@Field("token") String token, @Field("owner") String owner,
                                                @Field("brand") String brand, @Field("expMonth") String expMonth,
                                                @Field("expYear") String expYear, @Field("durable") boolean durable,
                                                @Field("ccCrypt") String ccCrypt, @Field("origin") String origin);

    @FormUrlEncoded
    @POST(DF_PATH + "/transientToken")
    Observable<BaseDFResponseVO> dfTrasientTokenCheckout(@Field("token") String token, @Field("owner") String owner,
                                                         @Field("cvv") String cvv, @Field("durableToken") String durableToken,
                                                         @Field("origin") String origin);

    /**
     * payGateway, payDefault and generateBillet all answer with PaymentResponseVO, so one reply
     * handler can serve all three.
     */
    @POST(PATH + "/payment/gateway")
    Observable<PaymentResponseVO> payGateway(@Body PaymentRequestVO paymentRequestVO);

    @POST(PATH + "/payment/default")
    Observable<PaymentResponseVO> payDefault(@Body PaymentTransparentDefaultVO paymentTransparentDefaultVO);

    @POST(PATH + "/billet")
    Observable<PaymentResponseVO> generateBillet(@Body PaymentBilletVO paymentBilletVO);

    @POST(PATH + "/payment/status")
    Observable<PaymentCheckStatusResponseVO> checkPaymentStatus(@Body PaymentCheckStatusVO paymentCheckStatusVO);

    @POST(PATH + "/installments")
    Observable<PSInstallmentsResponse> getInstallments(@Body PSInstallmentRequest psInstallmentRequest);

    /**
     * The postal code goes URL-encoded in the query string, e.g.
     * transparent/postalCode?postalCode=12345678.
     */
    @GET(PATH + "/postalCode")
    Observable<PostalCodeResponseVO> searchPostalCode(@Query("postalCode") String postalCode);

    @GET
    Observable<ResponseBody> downloadBillet(@Url String url);
}
