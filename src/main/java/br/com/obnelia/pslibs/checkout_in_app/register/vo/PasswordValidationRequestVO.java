/*
 * Carries one password for Gson to write under the JSON key "password"; the value is fixed at
 * construction.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PasswordValidationRequestVO implements Serializable {
    @SerializedName("password")
    private final String mPassword;

    public PasswordValidationRequestVO(final String password) {
        mPassword = password;
    }
}
