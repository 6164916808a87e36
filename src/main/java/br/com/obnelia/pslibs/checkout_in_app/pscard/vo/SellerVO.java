/*
 * Pairs a seller e-mail with a token, which Gson writes under the keys email and token.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import com.google.gson.annotations.SerializedName;

public class SellerVO {

    @SerializedName("email")
    private String email;
    @SerializedName("token")
    private String token;

    public SellerVO(String email, String token) {
        this.email = email;
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // Leaves the token out, so printing the object shows only the e-mail.
        return "SellerVO{email='" + email + "'}";
    }
}
