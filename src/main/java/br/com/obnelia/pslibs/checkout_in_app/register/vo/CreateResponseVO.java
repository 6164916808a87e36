/*
 * A registration reply that adds a token to the inherited error code and message.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.vo;

public class CreateResponseVO extends BaseResponseVO {

    private String token;

    public String getToken() {
        return token;
    }
}
