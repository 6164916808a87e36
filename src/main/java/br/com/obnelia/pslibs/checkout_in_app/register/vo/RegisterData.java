/*
 * Mutable holder for what the user enters during registration, plus device details, a card result
 * and an error code and message. Every field is set and read through plain accessors with no
 * checks, so any field stays null, zero or false until it is set. RegisterRequestVO reads part of
 * it to build the JSON request. It does not read the registration flag, linked e-mails, card
 * result, token or error fields.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.vo;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;

public class RegisterData {
    private String mEmail;
    private String mPassword;
    private String mCPF;
    private String mCNPJ;
    private String mUserName;
    private String mBirthDay;
    /**
     * Stored as one string; RegisterRequestVO passes it to ManagerFieldsUtil to split it into area
     * code and number.
     */
    private String mCellphone;
    private String mCompanyName;
    /**
     * RegisterRequestVO maps 1 to "INDIVIDUALS" and every other value, including the default 0, to
     * "LEGAL_ENTITY".
     */
    private int mUserType;
    private String mSecurityPhrase;
    private String mBillIdentification;
    /**
     * The numeric category is copied as-is into the request, and is 0 when never set.
     */
    private int mBusinessCategory;
    /**
     * Defaults to false, so the request sends optIn false unless setOptIn(true) is called.
     */
    private boolean mOptIn;

    private String mPostalCode;
    private String mAddress;
    private String mAddressNumber;
    /**
     * RegisterRequestVO sends null instead of an empty string here, as judged by
     * StringUtils.isEmpty.
     */
    private String mAddressDetail;
    private String mCity;
    private String mGovState;

    private String mDistrict;

    /**
     * The setter keeps the caller's array itself and the getter hands that same array back, so
     * changes to it show up here.
     */
    private String[] mLinkedEmails;

    private boolean mRegistrationEnabled;

    /**
     * Kept here for callers to read back; RegisterRequestVO does not copy it.
     */
    private PSCardResult mPsCardResult;

    private String mImei;

    private String mDeviceModel;

    /**
     * The token and error fields are filled by callers and read back through getters;
     * RegisterRequestVO copies none of them.
     */
    private String mToken;

    private String mErrorMessage;

    private String mErrorCode;

    public String getEmail() {
        return mEmail;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setEmail(final String email) {
        mEmail = email;
    }

    public void setPassword(final String password) {
        mPassword = password;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(final int userType) {
        mUserType = userType;
    }

    public void setCPF(final String cpf) {
        mCPF = cpf;
    }

    public String getCPF() {
        return mCPF;
    }

    public String[] getLinkedEmails() {
        return mLinkedEmails;
    }

    public void setLinkedEmails(final String[] linkedEmails) {
        mLinkedEmails = linkedEmails;
    }

    public void setRegistrationEnabled(boolean registrationEnabled) {
        mRegistrationEnabled = registrationEnabled;
    }

    public boolean isRegistrationEnabled() {
        return mRegistrationEnabled;
    }

    public String getCNPJ() {
        return mCNPJ;
    }

    public void setCNPJ(final String CNPJ) {
        mCNPJ = CNPJ;
    }

    public void setBirthDay(final String birthDay) {
        mBirthDay = birthDay;
    }

    public void setUserName(final String userName) {
        mUserName = userName;
    }

    public void setCellphone(final String cellphone) {
        mCellphone = cellphone;
    }

    public void setCompanyName(final String companyName) {
        mCompanyName = companyName;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getBirthDay() {
        return mBirthDay;
    }

    public String getCellphone() {
        return mCellphone;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getAddressDetail() {
        return mAddressDetail;
    }

    public String getAddressNumber() {
        return mAddressNumber;
    }

    public String getCity() {
        return mCity;
    }

    public String getGovState() {
        return mGovState;
    }

    public void setPostalCode(final String postalCode) {
        mPostalCode = postalCode;
    }

    public void setCity(final String city) {
        mCity = city;
    }

    public void setAddress(final String address) {
        mAddress = address;
    }

    public void setAddressNumber(final String addressNumber) {
        mAddressNumber = addressNumber;
    }

    public void setAddressDetail(final String addressDetail) {
        mAddressDetail = addressDetail;
    }

    public void setGovState(final String govState) {
        mGovState = govState;
    }

    public void setSecurityPhrase(final String securityPhrase) {
        mSecurityPhrase = securityPhrase;
    }

    public void setBusinessCategory(final int businessCategory) {
        mBusinessCategory = businessCategory;
    }

    public void setBillIdentification(final String billIdentification) {
        mBillIdentification = billIdentification;
    }

    public void setOptIn(final boolean optIn) {
        mOptIn = optIn;
    }

    public String getSecurityPhrase() {
        return mSecurityPhrase;
    }

    public String getBillIdentification() {
        return mBillIdentification;
    }

    public int getBusinessCategory() {
        return mBusinessCategory;
    }

    /**
     * Returns the primitive flag, which is never null, unlike the string fields.
     */
    public boolean getOptIn() {
        return mOptIn;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public PSCardResult getPsCardResult() {
        return mPsCardResult;
    }

    /**
     * The parameter shadows the field, so "this." is required; without it the assignment would set
     * the parameter to itself and leave the field null.
     */
    public void setPsCardResult(PSCardResult mPsCardResult) {
        this.mPsCardResult = mPsCardResult;
    }

    public String getImei() {
        return mImei;
    }

    /**
     * Same shadowing as in setPsCardResult: "this." picks the field.
     */
    public void setImei(String mImei) {
        this.mImei = mImei;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public void setDeviceModel(String mDeviceModel) {
        this.mDeviceModel = mDeviceModel;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorMessage(final String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public void setErrorCode(final String errorCode) {
        mErrorCode = errorCode;
    }
}
