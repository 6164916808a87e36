package br.com.obnelia.pslibs.checkout_in_app.pscard.listener;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.OperationResult;

/**
 * A server reply that says whether its operation succeeded.
 */
public interface ResponseInterface {

    OperationResult getOperationResult();

    boolean isSuccess();
}
