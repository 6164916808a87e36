/*
 * Returns the wallet's main card, or signals failure with no detail.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.listener;

import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSWalletMainCardVO;

public interface MainCardCallback {

    void onSuccess(PSWalletMainCardVO mainCardVO);

    void onFail();
}
