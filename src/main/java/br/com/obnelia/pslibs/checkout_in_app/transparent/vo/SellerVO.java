/*
 * Holds a seller's email and token as a mutable pair that Gson writes under the keys email and
 * token, whatever the accessor names say.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

import com.google.gson.annotations.SerializedName;

public class SellerVO {

    /**
     * The annotations fix the JSON keys, so renaming these fields leaves the serialized output
     * unchanged.
     */
    @SerializedName("email") private String email;
    @SerializedName("token") private String token;

    public SellerVO(String sellerEmail, String sellerToken) {
        this.email = sellerEmail;
        this.token = sellerToken;
    }

    public String getSellerEmail() {
        return this.email;
    }

    public void setSellerEmail(String sellerEmail) {
        this.email = sellerEmail;
    }

    public String getSellerToken() {
        return this.token;
    }

    public void setSellerToken(String sellerToken) {
        this.token = sellerToken;
    }
}
