/*
 * Collects buyer, address and payment data for a billet payment through chainable setters, each
 * returning this, and plain getters. No field is checked or converted here. Anything not set stays
 * null, except totalValue and quantity, which default to 0.0 and 0.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

public class PSBilletRequest {

    /**
     * Boxed, unlike totalValue, so it reads back as null until setAmount is called, and unboxing
     * it then would throw NullPointerException.
     */
    private Double amount;
    private String documentNumber;
    private String email;
    private String name;
    private String areaCode;
    private String phoneNumber;
    private String postalCode;
    private String country;
    private String state;
    private String city;
    private String district;
    private String street;
    private String addressNumber;
    private String addressComplement;
    /**
     * Primitive, so an unset total cannot be told apart from a real 0.0.
     */
    private double totalValue;
    private String descriptionPayment;
    /**
     * Zero when never set.
     */
    private int quantity;

    /**
     * Every setter overwrites the previous value, so calling one twice keeps only the last.
     */
    public PSBilletRequest setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
        return this;
    }

    public PSBilletRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public PSBilletRequest setName(String name) {
        this.name = name;
        return this;
    }

    public PSBilletRequest setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    public PSBilletRequest setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public PSBilletRequest setCountry(String country) {
        this.country = country;
        return this;
    }

    public PSBilletRequest setState(String state) {
        this.state = state;
        return this;
    }

    public PSBilletRequest setCity(String city) {
        this.city = city;
        return this;
    }

    public PSBilletRequest setDistrict(String district) {
        this.district = district;
        return this;
    }

    public PSBilletRequest setStreet(String street) {
        this.street = street;
        return this;
    }

    public PSBilletRequest setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
        return this;
    }

    public PSBilletRequest setAddressComplement(String addressComplement) {
        this.addressComplement = addressComplement;
        return this;
    }

    /**
     * Takes a primitive double; passing a null Double here throws during unboxing.
     */
    public PSBilletRequest setTotalValue(double totalValue) {
        this.totalValue = totalValue;
        return this;
    }

    public PSBilletRequest setDescriptionPayment(String descriptionPayment) {
        this.descriptionPayment = descriptionPayment;
        return this;
    }

    public PSBilletRequest setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public PSBilletRequest setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        return this;
    }

    /**
     * Unlike setTotalValue, this accepts null, which clears a previous amount.
     */
    public PSBilletRequest setAmount(Double amount) {
        this.amount = amount;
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

    /**
     * Returns 0.0 when setTotalValue was never called.
     */
    public double getTotalValue() {
        return totalValue;
    }

    public String getDescriptionPayment() {
        return descriptionPayment;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * May return null; check for null before assigning it to a double.
     */
    public Double getAmount() {
        return amount;
    }
}
