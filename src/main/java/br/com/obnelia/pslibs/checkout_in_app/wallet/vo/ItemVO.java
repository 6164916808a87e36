/*
 * One cart item that can be passed both as a Java Serializable and as an Android Parcelable. The
 * Parcel constructor reads the four fields in exactly the order writeToParcel writes them
 * (description, quantity, amount, id), so the two must change together or the fields would shift.
 * CREATOR is what Android uses to rebuild items and arrays from a Parcel.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Item do carrinho enviado no pagamento.
 */
public class ItemVO implements Serializable, Parcelable {

    private String description;
    /**
     * The quantity is kept as text, for example "1", not as a number.
     */
    private String quantity;
    /**
     * A boxed Double, so it can be null; unlike the text fields, it goes through writeValue and
     * readValue.
     */
    private Double amount;
    private String id;

    public ItemVO(String description, String quantity, Double amount, String id) {
        this.description = description;
        this.quantity = quantity;
        this.amount = amount;
        this.id = id;
    }

    protected ItemVO(Parcel in) {
        description = in.readString();
        quantity = in.readString();
        // readValue returns Object and needs a class loader, hence the cast; a null amount written
        // by writeValue comes back as null.
        amount = (Double) in.readValue(Double.class.getClassLoader());
        id = in.readString();
    }

    public String getDescription() {
        return description;
    }

    public String getQuantity() {
        return quantity;
    }

    public Double getAmount() {
        return amount;
    }

    public String getId() {
        return id;
    }

    public static final Creator<ItemVO> CREATOR = new Creator<ItemVO>() {
        @Override
        public ItemVO createFromParcel(Parcel in) {
            return new ItemVO(in);
        }

        @Override
        public ItemVO[] newArray(int size) {
            return new ItemVO[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the item carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(quantity);
        dest.writeValue(amount);
        dest.writeString(id);
    }
}
