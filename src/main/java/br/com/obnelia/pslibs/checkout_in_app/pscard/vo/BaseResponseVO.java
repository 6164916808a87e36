/*
 * Base response holding one OperationResult whose status decides success. Subclasses may override
 * getOperationResult and isSuccess with their own rules.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.ResponseInterface;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.helper.OperationResultStatus;

import java.io.Serializable;

public class BaseResponseVO extends RestResponseVO implements Serializable, ResponseInterface {

    private OperationResult operationResult;

    public OperationResult getOperationResult() {
        return operationResult;
    }

    public void setOperationResult(OperationResult operationResult) {
        this.operationResult = operationResult;
    }

    @Override
    public boolean isSuccess() {
        // Compares the status with the text of OperationResultStatus.OK. operationResult must be
        // set first, since it is dereferenced without a null check.
        return OperationResultStatus.OK.toString().equals(this.operationResult.getStatus());
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("BaseResponseVO{");
        sb.append("operationResult=").append(operationResult);
        sb.append('}');
        return sb.toString();
    }

}
