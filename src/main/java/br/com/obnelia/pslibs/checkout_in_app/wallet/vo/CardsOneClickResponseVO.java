/*
 * The server's card-list answer. Gson's SerializedName reads the JSON key "cards" into
 * listCreditCardVO, alongside the operation result inherited from BaseResponseVO.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardsOneClickResponseVO extends BaseResponseVO {

    @SerializedName("cards")
    private List<CreditCardVO> listCreditCardVO;

    /**
     * Null when the answer has no "cards" key, since Gson leaves absent fields unset.
     */
    public List<CreditCardVO> getListCreditCardVO() {
        return listCreditCardVO;
    }

    @Override
    public String toString() {
        return "CardsOneClickResponseVO{operationResult=" + getOperationResult() + ", cards=" + listCreditCardVO + '}';
    }
}
