/*
 * Purchase request built fluently with a reference code and cart items, and passed on as either
 * Parcelable or Serializable. The Parcel form carries only preApprovalCode, referenceCode and
 * cartItems, in that order. hash and the BaseResquestVO fields are therefore null after a Parcel
 * round trip, but not after Java serialization.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PSCheckoutRequest extends BaseResquestVO implements Serializable, Parcelable {

    private String preApprovalCode;
    private String referenceCode;
    private String hash;
    /**
     * Starts as an empty list so that withNewItem works without a setCartItems call. After
     * setCartItems(null), withNewItem would throw a NullPointerException.
     */
    private List<ItemVO> cartItems = new ArrayList<>();

    public PSCheckoutRequest() {
    }

    public String getPreApprovalCode() {
        return preApprovalCode;
    }

    public void setPreApprovalCode(String preApprovalCode) {
        this.preApprovalCode = preApprovalCode;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public List<ItemVO> getCartItems() {
        return cartItems;
    }

    public void setCartItems(List<ItemVO> cartItems) {
        this.cartItems = cartItems;
    }

    public PSCheckoutRequest withReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
        return this;
    }

    public PSCheckoutRequest withNewItem(String description, String quantity, Double amount, String id) {
        // Builders return this so calls can chain. new
        // PSCheckoutRequest().withReferenceCode("R1").withNewItem("Shirt", "2", 10.0, "1") gives
        // one item with reference "R1".
        this.cartItems.add(new ItemVO(description, quantity, amount, id));
        return this;
    }

    public static final Creator<PSCheckoutRequest> CREATOR = new Creator<PSCheckoutRequest>() {
        @Override
        public PSCheckoutRequest createFromParcel(Parcel in) {
            return new PSCheckoutRequest(in);
        }

        @Override
        public PSCheckoutRequest[] newArray(int size) {
            return new PSCheckoutRequest[size];
        }
    };

    protected PSCheckoutRequest(Parcel in) {
        preApprovalCode = in.readString();
        referenceCode = in.readString();
        // Must read in the same order that writeToParcel writes. createTypedArrayList builds each
        // item through ItemVO.CREATOR.
        cartItems = in.createTypedArrayList(ItemVO.CREATOR);
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(preApprovalCode);
        dest.writeString(referenceCode);
        dest.writeTypedList(cartItems);
    }
}
