/*
 * Pairs each error with a string code and a message. The codes from 1007 to 2008 have empty
 * messages, while the 9000 series, 1009 and 2109 carry Portuguese text meant for display.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

public enum ErrorCode {

    INVALID_LOGIN("1007", ""),
    FAILURE_EMAIL_CONFIRMATION_DISPATCH("2001", ""),
    EMAIL_ALREADY_REGISTER("2002", ""),
    NUMERICAL_SEQUENCES_KEYBOARD_NOT_BE_USED_PASSWORD("2003", ""),
    REQUEST_PASSWORD_NOT_ALLOWED("2004", ""),
    FAILURE_PIN_REGISTRATION("2005", ""),
    INVALID_PIN("2006", ""),
    PIN_LOCKED("2007", ""),
    EMAIL_ALREADY_PLATFORM_DATA("2008", ""),
    NETWORK_ERROR("9000", "Falha de conexão"),
    /**
     * Unlike its neighbours, this message is the word "CANCEL" rather than display text.
     */
    REFUSED_TRANSACTION_ERROR("9001", "CANCEL"),
    CREATE_TRANSACTION_ERROR("9002", "Falha ao criar transação"),
    TIME_OUT_CHECK_TRANSACTION("9003", "Timeout verificação status da transação"),
    CHECK_TRANSACTION_ERROR("9004", "Falha na verificação da transação"),
    TIME_OUT_CHECK_TRANSACTION_VALIDATOR("9005", "Timeout verificação status da transação validadora"),
    /**
     * Codes are not in numeric order: 1009 and 2109 come after 9005, so a search by code must
     * check every constant.
     */
    SESSION_EXPIRED("1009", "Sessão expirada, refaça a operação e realize login novamente."),
    CARD_EXPIRED("2109", "Seu cartão expirou. Selecione outro cartão");

    private String errorCode;
    private String message;

    ErrorCode(String code, String description) {
        this.errorCode = code;
        this.message = description;
    }

    /**
     * Returns the string code, for example "9000" for NETWORK_ERROR. Use name() for the constant's
     * own name.
     */
    public String getCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
