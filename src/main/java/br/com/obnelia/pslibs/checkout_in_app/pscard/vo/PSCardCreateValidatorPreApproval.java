/*
 * Holds seller and card fields and passes them through an Android Parcel. Six string fields travel
 * through the parcel: writeToParcel writes them and the Parcel constructor reads them back in the
 * same order. sellerVO is not written, so an instance rebuilt from a parcel has a null sellerVO.
 * The public constructor builds sellerVO from two strings.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class PSCardCreateValidatorPreApproval implements Parcelable {

    public static final String IDENTIFIER = "PSCardCreateValidatorPreApproval";

    /**
     * Reads the fields in exactly the order writeToParcel writes them: authToken, holderName,
     * creditCardBrand, expirationDate, dfTokenTransient, holderNumber. Changing one side alone
     * shifts every later value into the wrong field.
     */
    protected PSCardCreateValidatorPreApproval(Parcel in) {
        this.authToken = in.readString();
        this.holderName = in.readString();
        this.creditCardBrand = in.readString();
        this.expirationDate = in.readString();
        this.dfTokenTransient = in.readString();
        this.holderNumber = in.readString();
    }

    /**
     * Not parcelled, so it stays null on instances created through CREATOR.
     */
    private SellerVO         sellerVO;
    private String           authToken;
    private String           creditCardBrand;
    private String           expirationDate;
    private String           dfTokenTransient;
    private String           holderName;
    private String           holderNumber;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getCreditCardBrand() {
        return creditCardBrand;
    }

    public void setCreditCardBrand(String creditCardBrand) {
        this.creditCardBrand = creditCardBrand;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getDfTokenTransient() {
        return dfTokenTransient;
    }

    public void setDfTokenTransient(String dfTokenTransient) {
        this.dfTokenTransient = dfTokenTransient;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public SellerVO getSellerVO() {
        return sellerVO;
    }

    public void setSellerVO(SellerVO sellerVO) {
        this.sellerVO = sellerVO;
    }

    public String getHolderNumber() {
        return holderNumber;
    }

    public void setHolderNumber(String holderNumber) {
        this.holderNumber = holderNumber;
    }

    /**
     * sellervo and token are wrapped into a new SellerVO. The remaining arguments map to the
     * fields of the same name, in an order that differs from the parcel order.
     */
    public PSCardCreateValidatorPreApproval(String sellervo, String token, String authToken, String creditCardBrand, String holderName,
                                            String expirationDate, String dfTokenTransient, String holderNumber) {
        this.sellerVO = new SellerVO(sellervo, token);
        this.authToken = authToken;
        this.creditCardBrand = creditCardBrand;
        this.holderName = holderName;
        this.expirationDate = expirationDate;
        this.dfTokenTransient = dfTokenTransient;
        this.holderNumber = holderNumber;
    }

    @Override
    public String toString() {
        // Leaves out sellerVO, matching the fields that travel in the parcel.
        return "PSCardCreateValidatorPreApproval{" +
                "authToken='" + authToken + '\'' +
                ", holderName='" + holderName + '\'' +
                ", creditCardBrand='" + creditCardBrand + '\'' +
                ", expirationDate='" + expirationDate + '\'' +
                ", dfTokenTransient='" + dfTokenTransient + '\'' +
                ", holderNumber='" + holderNumber + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be written here and read in the Parcel constructor at the same
        // position.
        dest.writeString(this.authToken);
        dest.writeString(this.holderName);
        dest.writeString(this.creditCardBrand);
        dest.writeString(this.expirationDate);
        dest.writeString(this.dfTokenTransient);
        dest.writeString(this.holderNumber);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, so it must stay
     * public, static and final.
     */
    public static final Creator<PSCardCreateValidatorPreApproval> CREATOR = new Creator<PSCardCreateValidatorPreApproval>() {
        @Override
        public PSCardCreateValidatorPreApproval createFromParcel(Parcel source) {
            return new PSCardCreateValidatorPreApproval(source);
        }

        @Override
        public PSCardCreateValidatorPreApproval[] newArray(int size) {
            // Returns an array of nulls of the given size for the framework to fill.
            return new PSCardCreateValidatorPreApproval[size];
        }
    };
}
