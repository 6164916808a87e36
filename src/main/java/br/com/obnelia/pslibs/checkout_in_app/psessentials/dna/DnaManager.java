/*
 * Obtains a device identifier. A stored one is reused; otherwise device details are sent to the
 * server asynchronously and the outcome is reported through DnaListener.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DnaManager {

  public interface DnaListener {
    void onDnaSuccess(DnaId pDnaId);
    void onDnaFail(String pMessage);
  }

  public static DnaId askForIdentification(Context pContext, String token, DnaListener pDnaListener)
    throws IdentificationNotFoundException {

    DnaId dnaId = DnaStorage.get(pContext);

    // A stored identifier is returned at once without calling the listener; otherwise a new
    // request is made with an empty library version.
    if (dnaId != null) {
      return dnaId;
    } else {
      return requestNewIdentification(pContext, "", token, pDnaListener);
    }
  }

  public static DnaId requestNewIdentification(
      Context pContext,
      String pLibVersion,
      String pToken,
      final DnaListener pDnaListener) {

    DnaServerRequest dnaServerRequest = DnaRequester.createRequest(new DeviceAnalyzer(pContext));

    dnaServerRequest.setVersionLib(pLibVersion);

    // One-element arrays let the anonymous callback write results, since captured locals must be
    // effectively final.
    final DnaServerResponse[] dnaServerResponse = {null};
    final DnaId[] dnaId = {null};
    final Context context = pContext;

    Call<DnaServerResponse> call = Configuration.getApi(API.class).createDeviceIdentifier(
        pToken, dnaServerRequest
    );
    call.enqueue(new Callback<DnaServerResponse>() {
      @Override
      public void onResponse(Call<DnaServerResponse> call, Response<DnaServerResponse> response) {
        // A non-2xx status or an empty body reports failure, e.g. "HTTP 500 Internal Server
        // Error", and stores nothing.
        if (!response.isSuccessful() || response.body() == null) {
          pDnaListener.onDnaFail("HTTP " + response.code() + " " + response.message());
          return;
        }
        dnaServerResponse[0] = response.body();
        dnaId[0] = new DnaId(dnaServerResponse[0]);
        // The new identifier is persisted before the listener hears of success, so later
        // askForIdentification calls reuse it.
        DnaStorage.set(dnaId[0], context);
        pDnaListener.onDnaSuccess(dnaId[0]);
      }

      @Override
      public void onFailure(Call<DnaServerResponse> call, Throwable t) {
        pDnaListener.onDnaFail(new Exception(t).getMessage());
      }
    });
    return dnaId[0];
  }

  public static DnaServerRequest getDnaServerRequest(Context pContext) {
    return DnaRequester.createRequest(new DeviceAnalyzer(pContext));
  }

}
