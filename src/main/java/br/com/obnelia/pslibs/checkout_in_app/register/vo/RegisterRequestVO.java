/*
 * Turns a RegisterData and a RegisterConfig into the flat object that Gson serializes as the
 * registration request body. The constructor copies each value once, maps numeric codes to the
 * string labels the JSON uses, and splits the cellphone into area code and number through
 * ManagerFieldsUtil. JSON keys come from the SerializedName annotations, so renaming Java fields
 * leaves the JSON unchanged.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.vo;

import br.com.obnelia.pslibs.checkout_in_app.register.util.ManagerFieldsUtil;
import br.com.obnelia.pslibs.checkout_in_app.register.util.StringUtils;

import com.google.gson.annotations.SerializedName;

public class RegisterRequestVO {
    @SerializedName("registerType")
    private final String mRegisterType;
    @SerializedName("seller")
    private SellerVO mSellerVO;
    @SerializedName("email")
    private final String mEmail;
    @SerializedName("password")
    private final String mPassword;
    @SerializedName("cpf")
    private final String mCPF;
    @SerializedName("cnpj")
    private final String mCNPJ;
    @SerializedName("companyName")
    private final String mCompanyName;
    @SerializedName("userName")
    private final String mUserName;
    @SerializedName("birthday")
    private String mBirthday;
    @SerializedName("ddd")
    private final String mDDD;
    @SerializedName("dddPhone")
    private final String mDDDPhone;
    @SerializedName("cellphone")
    private final String mCellphone;
    @SerializedName("phone")
    private final String mPhone;
    @SerializedName("userType")
    private String mUserType;
    @SerializedName("securityPhrase")
    private final String mSecurityPhrase;
    @SerializedName("billIdentification")
    private final String mBillIdentification;
    @SerializedName("businessCategory")
    private final int mBusinessCategory;

    @SerializedName("address")
    private final String mAddress;
    @SerializedName("addressNumber")
    private final String mAddressNumber;
    @SerializedName("addressDetails")
    private final String mAddressDetails;
    @SerializedName("district")
    private final String mDistrict;
    @SerializedName("city")
    private final String mCity;
    @SerializedName("state")
    private final String mGovState;
    @SerializedName("postalCode")
    private final String mPostalCode;

    @SerializedName("optIn")
    private final boolean mOptIn;

    @SerializedName("imei")
    private String mImei;

    @SerializedName("deviceModel")
    private String mDeviceModel;

    /**
     * Both arguments must be non-null, since each is dereferenced at once. Any register type other
     * than 16, including the Builder's default 0, becomes "SELLER".
     */
    public RegisterRequestVO(final RegisterData data, final RegisterConfig registerConfig) {
        // register type 16 is the buyer flow
        mRegisterType = registerConfig.getRegisterType() == 16 ? "BUYER" : "SELLER";
        mSellerVO = registerConfig.getSeller();
        mEmail = data.getEmail();
        mPassword = data.getPassword();
        mCPF = data.getCPF();
        mCNPJ = data.getCNPJ();
        mCompanyName = data.getCompanyName();
        mUserName = data.getUserName();
        mBirthday = data.getBirthDay();
        // The same cellphone string is split twice, so ddd and dddPhone get the same area code,
        // and cellphone and phone get the same number.
        mDDD = ManagerFieldsUtil.extractDDD(data.getCellphone());
        mDDDPhone = ManagerFieldsUtil.extractDDD(data.getCellphone());
        mCellphone = ManagerFieldsUtil.extractPhoneNumber(data.getCellphone());
        mPhone = ManagerFieldsUtil.extractPhoneNumber(data.getCellphone());
        // For example, userType 1 gives "INDIVIDUALS", while 2, or 0 when never set, gives
        // "LEGAL_ENTITY".
        mUserType = data.getUserType() == 1 ? "INDIVIDUALS" : "LEGAL_ENTITY";
        mSecurityPhrase = data.getSecurityPhrase();
        mBillIdentification = data.getBillIdentification();
        mBusinessCategory = data.getBusinessCategory();
        mAddress = data.getAddress();
        mAddressNumber = data.getAddressNumber();
        // An empty detail becomes null; with Gson's default settings a null field is left out of
        // the JSON, whereas an empty string would be sent.
        mAddressDetails = StringUtils.isEmpty(data.getAddressDetail()) ? null : data.getAddressDetail();
        mDistrict = data.getDistrict();
        mCity = data.getCity();
        mGovState = data.getGovState();
        mPostalCode = data.getPostalCode();
        // Primitive fields such as optIn and businessCategory are always written, as false or 0
        // when unset.
        mOptIn = data.getOptIn();
        mImei = data.getImei();
        mDeviceModel = data.getDeviceModel();
    }
}
