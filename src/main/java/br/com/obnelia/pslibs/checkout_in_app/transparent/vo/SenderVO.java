package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

import java.util.ArrayList;
import java.util.List;

public class SenderVO {
    private String name;
    private String email;
    private List<DocumentVO> documentList;
    private PhoneVO phone;

    /**
     * Always starts with exactly one document built from documentType and documentNumber, even
     * when both are null.
     */
    public SenderVO(String email, String name, PhoneVO phone, String documentType, String documentNumber) {
        documentList = new ArrayList<DocumentVO>();
        this.name = name;
        this.email = email;
        this.phone = phone;
        documentList.add(new DocumentVO(documentType, documentNumber));
    }

    /**
     * Set Email address.
     * @param email
     * @return
     */
    public SenderVO setEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * Set Client name
     * @param name
     * @return
     */
    public SenderVO setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Set cliente document.
     * @param documentList
     * @return
     */
    public SenderVO setDocumentList(List<DocumentVO> documentList) {
        // Discards the document created by the constructor. The given list is kept by reference,
        // and null is accepted.
        this.documentList = documentList;
        return this;
    }

    /**
     * Set phone number.
     * @param phone
     * @return
     */
    public SenderVO setPhone(PhoneVO phone) {
        this.phone = phone;
        return this;
    }

    /**
     * Get cliente email address.
     * @return String
     */
    public String getEmail() {
        return email;
    }

    /**
     * Get client name.
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * Get client document.
     * @return
     */
    public List<DocumentVO> getDocumentList() {
        // Returns the internal list itself, so changes made by the caller alter this sender.
        return documentList;
    }

    /**
     * Get client Phone number.
     * @return
     */
    public PhoneVO getPhone() {
        return phone;
    }
}
