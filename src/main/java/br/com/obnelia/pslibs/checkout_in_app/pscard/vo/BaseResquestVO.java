/*
 * Carries one seller, which Gson writes under the JSON key "seller" instead of the field name.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that names the seller.
 */
public class BaseResquestVO {

    @SerializedName("seller")
    private SellerVO sellerVO;

    public SellerVO getSellerVO() {
        return sellerVO;
    }

    public void setSellerVO(SellerVO sellerVO) {
        this.sellerVO = sellerVO;
    }
}
