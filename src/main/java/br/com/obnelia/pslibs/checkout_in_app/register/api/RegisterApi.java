/*
 * Describes the registration web service as a Retrofit interface: one POST creates an account from
 * a request body, and four GETs look up a postal code or validate an e-mail, document or password,
 * each sending its value as one query parameter. Each method returns an unexecuted Call, so
 * nothing goes out until the caller enqueues or executes it.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.api;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.BaseResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.CreateResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.DocumentValidationResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.PostalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterRequestVO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RegisterApi {

    String BASE_PATH = "/registration";
    /**
     * The search and validation prefixes build on BASE_PATH, so the postal code lookup resolves to
     * /registration/search/postalCode.
     */
    String SEARCH_PATH = BASE_PATH + "/search";
    String VALIDATION_PATH = BASE_PATH + "/validate";

    @POST(BASE_PATH + "/create")
    Call<CreateResponseVO> register(@Body RegisterRequestVO registerRequest);

    @GET(SEARCH_PATH + "/postalCode")
    Call<PostalCodeResponseVO> searchPostalCode(@Query("postalCode") String postalCode);

    @GET(VALIDATION_PATH + "/email")
    Call<BaseResponseVO> validateEmail(@Query("email") String email);

    @GET(VALIDATION_PATH + "/document")
    Call<DocumentValidationResponseVO> validateDocument(@Query("document") String document);

    @GET(VALIDATION_PATH + "/password")
    Call<BaseResponseVO> validatePassword(@Query("password") String password);
}
