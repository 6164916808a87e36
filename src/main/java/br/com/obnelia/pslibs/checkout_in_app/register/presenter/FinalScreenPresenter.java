/*
 * Contract for sending the collected registration data, together with its configuration, to the
 * server as a new registration.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.presenter;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterConfig;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;

public interface FinalScreenPresenter {

    void createRegisterRequest(RegisterData registerData, RegisterConfig registerConfig);
}
