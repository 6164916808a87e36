/*
 * Buyer document as a type and value pair, both fixed by the constructor with no checks.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

public class DocumentVO {

    private String type;
    private String value;

    public DocumentVO(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
