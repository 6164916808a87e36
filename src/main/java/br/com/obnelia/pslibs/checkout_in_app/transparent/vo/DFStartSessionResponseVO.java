/*
 * Tokenization session reply holding the session token, an access id and whether a CVV is
 * required; requiredCVV reads false when never filled.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * Sessão de tokenização: token da sessão e dono.
 */
public class DFStartSessionResponseVO {

    private String dfToken;
    private String accessID;
    private boolean requiredCVV;

    public String getDfToken() {
        return dfToken;
    }

    public String getAccessID() {
        return accessID;
    }

    public boolean isRequiredCVV() {
        return requiredCVV;
    }
}
