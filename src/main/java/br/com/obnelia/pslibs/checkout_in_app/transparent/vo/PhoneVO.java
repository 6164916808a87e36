/*
 * Phone number split into area code and number, both fixed by the constructor with no format
 * checks.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

public class PhoneVO {

    private String areaCode;
    private String number;

    public PhoneVO(String areaCode, String number) {
        this.areaCode = areaCode;
        this.number = number;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getNumber() {
        return number;
    }
}
