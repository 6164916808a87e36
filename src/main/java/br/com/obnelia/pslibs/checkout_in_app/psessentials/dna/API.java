package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Device identification service. A null token sends no token header.
 */
public interface API {

    @POST("dna/identifier")
    Call<DnaServerResponse> createDeviceIdentifier(@Header("token") String token, @Body DnaServerRequest request);
}
