package br.com.obnelia.pslibs.checkout_in_app.pscard.api;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.BaseDFResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.CardBrandResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ModulusExponentVO;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Card tokenisation server (form posts). token and owner come from the tokenisation session.
 */
public interface PSCardDefAPI {

    @FormUrlEncoded
    @POST("df/cardBrand")
    Call<CardBrandResponseVO> cardBrand(@Field("cardNumber") String cardNumber, @Field("token") String token,
                                        @Field("owner") String owner, @Field("origin") String origin);

    @FormUrlEncoded
    @POST("df/modulusExponent")
    Call<ModulusExponentVO> modulusExponent(@Field("token") String token, @Field("owner") String owner,
                                            @Field("origin") String origin);

    @FormUrlEncoded
    @POST("df/durableToken")
    Call<BaseDFResponseVO> dfDurableToken(@Field("token") String token, @Field("owner") String owner,
                                          @Field("brand") String brand, @Field("expMonth") String expMonth,
                                          @Field("expYear") String expYear, @Field("durable") String durable,
                                          @Field("ccCrypt") String ccCrypt, @Field("origin") String origin);

    @FormUrlEncoded
    @POST("df/transientToken")
    Call<BaseDFResponseVO> dfTrasientTokenCheckout(@Field("token") String token, @Field("owner") String owner,
                                                   @Field("cvv") String cvv, @Field("durableToken") String durableToken,
                                                   @Field("origin") String origin);

    @FormUrlEncoded
    @POST("df/transientToken")
    Call<BaseDFResponseVO> dfTransientToken(@Field("token") String token, @Field("owner") String owner,
                                            @Field("brand") String brand, @Field("expMonth") String expMonth,
                                            @Field("expYear") String expYear, @Field("durable") String durable,
                                            @Field("ccCrypt") String ccCrypt, @Field("cvv") String cvv,
                                            @Field("origin") String origin);
}
