/*
 * Handles manual card entry: it looks up the card brand for a typed number through the card
 * service and passes the result to this presenter, the shared flow presenter and the view. A brand
 * lookup needs the DF session held by the flow presenter. The first call with no session only
 * starts one; later calls copy the session's token and owner and then query the service. The
 * cached token and owner also act as a gate: they are cleared after a brand-less or failed lookup,
 * so the next call looks up again.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl;

import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.EntryManualPresenter;
import br.com.obnelia.pslibs.checkout_in_app.pscard.service.PSCardService;
import br.com.obnelia.pslibs.checkout_in_app.pscard.service.impl.PSCardServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.PSCardLog;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.EntryManualView;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.CardBrandResponseVO;

public class EntryManualPresenterImpl implements EntryManualPresenter {

    private EntryManualView view;
    /**
     * Its init() runs in the constructor, before any brand lookup.
     */
    private PSCardService psCardService = new PSCardServiceImpl();
    private CardBrandResponseVO cardBrand;
    private String dfSessionToken;
    private String dfSessionOwner;

    public EntryManualPresenterImpl(final EntryManualView view) {
        this.view = view;
        psCardService.init();
    }

    @Override
    public void register() {
        // Resets to an empty brand response, which is also copied to the flow presenter, and
        // setCardBrand decides image visibility from its bin.
        setCardBrand(new CardBrandResponseVO());
    }

    @Override
    public void checkCardBrand(final String cardNumber) {
        // Lookups run only while token or owner is unset; once both are cached, further calls do
        // nothing until a callback below clears them.
        if (dfSessionToken == null || dfSessionOwner == null) {
            if (view.getFlowPresenter().getDFSession() == null) {
                view.getFlowPresenter().startDFSession();
                // startDFSession is asynchronous, so this call ends without a lookup and the
                // number must be checked again once the session exists.
                return;
            }
            dfSessionOwner = view.getFlowPresenter().getDFSession().getAccessID();
            dfSessionToken = view.getFlowPresenter().getDFSession().getDfToken();
            cardBrand(cardNumber);
        }
    }

    private void cardBrand(final String cardNumber) {
        psCardService.cardBrand(cardNumber.trim(), dfSessionToken, dfSessionOwner, new Callback<CardBrandResponseVO>() {
            @Override
            public void onSuccess(final CardBrandResponseVO cardBrandResponseVO) {
                // A null response, or one with a bin, is kept as the brand (null hides the image);
                // a response without a bin clears the cached session values so the next
                // checkCardBrand retries.
                if (cardBrandResponseVO == null || cardBrandResponseVO.getBin() != null) {
                    setCardBrand(cardBrandResponseVO);
                } else {
                    dfSessionToken = null;
                    dfSessionOwner = null;
                }
            }

            @Override
            public void onError(Exception exception) {
                // Errors and failures both clear the cached session values, so the next
                // checkCardBrand reads them again and retries the lookup.
                PSCardLog.e("PSCardLib", "Falha ao buscar cartão no DF, Exception", exception);
                dfSessionToken = null;
                dfSessionOwner = null;
            }

            @Override
            public void onFailed(Exception exception) {
                PSCardLog.e("PSCardLib", "Falha ao buscar cartão no DF, Exception", exception);
                dfSessionToken = null;
                dfSessionOwner = null;
            }
        });
    }

    @Override
    public CardBrandResponseVO getCardBrand() {
        return cardBrand;
    }

    @Override
    public void setFlowCardBrand(CardBrandResponseVO cardBrand) {
        view.getFlowPresenter().setCardBrand(cardBrand);
    }

    @Override
    public void setCardBrand(final CardBrandResponseVO cardBrand) {
        this.cardBrand = cardBrand;
        // The flow presenter keeps its own copy, which FlowPresenter later reads for the brand
        // name sent with the card.
        setFlowCardBrand(cardBrand);
        if (cardBrand != null && cardBrand.getBin() != null && cardBrand.getBin().getBrand() != null) {
            // Brand name "amex" sets the validator's fixed length to 4; any other named brand sets
            // 3.
            if (cardBrand.getBin().getBrand().getName().equals("amex")) {
                view.setValidatorFixedLenght(4);
            } else {
                view.setValidatorFixedLenght(3);
            }
            view.setVisibleImageCard();
        } else {
            view.setGoneImageCard();
        }
    }
}
