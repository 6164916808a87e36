/*
 * Gathers everything for a transparent card payment: buyer identity and phone, address, payment
 * description and values, card number, expiry, CVV and an installment choice. Setters return this,
 * so a request can be built in one chain, and getters hand the values back as stored. Money
 * values, dates and card data are kept as strings exactly as given, and this class does no
 * formatting or validation. Fields that are never set stay null, and quantity stays 0.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

public class PSTransparentDefaultRequest {

    private String documentNumber;      // número do documento
    private String email;               // e-mail do comprador
    private String name;                // nome do comprador
    private String areaCode;            // DDD
    private String phoneNumber;         // telefone
    private String postalCode;          // CEP
    private String country;             // país
    private String state;               // estado ou província
    private String city;                // cidade
    private String district;            // bairro
    private String street;              // rua ou praça
    private String addressNumber;       // número da casa
    private String addressComplement;   // complemento
    /**
     * Text rather than a number, unlike PSBilletRequest, which holds the same value as a double.
     * No decimal format is imposed, so the caller decides between "10.50" and "10,50".
     */
    private String totalValue;          // valor total do pagamento
    private String descriptionPayment;  // descrição do pagamento
    /**
     * Primitive, so it reads 0 both when unset and when set to zero.
     */
    private int quantity;               // quantidade
    /**
     * Also text, with no link to totalValue; nothing here checks that amount times quantity equals
     * the total.
     */
    private String amount;              // valor unitário
    private String birthDate;           // data de nascimento do comprador
    /**
     * Card number, expiry and CVV are held as plain strings in this object for as long as it
     * lives.
     */
    private String creditCard;          // cartão de crédito
    private String expMonth;            // mês de expiração do cartão
    private String expYear;             // ano de expiração do cartão
    private String cvv;                 // código de segurança do cartão
    /**
     * Stored under a singular name but exposed through setInstallments and getInstallments.
     */
    private InstallmentVO installment;  // parcelas

    /**
     * Each setter overwrites the previous value and returns the same instance, so a chain such as
     * new PSTransparentDefaultRequest().setName(n).setEmail(e) builds one object.
     */
    public PSTransparentDefaultRequest setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
        return this;
    }

    public PSTransparentDefaultRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public PSTransparentDefaultRequest setName(String name) {
        this.name = name;
        return this;
    }

    public PSTransparentDefaultRequest setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    public PSTransparentDefaultRequest setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public PSTransparentDefaultRequest setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        return this;
    }

    public PSTransparentDefaultRequest setCountry(String country) {
        this.country = country;
        return this;
    }

    public PSTransparentDefaultRequest setState(String state) {
        this.state = state;
        return this;
    }

    public PSTransparentDefaultRequest setCity(String city) {
        this.city = city;
        return this;
    }

    public PSTransparentDefaultRequest setDistrict(String district) {
        this.district = district;
        return this;
    }

    public PSTransparentDefaultRequest setStreet(String street) {
        this.street = street;
        return this;
    }

    public PSTransparentDefaultRequest setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
        return this;
    }

    public PSTransparentDefaultRequest setAddressComplement(String addressComplement) {
        this.addressComplement = addressComplement;
        return this;
    }

    /**
     * Accepts any string, including null or an empty one; nothing here parses it.
     */
    public PSTransparentDefaultRequest setTotalValue(String totalValue) {
        this.totalValue = totalValue;
        return this;
    }

    public PSTransparentDefaultRequest setDescriptionPayment(String descriptionPayment) {
        this.descriptionPayment = descriptionPayment;
        return this;
    }

    /**
     * Zero or negative values are stored as given.
     */
    public PSTransparentDefaultRequest setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public PSTransparentDefaultRequest setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public PSTransparentDefaultRequest setBirthDate(String birthDate) {
        this.birthDate = birthDate;
        return this;
    }

    public PSTransparentDefaultRequest setCreditCard(String creditCard) {
        this.creditCard = creditCard;
        return this;
    }

    public PSTransparentDefaultRequest setExpMonth(String expMonth) {
        this.expMonth = expMonth;
        return this;
    }

    public PSTransparentDefaultRequest setExpYear(String expYear) {
        this.expYear = expYear;
        return this;
    }

    public PSTransparentDefaultRequest setCvv(String cvv) {
        this.cvv = cvv;
        return this;
    }

    /**
     * Keeps the reference passed in, so later changes to that InstallmentVO show through this
     * request.
     */
    public PSTransparentDefaultRequest setInstallments(InstallmentVO installments) {
        this.installment = installments;
        return this;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public String getAddressComplement() {
        return addressComplement;
    }

    public String getTotalValue() {
        return totalValue;
    }

    public String getDescriptionPayment() {
        return descriptionPayment;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getAmount() {
        return amount;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCreditCard() {
        return creditCard;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public String getCvv() {
        return cvv;
    }

    /**
     * Returns null until setInstallments is called.
     */
    public InstallmentVO getInstallments() {
        return installment;
    }

}
