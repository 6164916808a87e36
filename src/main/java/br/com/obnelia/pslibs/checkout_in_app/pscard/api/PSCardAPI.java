package br.com.obnelia.pslibs.checkout_in_app.pscard.api;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.DFStartSessionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PreApprovalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PreApprovalCodeVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionCvvVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionVO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Servidor do cartão: sessão de tokenização, validação (pré-aprovação) e consulta da pré-aprovação.
 */
public interface PSCardAPI {

    @FormUrlEncoded
    @POST("df/session")
    Call<DFStartSessionResponseVO> startDFSession(@Field("owner") String owner);

    @POST("pscard/validator")
    Call<ValidatorTransactionResponseVO> validatorTransaction(@Header("Authorization") String token,
                                                              @Body ValidatorTransactionVO validatorTransactionVO);

    @POST("pscard/validator/cvv")
    Call<ValidatorTransactionResponseVO> validatorTransactionCvv(@Header("Authorization") String token,
                                                                 @Body ValidatorTransactionCvvVO validatorTransactionCvvVO);

    @POST("pscard/preApproval")
    Call<PreApprovalCodeResponseVO> checkPreApprovalCode(@Header("Authorization") String token,
                                                         @Body PreApprovalCodeVO preApprovalCodeVO);
}
