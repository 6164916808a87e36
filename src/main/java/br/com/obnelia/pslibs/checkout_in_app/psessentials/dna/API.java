package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Device identification server.
 */
public interface API {

    /**
     * @param token the seller's or buyer's token, may be null (no header is sent then).
     */
    @POST("dna/device")
    Call<DnaServerResponse> createDeviceIdentifier(@Header("Authorization") String token,
                                                   @Body DnaServerRequest dnaServerRequest);
}
