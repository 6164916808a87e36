/*
 * Request body holding a seller, card hash, expiration, brand, holder name, durable token and CVV,
 * all set in one constructor call. Gson serializes each field under the key in its annotation. It
 * differs from ValidatorTransactionVO by carrying dfTokenDurable and cvv instead of
 * dfTokenTransient.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import com.google.gson.annotations.SerializedName;

public class ValidatorTransactionCvvVO extends BaseResquestVO {

    @SerializedName(value="hash")
    private String hash;

    @SerializedName(value="expirationDate")
    private String expirationDate;

    @SerializedName(value="creditCardBrand")
    private String creditCardBrand;

    @SerializedName(value="holderName")
    private String holderName;

    /**
     * This is the durable token, as opposed to the transient one that ValidatorTransactionVO
     * sends.
     */
    @SerializedName(value="dfTokenDurable")
    private String dfTokenDurable;

    @SerializedName(value="cvv")
    private String cvv;

    /**
     * The arguments come in a different order from the fields, with hash last and cvv just before
     * it. Positional mix-ups between these String parameters compile silently.
     */
    public ValidatorTransactionCvvVO(SellerVO sellerVO, String expirationDate, String creditCardBrand, String holderName, String dfTokenDurable, String cvv, String hash){
        // The seller goes through the inherited setter, while the other fields are assigned
        // directly.
        this.setSellerVO(sellerVO);
        this.hash = hash;
        this.expirationDate = expirationDate;
        this.creditCardBrand = creditCardBrand;
        this.holderName = holderName;
        this.dfTokenDurable = dfTokenDurable;
        this.cvv = cvv;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getCreditCardBrand() {
        return creditCardBrand;
    }

    public void setCreditCardBrand(String creditCardBrand) {
        this.creditCardBrand = creditCardBrand;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getDfTokenDurable() {
        return dfTokenDurable;
    }

    public void setDfTokenDurable(String dfTokenDurable) {
        this.dfTokenDurable = dfTokenDurable;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

}
