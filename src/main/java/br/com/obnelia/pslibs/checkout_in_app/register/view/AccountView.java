/*
 * Receives an e-mail validation outcome: the reply, an exception, or an exception with an error
 * code.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.BaseResponseVO;

public interface AccountView {

    void onValidateMailSuccess(BaseResponseVO result);

    void onValidateMailError(Exception e);

    void onValidateMailFailed(Exception e, String errorCode);
}
