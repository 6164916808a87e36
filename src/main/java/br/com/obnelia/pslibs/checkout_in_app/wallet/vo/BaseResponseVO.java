/*
 * Holds the response's OperationResult. isSuccess reports success when the result's status string
 * equals the text of OperationResultStatus.OK.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.ResponseInterface;

import java.io.Serializable;

public class BaseResponseVO extends RestResponseVO implements Serializable, ResponseInterface {

    private OperationResult operationResult;

    @Override
    public OperationResult getOperationResult() {
        return operationResult;
    }

    public void setOperationResult(OperationResult operationResult) {
        this.operationResult = operationResult;
    }

    @Override
    public boolean isSuccess() {
        // operationResult must be set before this is called, since its status is read directly. A
        // null status simply yields false.
        return OperationResult.OperationResultStatus.OK.toString().equals(operationResult.getStatus());
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("BaseResponseVO{");
        sb.append("operationResult=").append(operationResult);
        sb.append('}');
        return sb.toString();
    }
}
