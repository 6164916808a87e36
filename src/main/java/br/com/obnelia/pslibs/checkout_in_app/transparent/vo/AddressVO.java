/*
 * Immutable buyer address holding eight text fields, created only through the nested
 * AddressBuilder. The builder collects each field through chained setters, and build copies the
 * current values into a new AddressVO whose getters expose them. No field is checked or
 * normalised, so any field never set stays null.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * Endereço do comprador, montado pelo AddressBuilder.
 */
public class AddressVO {

    private String country;
    private String state;
    private String city;
    private String postalCode;
    private String district;
    private String street;
    private String number;
    private String complement;

    /**
     * Private, so the builder is the only way in. Each field is copied at build time, so changing
     * the builder later leaves an address already built unchanged.
     */
    private AddressVO(AddressBuilder builder) {
        country = builder.country;
        state = builder.state;
        city = builder.city;
        postalCode = builder.postalCode;
        district = builder.district;
        street = builder.street;
        number = builder.number;
        complement = builder.complement;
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

    public String getPostalCode() {
        return postalCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getNumber() {
        return number;
    }

    public String getComplement() {
        return complement;
    }

    /**
     * Mutable and reusable: a setter called twice keeps the last value, and one builder can
     * produce several addresses, each a snapshot of its values at that moment.
     */
    public static class AddressBuilder {
        private String country;
        private String state;
        private String city;
        private String postalCode;
        private String district;
        private String street;
        private String number;
        private String complement;

        public AddressBuilder country(String country) {
            this.country = country;
            return this;
        }

        public AddressBuilder state(String state) {
            this.state = state;
            return this;
        }

        public AddressBuilder city(String city) {
            this.city = city;
            return this;
        }

        public AddressBuilder postalCode(String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        public AddressBuilder district(String district) {
            this.district = district;
            return this;
        }

        public AddressBuilder street(String street) {
            this.street = street;
            return this;
        }

        public AddressBuilder number(String number) {
            this.number = number;
            return this;
        }

        public AddressBuilder complement(String complement) {
            this.complement = complement;
            return this;
        }

        /**
         * Passes the builder itself to the private constructor, which reads its fields directly
         * because the nested class shares access to them.
         */
        public AddressVO build() {
            return new AddressVO(this);
        }
    }
}
