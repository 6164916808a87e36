/*
 * Describes the card holder: name, birth date, phone and a list of identity documents. The
 * constructor seeds the list with one document built from the given type and number, and the
 * setters return this for chaining.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

import java.util.ArrayList;
import java.util.List;

public class CreditCardHolder {
    private String name;
    private String birthDate;
    private List<DocumentVO> documentList;
    private PhoneVO phone;

    public CreditCardHolder(String name, String birthDate, PhoneVO phone, String typeDocument, String document) {
        // The list has to exist before the add below, which would otherwise throw
        // NullPointerException.
        documentList = new ArrayList<>();

        this.name = name;
        this.birthDate = birthDate;
        this.phone = phone;
        this.documentList.add(new DocumentVO(typeDocument, document));
    }

    public CreditCardHolder setName(String name) {
        this.name = name;
        return this;
    }

    public CreditCardHolder setBirthDate(String birthDate) {
        this.birthDate = birthDate;
        return this;
    }

    /**
     * Replaces the whole list with the given one, dropping the document the constructor added; it
     * does not append.
     */
    public CreditCardHolder setDocuments(List<DocumentVO> documentList) {
        this.documentList = documentList;
        return this;
    }

    public CreditCardHolder setPhone(PhoneVO phone) {
        this.phone = phone;
        return this;
    }
}
