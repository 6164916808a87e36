/*
 * Describes a wallet's main card by cardBrand, finalCard and codTemplate. getImageResource maps
 * the brand to a drawable id through PSCardUtil.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

import br.com.obnelia.pslibs.checkout_in_app.pscard.util.PSCardUtil;

public class PSWalletMainCardVO {

    private String cardBrand;
    private String finalCard;
    private String codTemplate;

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public String getFinalCard() {
        return finalCard;
    }

    public void setFinalCard(String finalCard) {
        this.finalCard = finalCard;
    }

    public String getCodTemplate() {
        return codTemplate;
    }

    public void setCodTemplate(String codTemplate) {
        this.codTemplate = codTemplate;
    }

    public int getImageResource() {
        // 0 is never a valid Android resource id, so callers can test for it when the brand is
        // null.
        int res = 0;
        if (cardBrand != null) {
            // The brand is lowercased first, so "VISA" and "visa" give the same drawable.
            res = PSCardUtil.getCreditCardResourceFromFlag(cardBrand.toLowerCase(), false, false);
        }
        return res;
    }

    @Override
    public String toString() {
        // codTemplate is not printed.
        return "PSWalletMainCardVO{" +
                "cardBrand='" + cardBrand + '\'' +
                ", finalCard='" + finalCard + '\'' +
                '}';
    }
}
