/*
 * Card data that is kept as a Serializable object. Two cards are equal, and hash alike, when
 * codTemplate, holderNumber, holderName and preApprovalCode match, ignoring case. The Parcel
 * constructor reads the fields in a fixed order that any writer must follow.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

import android.os.Parcel;

import java.io.Serializable;

public class CreditCardVO implements Serializable {

    private String walletId;
    private String operator;
    private String holderNumber;
    private String holderName;
    private String holderCpf;
    private String displayNumber;
    private String codTemplate;
    private String dateExpiration;
    private String dfToken;
    private String ccHash;

    /**
     * blackList is assigned only by the Parcel constructor and is read only by toString.
     */
    private boolean blackList;
    private String preApprovalCode;

    private boolean freshNew;

    /**
     * expired is not read by the Parcel constructor, so a card built from a Parcel starts with
     * expired = false.
     */
    private boolean expired;

    /**
     * Reads ten strings, then blackList as a byte, then preApprovalCode, then freshNew as a byte.
     * A writer that changes this order would shift every later field.
     */
    protected CreditCardVO(Parcel in) {
        walletId = in.readString();
        operator = in.readString();
        holderNumber = in.readString();
        holderName = in.readString();
        holderCpf = in.readString();
        displayNumber = in.readString();
        codTemplate = in.readString();
        dateExpiration = in.readString();
        dfToken = in.readString();
        ccHash = in.readString();
        // Booleans travel as bytes, and any nonzero byte reads as true.
        blackList = in.readByte() != 0;
        preApprovalCode = in.readString();
        freshNew = in.readByte() != 0;
    }

    public CreditCardVO() {
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getHolderNumber() {
        return holderNumber;
    }

    public void setHolderNumber(String holderNumber) {
        this.holderNumber = holderNumber;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getHolderCpf() {
        return holderCpf;
    }

    public void setHolderCpf(String holderCpf) {
        this.holderCpf = holderCpf;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public String getCodTemplate() {
        return codTemplate;
    }

    public void setCodTemplate(String codTemplate) {
        this.codTemplate = codTemplate;
    }

    public String getDateExpiration() {
        return dateExpiration;
    }

    public void setDateExpiration(String dateExpiration) {
        this.dateExpiration = dateExpiration;
    }

    public String getDfToken() {
        return dfToken;
    }

    public void setDfToken(String dfToken) {
        this.dfToken = dfToken;
    }

    public String getCcHash() {
        return ccHash;
    }

    public void setCcHash(String ccHash) {
        this.ccHash = ccHash;
    }

    public String getPreApprovalCode() {
        return preApprovalCode;
    }

    public void setPreApprovalCode(String preApprovalCode) {
        this.preApprovalCode = preApprovalCode;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CreditCardVO that = (CreditCardVO) o;

        // equalsIgnoreCase is called on this object's four fields, so none of them may be null
        // here, while a null on the other card just gives false. Cards with holderName "ANA" and
        // "ana" and the other three fields equal compare as equal.
        if (codTemplate.equalsIgnoreCase(that.codTemplate) && holderNumber.equalsIgnoreCase(that.holderNumber) &&
                holderName.equalsIgnoreCase(that.holderName)) {
            return preApprovalCode.equalsIgnoreCase(that.preApprovalCode);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so a card can be found again in a HashSet or
        // HashMap. All four are lowercased first.
        int result = codTemplate.toLowerCase().hashCode();
        // Each step multiplies the running value by 31 before adding, so swapping the holderNumber
        // and holderName values gives a different hash.
        result = 31 * result + holderNumber.toLowerCase().hashCode();
        result = 31 * result + holderName.toLowerCase().hashCode();
        result = 31 * result + preApprovalCode.toLowerCase().hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Prints all fourteen fields, including blackList, freshNew and expired, which have no
        // matching data in equals.
        return "CreditCardVO{" +
                "walletId='" + walletId + '\'' +
                ", operator='" + operator + '\'' +
                ", holderNumber='" + holderNumber + '\'' +
                ", holderName='" + holderName + '\'' +
                ", holderCpf='" + holderCpf + '\'' +
                ", displayNumber='" + displayNumber + '\'' +
                ", codTemplate='" + codTemplate + '\'' +
                ", dateExpiration='" + dateExpiration + '\'' +
                ", dfToken='" + dfToken + '\'' +
                ", ccHash='" + ccHash + '\'' +
                ", blackList=" + blackList +
                ", preApprovalCode='" + preApprovalCode + '\'' +
                ", freshNew=" + freshNew +
                ", expired=" + expired +
                '}';
    }

    public void setFreshNew(boolean freshNew) {
        this.freshNew = freshNew;
    }

    public boolean isFreshNew() {
        return freshNew;
    }
}
