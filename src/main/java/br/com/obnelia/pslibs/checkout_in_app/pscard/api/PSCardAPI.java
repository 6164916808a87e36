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
 * Card server: tokenisation session and card verification (pre-approval). The token is the
 * buyer's session token.
 */
public interface PSCardAPI {

    @FormUrlEncoded
    @POST("df/session")
    Call<DFStartSessionResponseVO> startDFSession(@Field("owner") String owner);

    @POST("pscard/validator")
    Call<ValidatorTransactionResponseVO> validatorTransaction(@Header("token") String token, @Body ValidatorTransactionVO validatorTransactionVO);

    @POST("pscard/validator/cvv")
    Call<ValidatorTransactionResponseVO> validatorTransactionCvv(@Header("token") String token, @Body ValidatorTransactionCvvVO validatorTransactionCvvVO);

    @POST("pscard/preApproval/status")
    Call<PreApprovalCodeResponseVO> checkPreApprovalCode(@Header("token") String token, @Body PreApprovalCodeVO preApprovalCodeVO);
}
