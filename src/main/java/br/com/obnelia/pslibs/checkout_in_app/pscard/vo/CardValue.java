package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The card as typed or scanned: number, expiry, CVV and holder.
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

    /** The last four digits, or the whole number when it is shorter. */
    public String getLastFourDigitsOfCardNumber() {
        if (cardNumber == null) return null;
        return cardNumber.length() > 4 ? cardNumber.substring(cardNumber.length() - 4) : cardNumber;
    }

    /** Every digit but the last four replaced by "*": "************1111". */
    public String getRedactedCardNumber() {
        if (cardNumber == null) return null;
        String lastFour = getLastFourDigitsOfCardNumber();
        StringBuilder redacted = new StringBuilder();
        for (int i = lastFour.length(); i < cardNumber.length(); i++) redacted.append('*');
        return redacted.append(lastFour).toString();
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

    public static final Creator<CardValue> CREATOR = new Creator<CardValue>() {
        @Override
        public CardValue createFromParcel(Parcel in) {
            return new CardValue(in);
        }

        @Override
        public CardValue[] newArray(int size) {
            return new CardValue[size];
        }
    };
}
