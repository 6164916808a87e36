/*
 * Receives the registration outcome: the created reply, or an exception through either of two
 * error methods.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.CreateResponseVO;

public interface FinalScreenView {

    void registerSuccess(CreateResponseVO data);

    void registerError(Exception exception);

    void registerFailed(Exception exception);
}
