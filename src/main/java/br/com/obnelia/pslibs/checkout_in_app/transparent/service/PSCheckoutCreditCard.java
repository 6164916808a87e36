/*
 * Runs one card payment at a time, in one of two modes. payGateway or payDefault stores the
 * seller, request, listener and context and sets isGateway. start then calls RestClient.getDNA
 * with the saved id and passes this as the NotifyProcess, and notifyProcess saves the id it
 * receives and calls pay. pay validates card fields only in gateway mode before it calls the
 * matching RestClient method. getInstallments does not use the stored state.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.service;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import br.com.obnelia.pslibs.checkout_in_app.transparent.api.RestClient;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.NotifyProcess;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSInstallmentsListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.util.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.transparent.util.ErrorCode;
import br.com.obnelia.pslibs.checkout_in_app.transparent.util.PermissionManager;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSInstallmentRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSTransparentDefaultRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.SellerVO;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PSCheckoutCreditCard implements NotifyProcess {

    private SellerVO sellerVO;
    private Context context;
    private PSCheckoutRequest psCheckoutRequest;
    private PSTransparentDefaultRequest psTransparentDefaultRequest;
    private RestClient restClient = new RestClient();
    private PSCheckoutListener psCheckoutListener;
    /**
     * Set by whichever of payGateway or payDefault ran last; pay reads it to choose the request
     * and whether to validate.
     */
    private boolean isGateway;

    public PSCheckoutCreditCard() {
        restClient.initApi();
    }

    public void payGateway(SellerVO sellerVO, PSCheckoutRequest psCheckoutRequest,
                    PSCheckoutListener psCheckoutListener, Context context) {

        this.psCheckoutListener = psCheckoutListener;
        this.psCheckoutRequest = psCheckoutRequest;
        this.sellerVO = sellerVO;
        this.context = context;
        isGateway = true;
    }

    public void payDefault(SellerVO sellerVO, PSTransparentDefaultRequest psTransparentDefaultRequest,
                    PSCheckoutListener psCheckoutListener, Context context) {

        this.psCheckoutListener = psCheckoutListener;
        this.psTransparentDefaultRequest = psTransparentDefaultRequest;
        this.sellerVO = sellerVO;
        this.context = context;
        isGateway = false;
    }

    /**
     * Starts the payment that payGateway or payDefault stored.
     */
    public void start() {
        restClient.getDNA(context, DataStorageApp.getDnaId(context), this);
    }

    public void getInstallments(SellerVO sellerVO, String cardNumber,
                                String amountPayment, PSInstallmentsListener listener) {

        // The card number travels outside the request object; only seller and amount go inside.
        PSInstallmentRequest psInstallmentRequest = new PSInstallmentRequest();
        psInstallmentRequest.setSeller(sellerVO);
        psInstallmentRequest.setAmount(amountPayment);
        restClient.getInstallments(cardNumber, psInstallmentRequest, listener);
    }

    public void pay(String dnaId) {
        if(isGateway){
            // A failed check has already reported through the listener, so nothing is sent.
            if (validate()) {
                restClient.payGateway(dnaId, sellerVO, psCheckoutRequest, psCheckoutListener);
            }
        }else{
            restClient.payDefault(dnaId, sellerVO, psTransparentDefaultRequest, psCheckoutListener);
        }
    }

    private boolean validate() {
        // Checks run in order and stop at the first failure, which is reported once through
        // onFailure; e.g. a 12-digit card number fails here with INVALID_CARD_NUMBER before the
        // month is read.
        if (!validatePattern("^[0-9]{13,16}$", psCheckoutRequest.getCreditCard())) {
            psCheckoutListener.onFailure(new PSCheckoutResponse(PSCheckoutResponse.Status.FAIL,
                    ErrorCode.INVALID_CARD_NUMBER.getCode(), ErrorCode.INVALID_CARD_NUMBER.getMessage()));
        } else if (!validatePattern("^[0-9]{2}$", psCheckoutRequest.getExpMonth()) ||
                Integer.valueOf(psCheckoutRequest.getExpMonth()) > 12) {
            // Integer.valueOf runs only after the two-digit pattern matched, so it cannot throw;
            // "13" passes the pattern and fails the range, while "7" fails the pattern for lacking
            // a leading zero.
            psCheckoutListener.onFailure(new PSCheckoutResponse(PSCheckoutResponse.Status.FAIL,
                    ErrorCode.INVALID_CARD_MONTH.getCode(), ErrorCode.INVALID_CARD_MONTH.getMessage()));
        } else if (!validatePattern("^[0-9]{2}$", psCheckoutRequest.getExpYear())) {
            // Any two-digit year is accepted.
            psCheckoutListener.onFailure(new PSCheckoutResponse(PSCheckoutResponse.Status.FAIL,
                    ErrorCode.INVALID_CARD_YEAR.getCode(), ErrorCode.INVALID_CARD_YEAR.getMessage()));
        } else if (psCheckoutRequest.getAmountPayment() <= 0) {
            // Zero and negative amounts end up here.
            psCheckoutListener.onFailure(new PSCheckoutResponse(PSCheckoutResponse.Status.FAIL,
                    ErrorCode.INVALID_AMOUNT.getCode(), ErrorCode.INVALID_AMOUNT.getMessage()));
        } else if (!validatePattern("^[0-9]{3,4}$", psCheckoutRequest.getCvv())) {
            psCheckoutListener.onFailure(new PSCheckoutResponse(PSCheckoutResponse.Status.FAIL,
                    ErrorCode.INVALID_CVV.getCode(), ErrorCode.INVALID_CVV.getMessage()));
        }else{
            return true;
        }
        return false;
    }

    private boolean validatePattern(String pattern, String value) {
        // The pattern is compiled on every call; matches() needs the whole value to fit, and a
        // null value makes matcher throw NullPointerException.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(value);
        if (m.matches()) {
            return true;
        }
        return false;
    }

    public void onRequestPermissionsResult(AppCompatActivity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (PermissionManager.onRequestPermissionsResult(requestCode, grantResults)) {
            // A grant calls pay with a null id directly, skipping the getDNA step that start goes
            // through.
            pay(null);
        } else {
            psCheckoutListener.onFailure(new PSCheckoutResponse(PSCheckoutResponse.Status.FAIL,
                    ErrorCode.INSUFFICIENT_PERMISSION.getCode(),
                    ErrorCode.INSUFFICIENT_PERMISSION.getMessage()));
        }
    }

    @Override
    public void notifyProcess(String dnaId) {
        // Saved through DataStorageApp, the same store start reads the id from before it calls
        // getDNA, and then used for this payment.
        DataStorageApp.setDnaId(context, dnaId);
        pay(dnaId);
    }

}
