/*
 * Carries the register flow's setup (register type, card-register switch, app name and optional
 * seller) and can pass between Android components as a Parcelable. The Builder collects values and
 * calls the public constructor. That constructor records the type twice, so the starting type
 * survives later setRegisterType calls. writeToParcel and the protected Parcel constructor must
 * write and read the fields in the same order.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterConfig implements Parcelable {

    private int registerType;
    private int initialRegisterType;
    private String appName;
    private boolean isCardRegister;
    private SellerVO sellerVO;

    public RegisterConfig(final int newRegisterType, final boolean newIsCardRegisterEnable, final String newAppName,
                          final SellerVO newSellerVO) {
        registerType = newRegisterType;
        // Kept apart from registerType, which setRegisterType may change, so
        // getInitialRegisterType still returns the value given here.
        initialRegisterType = newRegisterType;
        isCardRegister = newIsCardRegisterEnable;
        appName = newAppName;
        sellerVO = newSellerVO;
    }

    public static final Parcelable.Creator<RegisterConfig> CREATOR = new Parcelable.Creator<RegisterConfig>() {
        @Override
        public RegisterConfig createFromParcel(Parcel in) {
            return new RegisterConfig(in);
        }

        @Override
        public RegisterConfig[] newArray(int size) {
            return new RegisterConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (name, type, card flag, initial type, e-mail, token) must match the
        // reads in the Parcel constructor exactly, because a Parcel carries no field names.
        dest.writeString(appName);
        dest.writeInt(registerType);
        dest.writeByte((byte) (isCardRegister ? 1 : 0));
        dest.writeInt(initialRegisterType);
        // The seller as its e-mail and token; two nulls stand for no seller.
        dest.writeString(sellerVO == null ? null : sellerVO.getEmail());
        dest.writeString(sellerVO == null ? null : sellerVO.getToken());
    }

    protected RegisterConfig(final Parcel in) {
        appName = in.readString();
        registerType = in.readInt();
        isCardRegister = in.readByte() != 0;
        initialRegisterType = in.readInt();
        String email = in.readString();
        String token = in.readString();
        // If only one of e-mail or token is null, a SellerVO is still built with that field null;
        // only both null gives no seller.
        sellerVO = email == null && token == null ? null : new SellerVO(email, token);
    }

    public void setRegisterType(final int registerType) {
        this.registerType = registerType;
    }

    public int getRegisterType() {
        return registerType;
    }

    public int getInitialRegisterType() {
        return initialRegisterType;
    }

    public boolean isCardRegisterOn() {
        return isCardRegister;
    }

    public String getAppName() {
        return appName;
    }

    public SellerVO getSeller() {
        return sellerVO;
    }

    public static class Builder {
        private int nestedRegisterType;
        private boolean nestedIsCardRegister;
        private String nestedAppName;
        private SellerVO nestedSeller;

        public Builder setRegisterType(final int newRegisterType) {
            nestedRegisterType = newRegisterType;
            return this;
        }

        /**
         * The Builder has no way to switch the card register off; the flag starts false.
         */
        public Builder setCardRegisterOn() {
            nestedIsCardRegister = true;
            return this;
        }

        public Builder setAppName(final String appName) {
            nestedAppName = appName;
            return this;
        }

        public Builder setSeller(final String email, final String token) {
            nestedSeller = new SellerVO(email, token);
            return this;
        }

        /**
         * Unset values fall back to Java defaults: register type 0, card register off, null app
         * name and null seller.
         */
        public RegisterConfig create() {
            return new RegisterConfig(nestedRegisterType, nestedIsCardRegister, nestedAppName, nestedSeller);
        }
    }
}
