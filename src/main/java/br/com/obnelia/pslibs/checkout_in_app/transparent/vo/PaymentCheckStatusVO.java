/*
 * Status query body carrying the seller and the transaction code to look up.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

import com.google.gson.annotations.SerializedName;

public class PaymentCheckStatusVO {

    /**
     * Gson writes this field under the JSON name seller, not sellerVO.
     */
    @SerializedName("seller")
    private SellerVO sellerVO;
    private String transactionCode;

    public void setSellerVO(SellerVO sellerVO) {
        this.sellerVO = sellerVO;
    }

    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }

    public String getTransactionCode() {
        return transactionCode;
    }
}
