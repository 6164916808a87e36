/*
 * Request to remove one wallet card, identified by walletId, with the seller set through the
 * inherited setSellerVO in the constructor.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

public class RemoveCardVO extends BaseResquestVO {

    private String walletId;

    public RemoveCardVO(String walletId, SellerVO sellerVO) {
        this.walletId = walletId;
        setSellerVO(sellerVO);
    }

    public String getWalletId() {
        return walletId;
    }
}
