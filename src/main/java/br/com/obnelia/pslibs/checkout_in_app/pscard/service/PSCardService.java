/*
 * Declares the card operations of the in-app checkout as asynchronous calls. Every method returns
 * void, and each one except init hands its reply to a Callback typed with the reply object.
 * cardBrand, dfDurableToken, dfTransientTokenCheckout and modulusExponent each take a DF session
 * token and an owner. The validator and pre-approval methods take a plain token and a request
 * object instead.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.service;

import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.BaseDFResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.CardBrandResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.DFStartSessionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ModulusExponentVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PreApprovalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PreApprovalCodeVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionCvvVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionVO;

public interface PSCardService {

    void init();

    void startDFSession(Callback<DFStartSessionResponseVO> callback);

    void cardBrand(String creditCard, String dfSessionToken, String dfSessionOwner, Callback<CardBrandResponseVO> callback);

    /**
     * Receives the card data as ccCrypt rather than as a number, with the brand and the expiry
     * month and year as Strings.
     */
    void dfDurableToken(String dfSessionToken, String owner, String ccCrypt, String creditCardBrand, String expMonth, String expYear, Callback<BaseDFResponseVO> callback);

    /**
     * Takes the durable token as a String alongside the CVV, so the caller must already hold a
     * durable token.
     */
    void dfTransientTokenCheckout(String dfSessionToken, String owner, String cvv, String dfDurableToken, String origin, Callback<BaseDFResponseVO> callback);

    void modulusExponent(String dfSessionToken, String owner, Callback<ModulusExponentVO> callback);

    void validatorTransaction(String token, ValidatorTransactionVO validatorTransactionVO, Callback<ValidatorTransactionResponseVO> callback);

    void validatorTransactionCvv(String token, ValidatorTransactionCvvVO validatorTransactionCvvVO, Callback<ValidatorTransactionResponseVO> callback);

    void checkPreApprovalCode(String token, PreApprovalCodeVO preApprovalCodeVO, Callback<PreApprovalCodeResponseVO> callback);
}
