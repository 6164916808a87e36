package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

import java.io.Serializable;

/**
 * Vendedor da carteira: e-mail e token, como o vendedor do cartão (pscard).
 */
public class SellerVO extends br.com.obnelia.pslibs.checkout_in_app.pscard.vo.SellerVO implements Serializable {

    public SellerVO(String email, String token) {
        super(email, token);
    }
}
