/*
 * Request body pairing a seller with a pre-approval code.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import com.google.gson.annotations.SerializedName;

public class PreApprovalCodeVO extends BaseResquestVO {

    /**
     * Gson writes and reads this field under the JSON key preApprovalCode.
     */
    @SerializedName(value="preApprovalCode")
    private String preApprovalCode;

    public PreApprovalCodeVO(SellerVO sellerVO, String preApprovalCode){
        // The seller is stored through the setter inherited from BaseResquestVO.
        this.setSellerVO(sellerVO);
        this.preApprovalCode = preApprovalCode;
    }

    public String getPreApprovalCode() {
        return preApprovalCode;
    }

    public void setPreApprovalCode(String preApprovalCode) {
        this.preApprovalCode = preApprovalCode;
    }

    @Override
    public String toString() {
        // Prints the seller using its own toString.
        return "PreApprovalCodeVO{" +
                "seller='" + this.getSellerVO() + '\'' +
                ", preApprovalCode='" + preApprovalCode + '\'' +
                '}';
    }
}
