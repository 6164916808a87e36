/*
 * Static entry point for in-app transparent checkout that hands card payments, booklet generation,
 * installment lookup, postal-code search and booklet download to one of two service objects. init
 * must run first, because it fills the static seller, context and both service instances, and
 * every other method except searchPostalCode reads them. Each payment call stores its request in
 * the service, then asks for permission. It starts at once only if that check returns true;
 * otherwise onRequestPermissionsResult resumes the flow that isCreditCard names. The state is
 * static and single, so each payment call replaces the request stored before it.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSDownloadBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSInstallmentsListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSSearchAddressListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.service.PSCheckoutBillet;
import br.com.obnelia.pslibs.checkout_in_app.transparent.service.PSCheckoutCreditCard;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSBilletRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSTransparentDefaultRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.SellerVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.PermissionManager;

public class PSCheckoutTransparent {

    /**
     * Set by init and passed into every card, installment and booklet request.
     */
    private static SellerVO sellerVO;
    /**
     * The activity given to init, read here only for the app_name string that goes to the
     * permission request.
     */
    private static Context context;

    private static PSCheckoutCreditCard psCheckoutCreditCard;
    private static PSCheckoutBillet psCheckoutBillet;
    /**
     * True after payGateway or payDefault, false after generateBooklet; onRequestPermissionsResult
     * uses it to pick the service that gets the permission answer.
     */
    private static boolean isCreditCard;

    public static void init(AppCompatActivity activity, SellerVO sellerVO1) {
        sellerVO = sellerVO1;
        context = activity;
        psCheckoutCreditCard = new PSCheckoutCreditCard();
        psCheckoutBillet = new PSCheckoutBillet();
        // Uses the wallet package's PermissionManager, a different class from the util
        // PermissionManager that the payment methods call.
        PermissionManager.requestPermission(activity);
    }

    public static void payGateway(PSCheckoutRequest psCheckoutRequest, PSCheckoutListener psCheckoutListener,
                           AppCompatActivity activity) {

        isCreditCard = true;
        // The card request is stored before the permission check, as the booklet's is, so that an
        // answer in onRequestPermissionsResult (which may come during the check) finds it. The
        // payment only starts here when requestPermission returns true.
        psCheckoutCreditCard.payGateway(sellerVO, psCheckoutRequest, psCheckoutListener, activity);
        if (br.com.obnelia.pslibs.checkout_in_app.transparent.util.PermissionManager.requestPermission(activity,context.getResources().getString(R.string.app_name))) {
            psCheckoutCreditCard.start();
        }
    }

    public static void payDefault(PSTransparentDefaultRequest psTransparentDefaultRequest, PSCheckoutListener psCheckoutListener,
                           AppCompatActivity activity) {

        isCreditCard = true;
        // Same store-then-check order as payGateway, but in this mode the card service sends the
        // request without card validation.
        psCheckoutCreditCard.payDefault(sellerVO, psTransparentDefaultRequest, psCheckoutListener, activity);
        if (br.com.obnelia.pslibs.checkout_in_app.transparent.util.PermissionManager.requestPermission(activity,context.getResources().getString(R.string.app_name))) {
            psCheckoutCreditCard.start();
        }
    }

    public static void getInstallments(String cardNumber, String amountPayment, PSInstallmentsListener listener) {
        // Reads only the seller and the card service, not the stored payment request, so it can
        // run between payments.
        psCheckoutCreditCard.getInstallments(sellerVO, cardNumber, amountPayment, listener);
    }

    public static void searchPostalCode(String postalCode, PSSearchAddressListener listener) {
        // Builds a fresh service instead of the shared one, so this works before init and leaves
        // the stored booklet request untouched.
        new PSCheckoutBillet().searchPostalCode(postalCode, listener);
    }

    public static void generateBooklet(PSBilletRequest psBookletRequest, PSBilletListener psBookletListener, AppCompatActivity activity) {
        isCreditCard = false;
            psCheckoutBillet.init(sellerVO, psBookletRequest, psBookletListener, activity);
            if (br.com.obnelia.pslibs.checkout_in_app.transparent.util.PermissionManager.requestPermission(activity,context.getResources().getString(R.string.app_name))) {
                psCheckoutBillet.generateBooklet();
            }
    }

    public static void onRequestPermissionsResult(AppCompatActivity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {

        // The answer goes to whichever service made the last request, so a card call followed by a
        // booklet call sends it to the booklet service.
        if(isCreditCard) {
            psCheckoutCreditCard.onRequestPermissionsResult(activity, requestCode,
                    permissions, grantResults);
        }else{
            psCheckoutBillet.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    public static void downloadBillet(String url, String fileName, PSDownloadBilletListener callback) {
        psCheckoutBillet.downloadBillet(url, fileName, callback);
    }
}
