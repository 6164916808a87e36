package br.com.obnelia.pslibs.checkout_in_app.pscard.listener;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.OperationResult;

public interface ResponseInterface {

    OperationResult getOperationResult();

    boolean isSuccess();
}
