/*
 * Common view of a reply: its operation result and a success flag.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.listener;

import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.OperationResult;

public interface ResponseInterface {

    OperationResult getOperationResult();

    boolean isSuccess();
}
