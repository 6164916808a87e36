/*
 * Drives card tokenization and holds state shared with the entry screen: the DF session, the
 * detected brand and the latest token response. startDFSession must have stored a session before
 * durableToken is called, because each step reads the session's token and access ID. durableToken
 * chains asynchronous service calls: it fetches an RSA modulus and exponent, encrypts the card
 * number, requests a durable token with the brand and expiry, then exchanges that token and the
 * CVV for a transient token. On success the activity is finished and a PSCardResult goes to the
 * PSCard listener; any error along the way goes through callError instead.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl;

import android.app.Activity;
import android.content.Context;

import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.security.RSACrypt;
import br.com.obnelia.pslibs.checkout_in_app.pscard.service.PSCardService;
import br.com.obnelia.pslibs.checkout_in_app.pscard.service.impl.PSCardServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.PSCardLog;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.BaseDFResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.CardBrandResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.CardValue;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.DFStartSessionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ModulusExponentVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;

public class FlowPresenter {

    private PSCardService psCardService = new PSCardServiceImpl();
    private CardBrandResponseVO cardBrand;
    /**
     * Set only by startDFSession's callback and null after a failed start;
     * EntryManualPresenterImpl and each tokenization step read it.
     */
    private DFStartSessionResponseVO dFSession;
    /**
     * Holds the durable-token response first, then is replaced by the transient-token response.
     */
    private BaseDFResponseVO tokenCard;

    public void startDFSession() {

        psCardService.startDFSession(new Callback<DFStartSessionResponseVO>() {
            @Override
            public void onSuccess(DFStartSessionResponseVO dfStartSessionResponseVO) {
                dFSession = dfStartSessionResponseVO;
            }

            @Override
            public void onError(Exception exception) {
                dFSession = null;
                PSCardLog.e("PSCardLib", "Falha iniciar sessão DF", exception);
            }

            @Override
            public void onFailed(Exception exception) {
                dFSession = null;
                PSCardLog.e("PSCardLib", "Falha iniciar sessão DF", exception);
            }
        });
    }

    /**
     * Requires a stored DF session and a Context that is an Activity, since both the success and
     * error paths cast it to finish the screen.
     */
    public void durableToken(Context context, CardValue cardValue) {
        getModulusExponent(context, cardValue);
    }

    private void getModulusExponent(final Context context, final CardValue cardValue) {
        final String dfToken = getDFSession().getDfToken();
        final String dfOwner = getDFSession().getAccessID();

        psCardService.modulusExponent(dfToken, dfOwner, new Callback<ModulusExponentVO>() {
            @Override
            public void onSuccess(ModulusExponentVO modulusExponent) {

                // The card number is encrypted before the brand check, using the modulus and
                // exponent just received.
                final String cCrypt = getCrypt(cardValue, modulusExponent);

                // Without a brand name in the flow presenter's copy, the flow stops here with an
                // error and no durable-token request is made.
                if (getCardBrand() == null || getCardBrand().getBin() == null || getCardBrand().getBin().getBrand() == null || getCardBrand().getBin().getBrand().getName() == null) {
                    callError(new Exception("Não foi possível reconhecer a bandeira do cartão, tente novamente mais tarde."), context, "FlowController getModulusExponent() - onSuccess - sem bandeira");
                    return;
                }

                // Past the guard above the name is non-null, so the brand name replaces this empty
                // default.
                String creditCardBrand = "";
                if (getCardBrand() != null && getCardBrand().getBin() != null && getCardBrand().getBin().getBrand() != null && getCardBrand().getBin().getBrand().getName() != null) {
                    creditCardBrand = getCardBrand().getBin().getBrand().getName();
                }

                getDurableToken(dfToken, dfOwner, cCrypt, cardValue, creditCardBrand, context);
            }

            @Override
            public void onError(Exception exception) {
                callError(exception, context, "FlowController getModulusExponent() - onError");
            }

            @Override
            public void onFailed(Exception exception) {
                // onFailed is handled the same as onError, so both end in callError.
                onError(exception);
            }
        });
    }

    private void getDurableToken(final String dfToken, final String dfOwner, final String ccCrypt, final CardValue cardValue, final String creditCardBrand, final Context context) {

        // Expiry month and year are turned into strings with String.valueOf before sending.
        psCardService.dfDurableToken(dfToken, dfOwner, ccCrypt, creditCardBrand, String.valueOf(cardValue.getExpiryMonth()), String.valueOf(cardValue.getExpiryYear()), new Callback<BaseDFResponseVO>() {
            @Override
            public void onSuccess(BaseDFResponseVO baseDFResponseVO) {
                tokenCard = baseDFResponseVO;
                // The transient step reads the durable token from tokenCard, so it must be stored
                // before transientToken is called.
                transientToken(context, cardValue);
            }

            @Override
            public void onError(Exception exception) {
                callError(exception, context, "FlowController dfDurableToken() - onError");
            }

            @Override
            public void onFailed(Exception exception) {
                onError(exception);
            }
        });
    }

    private String getCrypt(final CardValue cardValue, final ModulusExponentVO modulusExponent) {
        RSACrypt crypt = new RSACrypt();
        // The result is the RSA/ECB/PKCS1 ciphertext of the number's bytes as lowercase hex, two
        // characters per byte; a blank card number throws IllegalArgumentException.
        return crypt.encript(cardValue.getCardNumber(), modulusExponent.getModulus(), modulusExponent.getExponent());
    }

    private void transientToken(final Context context, final CardValue cardValue) {
        final String dfToken = getDFSession().getDfToken();
        final String dfOwner = getDFSession().getAccessID();

        // Sends the CVV with the durable token; the session token is passed twice, as the session
        // token and again as a later argument.
        psCardService.dfTransientTokenCheckout(dfToken, dfOwner, cardValue.getCvv(), tokenCard.getDurableToken(), dfToken, new Callback<BaseDFResponseVO>() {
            @Override
            public void onSuccess(BaseDFResponseVO baseDFResponse) {
                // From here tokenCard holds the transient response, whose token goes into the
                // result.
                tokenCard = baseDFResponse;
                String creditCardBrand = "";
                if (getCardBrand() != null && getCardBrand().getBin() != null && getCardBrand().getBin().getBrand() != null &&
                    getCardBrand().getBin().getBrand().getName() != null) {
                    creditCardBrand = getCardBrand().getBin().getBrand().getName();
                }

                ((Activity) context).finish();
                // The activity is already finished when the result is built; the result carries
                // the brand, last four digits, masked number, formatted expiry and holder name.
                PSCardResult psCardResult = new PSCardResult();
                psCardResult.setDfTransientToken(tokenCard.getToken());
                psCardResult.setBrand(creditCardBrand);
                psCardResult.setFinalCard(cardValue.getLastFourDigitsOfCardNumber());
                psCardResult.setMaskedFinalCard(cardValue.getRedactedCardNumber());
                psCardResult.setDateValidity(cardValue.getFormatedDateExpiry());
                psCardResult.setHolderName(cardValue.getCardholderName());
                PSCard.getInstance().getmPsCardListener().onSuccess(psCardResult);
            }

            @Override
            public void onError(Exception exception) {
                callError(exception, context, "FlowController transientToken() - onError");
            }

            @Override
            public void onFailed(Exception exception) {
                onError(exception);
            }
        });
    }

    /**
     * Shared error exit: logs with the given step label, reports the exception to the PSCard
     * listener, then finishes the activity.
     */
    private void callError(final Exception ex, final Context context, final String msgLog) {
        PSCardLog.e("PSCardLib", msgLog, ex);

        PSCard.getInstance().getmPsCardListener().onError(ex);
        ((Activity) context).finish();
    }

    public DFStartSessionResponseVO getDFSession() {
        return dFSession;
    }

    /**
     * Called by EntryManualPresenterImpl whenever its own brand changes, including with null.
     */
    public void setCardBrand(CardBrandResponseVO cardBrand) {
        this.cardBrand = cardBrand;
    }

    public CardBrandResponseVO getCardBrand() {
        return cardBrand;
    }
}
