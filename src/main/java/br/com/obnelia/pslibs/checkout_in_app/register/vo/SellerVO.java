package br.com.obnelia.pslibs.checkout_in_app.register.vo;

/**
 * Vendedor do cadastro: e-mail e token, como o da carteira.
 */
public class SellerVO extends br.com.obnelia.pslibs.checkout_in_app.wallet.vo.SellerVO {

    public SellerVO(String email, String token) {
        super(email, token);
    }
}
