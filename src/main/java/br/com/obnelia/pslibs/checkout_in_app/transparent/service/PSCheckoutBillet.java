/*
 * Generates a payment booklet in two steps. generateBooklet calls RestClient.getDNA with the saved
 * id and passes this object as the NotifyProcess. notifyProcess, given an id, saves it and sends
 * the booklet request. init must store the seller, request, listener and context before
 * generateBooklet, because both steps read them. Postal-code search and download only delegate to
 * the RestClient.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.service;

import android.content.Context;

import br.com.obnelia.pslibs.checkout_in_app.transparent.api.RestClient;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.NotifyProcess;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSDownloadBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSSearchAddressListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.util.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.transparent.util.ErrorCode;
import br.com.obnelia.pslibs.checkout_in_app.transparent.util.PermissionManager;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSBilletRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.SellerVO;

public class PSCheckoutBillet implements NotifyProcess {

    private Context context;
    private SellerVO sellerVO;
    private PSBilletRequest psBilletRequest;
    private RestClient restClient = new RestClient();
    private PSBilletListener psBilletListener;

    public PSCheckoutBillet() {
        // Each instance initializes its own RestClient, including the one the facade builds for
        // every postal-code search.
        restClient.initApi();
    }

    public void searchPostalCode(String postalCode, PSSearchAddressListener listener) {
        restClient.searchPostalCode(postalCode, listener);
    }

    public void init(SellerVO sellerVO, PSBilletRequest psBilletRequest, PSBilletListener psBilletListener,
                     Context context) {
        this.psBilletListener = psBilletListener;
        this.psBilletRequest = psBilletRequest;
        this.sellerVO = sellerVO;
        this.context = context;
    }

    public void generateBooklet() {
        restClient.getDNA(context, DataStorageApp.getDnaId(context), this);
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // A grant reruns the full generateBooklet path through getDNA; a denial reports a plain
        // Exception carrying the INSUFFICIENT_PERMISSION message.
        if (PermissionManager.onRequestPermissionsResult(requestCode, grantResults)) {
            generateBooklet();
        } else {
            psBilletListener
                    .onFailure(new Exception(ErrorCode.INSUFFICIENT_PERMISSION.getMessage()));
        }
    }

    private void generate(String dnaId) {
        restClient.generateBooklet(dnaId, sellerVO, psBilletRequest, psBilletListener);
    }

    @Override
    public void notifyProcess(String dnaId) {
        // Saved through DataStorageApp, the same store generateBooklet reads the id from before it
        // calls getDNA.
        DataStorageApp.setDnaId(context, dnaId);
        generate(dnaId);
    }

    public void downloadBillet(String url, String fileName, PSDownloadBilletListener callback) {
        restClient.downloadBillet(url, fileName, callback);
    }

}
