/*
 * Holds one card's number, expiry month and year, expiry text, CVV and holder name as a
 * Parcelable, so it can be put in an Intent or Bundle and rebuilt on the other side. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them. The two display
 * getters derive their text from cardNumber alone.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card as typed or scanned, before tokenisation.
 */
public class CardValue implements Parcelable {

    private String cardNumber;
    private int expiryMonth;
    private int expiryYear;
    private String formatedDateExpiry;
    private String cvv;
    private String cardholderName;

    public CardValue() {
    }

    /**
     * Reads a string, two ints, then three strings. Any change here needs the same change in
     * writeToParcel, or values land in the wrong fields.
     */
    protected CardValue(Parcel in) {
        cardNumber = in.readString();
        expiryMonth = in.readInt();
        expiryYear = in.readInt();
        formatedDateExpiry = in.readString();
        cvv = in.readString();
        cardholderName = in.readString();
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(int expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(int expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getFormatedDateExpiry() {
        return formatedDateExpiry;
    }

    public void setFormatedDateExpiry(String formatedDateExpiry) {
        this.formatedDateExpiry = formatedDateExpiry;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    /**
     * Returns "" for a null number, and the whole number when it has four characters or fewer;
     * "4111111111111111" gives "1111".
     */
    public String getLastFourDigitsOfCardNumber() {
        if (cardNumber == null) {
            return "";
        }
        return cardNumber.length() > 4 ? cardNumber.substring(cardNumber.length() - 4) : cardNumber;
    }

    /**
     * The number with every digit but the last four hidden, in groups of four:
     * "**** **** **** 1111".
     */
    public String getRedactedCardNumber() {
        String last = getLastFourDigitsOfCardNumber();
        // Counts the masked characters. A null number gives 0 and an empty last part, so the
        // result is "".
        int hidden = cardNumber == null ? 0 : cardNumber.length() - last.length();
        StringBuilder redacted = new StringBuilder();
        for (int i = 0; i < hidden + last.length(); i++) {
            // Groups are counted from the left, so only a 16-character number ends in a full
            // group: 13 digits ending in 0123 give "**** **** *012 3".
            if (i > 0 && i % 4 == 0) {
                redacted.append(' ');
            }
            redacted.append(i < hidden ? '*' : last.charAt(i - hidden));
        }
        return redacted.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeInt(expiryMonth);
        dest.writeInt(expiryYear);
        dest.writeString(formatedDateExpiry);
        dest.writeString(cvv);
        dest.writeString(cardholderName);
    }

    /**
     * Android unparcels through this static field; createFromParcel hands the Parcel to the
     * protected constructor.
     */
    public static final Creator<CardValue> CREATOR = new Creator<CardValue>() {
        @Override
        public CardValue createFromParcel(Parcel source) {
            return new CardValue(source);
        }

        @Override
        public CardValue[] newArray(int size) {
            return new CardValue[size];
        }
    };
}
