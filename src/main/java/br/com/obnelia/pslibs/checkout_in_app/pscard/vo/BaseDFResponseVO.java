/*
 * Wraps a nested checkout response and derives success, the operation result and the token values
 * from it.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.ResponseInterface;

public class BaseDFResponseVO extends BaseResponseVO implements ResponseInterface {

    private BaseDFResponseInnerVO safeCheckoutResponse;

    public BaseDFResponseInnerVO getSafeCheckoutResponse() {
        return safeCheckoutResponse;
    }

    public void setSafeCheckoutResponse(BaseDFResponseInnerVO safeCheckoutResponse) {
        this.safeCheckoutResponse = safeCheckoutResponse;
    }

    @Override
    public OperationResult getOperationResult() {
        return (this.isSuccess() ? OperationResult.SUCCESS : OperationResult.ERROR);
    }

    @Override
    public boolean isSuccess() {
        // Succeeds when the inner response exists and either its code is "30000" or its status
        // equals "success", ignoring case. A null inner response gives false.
        return (this.safeCheckoutResponse != null && ("30000".equals(this.safeCheckoutResponse.getCode()) || "success".equalsIgnoreCase(this.safeCheckoutResponse.getStatus())));
    }

    public String getToken() {
        // Tokens come from the inner result only on success and are null otherwise, so callers
        // must check for null.
        return (this.isSuccess() ? this.safeCheckoutResponse.getResult().getToken() : null);
    }

    public String getDurableToken() {
        return (this.isSuccess() ? this.safeCheckoutResponse.getResult().getDurableToken() : null);
    }

    public String getTransientToken() {
        // Reads the same getToken value as getToken.
        return (this.isSuccess() ? this.safeCheckoutResponse.getResult().getToken() : null);

    }

    @Override
    public String toString() {
        return "BaseDFResponseVO{" +
                "safeCheckoutResponse=" + safeCheckoutResponse +
                '}';
    }
}
