package br.com.obnelia.pslibs.checkout_in_app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import br.com.obnelia.pslibs.checkout_in_app.transparent.PSCheckoutTransparent;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSDownloadBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSInstallmentsListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSSearchAddressListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSBilletRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSTransparentDefaultRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.SellerVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.MainCardCallback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PSCheckoutConfig;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSCheckoutRequest;

/**
 * Checkout responsavel por realizar o pagamento pela
 * carteira ou via transparente.
 */
public class PSCheckout {

    /**
     * Inicializa os dois tipos de pagamento: carteira ou transparente.
     *
     * @param activity          activity
     * @param psCheckoutConfig  Configuração para pagamento via carteira ou transparente
     */
    public static void init(Activity activity, PSCheckoutConfig psCheckoutConfig) {
        // Wallet is set up before transparent. Both flows read the same config, and the
        // transparent side uses only its seller email and token.
        initWallet(activity, psCheckoutConfig);
        initTransparent(activity, psCheckoutConfig);
    }

    /**
     * Inicialização para pagamento via carteira.
     *
     * @param activity          activity
     * @param psCheckoutConfig  Configuração para pagamento via carteira
     */
    public static void initWallet(Activity activity, PSCheckoutConfig psCheckoutConfig) {
        PSCheckoutWallet.init(activity, psCheckoutConfig);
    }

    /**
     * Efetua o pagamento via carteira
     *
     * @param psCheckoutRequest         Dados para pagamento via carteira
     * @param PSCheckoutListener      PSCheckoutListener
     */
    public static void payWallet(PSCheckoutRequest psCheckoutRequest, PSCheckoutListener PSCheckoutListener) {
        PSCheckoutWallet.pay( psCheckoutRequest, PSCheckoutListener);
    }

    public static void showListCards() {
        PSCheckoutWallet.showListCards();
    }

    /**
     * The host activity forwards its own onActivityResult here, and the call goes unchanged to the
     * wallet flow.
     */
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        PSCheckoutWallet.onActivityResult(context, requestCode, resultCode, data);
    }

    public static void clearMainCard(Context context) {
        PSCheckoutWallet.clearMainCard(context);
    }

    public static void getMainCard(MainCardCallback mainCardCallback) {
        PSCheckoutWallet.getMainCard(mainCardCallback);
    }

    /**
     * Returns the wallet flow's answer unchanged, so the host can tell whether the back press was
     * handled.
     */
    public static boolean onBackPressed(AppCompatActivity activityWallet) {
        return PSCheckoutWallet.onBackPressed(activityWallet);
    }

    /**
     * This wallet entry and onRequestPermissionsResultTransparent are separate routes. The host
     * must send each result to the flow that asked for the permission.
     */
    public static void onRequestPermissionsResult(AppCompatActivity appCompatActivity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PSCheckoutWallet.onRequestPermissionsResult(appCompatActivity, requestCode, permissions, grantResults);
    }

    public static boolean onHomeButtonPressed(AppCompatActivity activityWallet) {
        return PSCheckoutWallet.onHomeButtonPressed(activityWallet);
    }

    public static boolean isLoggedUser() {
        return PSCheckoutWallet.isLoggedUser();
    }

    public static void onDestroy() {
        PSCheckoutWallet.onDestroy();
    }

    public static void logout(Activity activity) {
        PSCheckoutWallet.logout(activity);
    }

    /**
     * Inicialização para pagamento via transparent.
     *
     * @param activity          activity
     * @param psCheckoutConfig  Configuração para pagamento via transparente
     */
    public static void initTransparent(Activity activity, PSCheckoutConfig psCheckoutConfig) {
        // The activity must be an AppCompatActivity, or this cast throws ClassCastException. The
        // seller email and token are taken from the shared config at this moment.
        PSCheckoutTransparent.init(
                (AppCompatActivity) activity,
                new SellerVO(psCheckoutConfig.getSellerEmail(),
                        psCheckoutConfig.getSellerToken())
        );
    }

    /**
     * Efetua o pagamento via transparente
     *
     * @param request                   Request com os dados do pagamento.
     * @param listener                  Listener para retorno do pagamento.
     * @param activity                  Activity do fluxo.
     */
    public static void payTransparentGateway(br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutRequest request,
                                             br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSCheckoutListener listener,
                                             AppCompatActivity activity) {

        // The request and listener here are the transparent package's classes. They are written
        // out in full because the wallet classes with the same simple names are imported.
        PSCheckoutTransparent.payGateway(request, listener, activity);
    }

    /**
     * Efetua o pagamento via transparente default
     *
     * @param request                   Request com os dados do pagamento.
     * @param listener                  Listener para retorno do pagamento.
     * @param activity                  Activity do fluxo.
     */
    public static void payTransparentDefault(PSTransparentDefaultRequest request,
                                             br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSCheckoutListener listener,
                                             AppCompatActivity activity) {
        // onProcessing fires synchronously before the payment starts, so the listener sees the
        // processing state before any result. The listener must be non-null. The gateway path does
        // not make this call.
        listener.onProcessing();
        PSCheckoutTransparent.payDefault(request, listener, activity);
    }

    /**
     * Efetua a busca de parcelamento pelo número do cartão e o valor
     *
     * @param cardNumber                  Número do cartão.
     * @param totalValue                  Valor total.
     * @param listener                    Listener para retorno do parcelamento.
     */
    public static void getInstallments(String cardNumber, String totalValue, PSInstallmentsListener listener) {
        // The card number and total value are passed on as strings, unchanged.
        PSCheckoutTransparent.getInstallments(cardNumber, totalValue, listener);
    }

    /**
     * Efetua a busca do endereço pelo CEP
     *
     * @param postalCode                  CEP a ser buscado.
     * @param psSearchAddressListener     Listener para retorno do endereço.
     */
    public static void searchPostalCode(String postalCode, PSSearchAddressListener psSearchAddressListener) {
        PSCheckoutTransparent.searchPostalCode(postalCode, psSearchAddressListener);
    }

    /**
     * Efetua a geração de um boleto bancerio
     *
     * @param request                   Request com os dados do pagamento.
     * @param listener                  Listener para retorno do pagamento.
     * @param activity                  Activity do fluxo.
     */
    public static void generateBooklet(PSBilletRequest request, PSBilletListener listener, AppCompatActivity activity) {
        PSCheckoutTransparent.generateBooklet(request, listener, activity);
    }

    /**
     * Efetua o download do boleto gerado
     *
     * @param url                         Url do boleto.
     * @param fileName                    Nome do arquivo.
     * @param callback                    Listener para retorno do download do boleto.
     */
    public static void downloadBillet(String url, String fileName, PSDownloadBilletListener callback) {
        PSCheckoutTransparent.downloadBillet(url, fileName, callback);
    }

    /**
     * Transparent counterpart of onRequestPermissionsResult. A result routed to the wrong one
     * reaches the other flow.
     */
    public static void onRequestPermissionsResultTransparent(AppCompatActivity activity, int requestCode,
                                                             @NonNull String[] permissions, @NonNull int[] grantResults) {
        PSCheckoutTransparent.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
