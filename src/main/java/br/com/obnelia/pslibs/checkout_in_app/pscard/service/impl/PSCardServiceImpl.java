/*
 * Thin asynchronous front for the card requests: each public method forwards its arguments to one
 * of two API objects and hands the returned call to enqueue with a ResponseListener wrapping the
 * caller's callback, so results come back through that callback rather than as return values. The
 * constructor runs init before any request, so both API fields are set. Session start and
 * transaction validation go through the first API. Card brand, token and key requests go through
 * the second, which needs the session token and owner obtained earlier.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.service.impl;

import br.com.obnelia.pslibs.checkout_in_app.pscard.api.Configuration;
import br.com.obnelia.pslibs.checkout_in_app.pscard.api.PSCardAPI;
import br.com.obnelia.pslibs.checkout_in_app.pscard.api.PSCardDefAPI;
import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.ResponseListener;
import br.com.obnelia.pslibs.checkout_in_app.pscard.service.PSCardService;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.BaseDFResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.CardBrandResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.DFStartSessionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ModulusExponentVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PreApprovalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PreApprovalCodeVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionCvvVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionVO;

public class PSCardServiceImpl implements PSCardService {

    PSCardAPI psCardAPI;
    PSCardDefAPI psCardDefAPI;

    public PSCardServiceImpl() {
        init();
    }

    @Override
    public void init() {
        // Each field is taken from its own new Configuration instance, and calling init again
        // replaces both API objects.
        psCardAPI = new Configuration().getApi();
        psCardDefAPI = new Configuration().getApiDF();
    }

    @Override
    public void startDFSession(Callback<DFStartSessionResponseVO> callback) {
        psCardAPI.startDFSession("")
                .enqueue(new ResponseListener<>(callback));
    }

    @Override
    public void cardBrand(String creditCard, String dfSessionToken, String dfSessionOwner, Callback<CardBrandResponseVO> callback) {
        psCardDefAPI.cardBrand(creditCard, dfSessionToken, dfSessionOwner, "pagseguro-checkout-wallet")
                .enqueue(new ResponseListener<>(callback));
    }

    @Override
    public void dfDurableToken(String dfSessionToken, String owner, String ccCrypt, String creditCardBrand, String expMonth, String expYear, Callback<BaseDFResponseVO> callback) {
        // The API takes arguments in a different order than this method: brand and expiry come
        // before ccCrypt, with a fixed flag and literal around it. A two-character year is
        // prefixed with 20, so 27 becomes 2027 while 2027 passes unchanged. Any other length is
        // sent as given, and a null expYear throws NullPointerException before any request is
        // made.
        psCardDefAPI.dfDurableToken(dfSessionToken, owner, creditCardBrand, expMonth, (expYear.length() == 2 ? "20" + expYear : expYear), "true", ccCrypt, "pagseguro-checkout-d-newcard").enqueue(new ResponseListener<>(callback));
    }

    @Override
    public void dfTransientTokenCheckout(String dfSessionToken, String owner, String cvv, String dfDurableToken, String origin, Callback<BaseDFResponseVO> callback) {
        // Unlike the other token calls, the final argument here is not a fixed literal: the
        // caller's origin is forwarded as given.
        psCardDefAPI.dfTrasientTokenCheckout(dfSessionToken, owner, cvv, dfDurableToken, origin)
                .enqueue(new ResponseListener<>(callback));
    }

    public void dfTransientToken(String dfSessionToken, String owner, String ccCrypt, String creditCardBrand, String expMonth, String expYear, String cvv, Callback<BaseDFResponseVO> callback) {
        // Uses the same year expansion and argument order as dfDurableToken, with cvv placed after
        // ccCrypt and before the fixed literal.
        psCardDefAPI.dfTransientToken(dfSessionToken, owner, creditCardBrand, expMonth, (expYear.length() == 2 ? "20" + expYear : expYear), "true", ccCrypt, cvv, "pagseguro-checkout-d-newcard")
                .enqueue(new ResponseListener<>(callback));
    }

    @Override
    public void modulusExponent(String dfSessionToken, String owner, Callback<ModulusExponentVO> callback) {
        psCardDefAPI.modulusExponent(dfSessionToken, owner, "pagseguro-checkout-wallet")
                .enqueue(new ResponseListener<>(callback));
    }

    @Override
    public void validatorTransaction(String token, ValidatorTransactionVO validatorTransactionVO, Callback<ValidatorTransactionResponseVO> callback) {
        psCardAPI.validatorTransaction(token, validatorTransactionVO)
                .enqueue(new ResponseListener<>(callback));
    }

    @Override
    public void validatorTransactionCvv(String token, ValidatorTransactionCvvVO validatorTransactionCvvVO, Callback<ValidatorTransactionResponseVO> callback) {
        psCardAPI.validatorTransactionCvv(token, validatorTransactionCvvVO)
                .enqueue(new ResponseListener<>(callback));
    }

    @Override
    public void checkPreApprovalCode(String token, PreApprovalCodeVO preApprovalCodeVO, Callback<PreApprovalCodeResponseVO> callback) {
        psCardAPI.checkPreApprovalCode(token, preApprovalCodeVO)
             .enqueue(new ResponseListener<>(callback));
    }
}
