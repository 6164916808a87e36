/*
 * A postal code lookup reply: address, city, district and state as read-only strings, alongside
 * the inherited error code and message.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.vo;

public class PostalCodeResponseVO extends BaseResponseVO {

    private String address;
    private String city;
    private String district;
    private String state;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getState() {
        return state;
    }
}
