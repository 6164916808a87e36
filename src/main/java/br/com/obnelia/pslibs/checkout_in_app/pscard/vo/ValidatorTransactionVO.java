/*
 * Request body carrying a seller, card hash, expiration, brand, holder name and a transient token.
 * Gson serializes each field under its annotated key, and there is no CVV field.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import com.google.gson.annotations.SerializedName;

public class ValidatorTransactionVO extends BaseResquestVO {

    @SerializedName(value="hash")
    private String hash;

    @SerializedName(value="expirationDate")
    private String expirationDate;

    @SerializedName(value="creditCardBrand")
    private String creditCardBrand;

    @SerializedName(value="holderName")
    private String holderName;

    /**
     * Transient token, unlike the durable token in ValidatorTransactionCvvVO.
     */
    @SerializedName(value="dfTokenTransient")
    private String dfTokenTransient;



    /**
     * All five parameters after the seller are Strings, and hash comes last although it is the
     * first field. The compiler cannot catch swapped arguments: swapping holderName and hash
     * compiles and stores each in the other's field.
     */
    public ValidatorTransactionVO(SellerVO sellerVO, String expirationDate, String creditCardBrand, String holderName, String dfTokenTransient, String hash){
        // The seller is set through the inherited BaseResquestVO setter.
        this.setSellerVO(sellerVO);
        this.hash = hash;
        this.expirationDate = expirationDate;
        this.creditCardBrand = creditCardBrand;
        this.holderName = holderName;
        this.dfTokenTransient = dfTokenTransient;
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

    public String getDfTokenTransient() {
        return dfTokenTransient;
    }

    public void setDfTokenTransient(String dfTokenTransient) {
        this.dfTokenTransient = dfTokenTransient;
    }

}
