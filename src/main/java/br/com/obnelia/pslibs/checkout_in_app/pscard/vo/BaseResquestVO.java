package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of the requests: every one carries the seller.
 */
public class BaseResquestVO implements Serializable {

    @SerializedName("seller")
    private SellerVO sellerVO;

    public SellerVO getSellerVO() {
        return sellerVO;
    }

    public void setSellerVO(SellerVO sellerVO) {
        this.sellerVO = sellerVO;
    }
}
