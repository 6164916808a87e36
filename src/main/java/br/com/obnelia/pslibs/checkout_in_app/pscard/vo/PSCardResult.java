/*
 * A mutable holder with a getter and a setter for each of six String fields. It carries a
 * transient token, a brand and card display values from the code that fills it to the code that
 * reads it. Nothing is validated or derived here, so any field stays null until it is set.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

/**
 * A card entered and tokenised by PSCardScanActivity: the transient token and what may be shown of
 * the card.
 */
public class PSCardResult {

    private String dfTransientToken;
    private String brand;
    /**
     * finalCard and maskedFinalCard are independent: setting one does not fill in the other.
     */
    private String finalCard;
    private String maskedFinalCard;
    private String dateValidity;
    private String holderName;

    public String getDfTransientToken() {
        return dfTransientToken;
    }

    public void setDfTransientToken(String dfTransientToken) {
        this.dfTransientToken = dfTransientToken;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getFinalCard() {
        return finalCard;
    }

    public void setFinalCard(String finalCard) {
        this.finalCard = finalCard;
    }

    public String getMaskedFinalCard() {
        return maskedFinalCard;
    }

    public void setMaskedFinalCard(String maskedFinalCard) {
        this.maskedFinalCard = maskedFinalCard;
    }

    public String getDateValidity() {
        return dateValidity;
    }

    public void setDateValidity(String dateValidity) {
        this.dateValidity = dateValidity;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }
}
