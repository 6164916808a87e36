package br.com.obnelia.pslibs.checkout_in_app.register.vo;

/**
 * E-mails já ligados ao documento e se ele ainda aceita cadastro.
 */
public class DocumentValidationResponseVO extends BaseResponseVO {

    private String[] linkedEmails;
    private boolean registrationEnabled;

    public String[] getLinkedEmails() {
        return linkedEmails;
    }

    public boolean isRegistrationEnabled() {
        return registrationEnabled;
    }
}
