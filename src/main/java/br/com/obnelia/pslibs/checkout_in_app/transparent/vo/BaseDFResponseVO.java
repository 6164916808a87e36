/*
 * Holds a tokenization response whose payload sits under safeCheckoutResponse: a status, a code,
 * messages and a result carrying a transient and a durable token. isSuccess decides the outcome
 * from the code or the status. Each token getter consults it and returns null for a failed or
 * empty response, so callers need not inspect the inner objects.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

public class BaseDFResponseVO {

    /**
     * Null until set, for instance when the response carried no such object; isSuccess then
     * reports false.
     */
    private BaseDFResponseInnerVO safeCheckoutResponse;

    public BaseDFResponseInnerVO getSafeCheckoutResponse() {
        return safeCheckoutResponse;
    }

    public void setSafeCheckoutResponse(BaseDFResponseInnerVO safeCheckoutResponse) {
        this.safeCheckoutResponse = safeCheckoutResponse;
    }

    /**
     * True when the inner response exists and either its code is exactly "30000" or its status
     * equals "success" ignoring case. For example, status "SUCCESS" with code "500" succeeds,
     * while code "30000 " with a trailing space and status "error" fails. A null code or status
     * just fails that side of the test.
     */
    public boolean isSuccess() {
        return safeCheckoutResponse != null && ("30000".equals(safeCheckoutResponse.getCode()) || "success".equalsIgnoreCase(safeCheckoutResponse.getStatus()));
    }

    /**
     * Same value as {@link #getTransientToken()}.
     */
    public String getToken() {
        // On success the result object is read without a null check, so a successful response must
        // carry a result.
        return isSuccess() ? safeCheckoutResponse.getResult().getToken() : null;
    }

    /**
     * @return the durable token, or null when the response is not a success.
     */
    public String getDurableToken() {
        return isSuccess() ? safeCheckoutResponse.getResult().getDurableToken() : null;
    }

    /**
     * @return the transient token, or null when the response is not a success.
     */
    public String getTransientToken() {
        return isSuccess() ? safeCheckoutResponse.getResult().getToken() : null;
    }

    @Override
    public String toString() {
        return "BaseDFResponseVO{" +
                "safeCheckoutResponse=" + safeCheckoutResponse +
                '}';
    }

    /**
     * Inner payload: code and status feed isSuccess, while message, reasonMessage and
     * statusMessage are only stored and printed by toString.
     */
    public static class BaseDFResponseInnerVO {

        private String status;
        private String code;
        private String message;
        private String reasonMessage;
        private String statusMessage;
        private BaseDFResultVO result;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getReasonMessage() {
            return reasonMessage;
        }

        public void setReasonMessage(String reasonMessage) {
            this.reasonMessage = reasonMessage;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public void setStatusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
        }

        public BaseDFResultVO getResult() {
            return result;
        }

        public void setResult(BaseDFResultVO result) {
            this.result = result;
        }

        @Override
        public String toString() {
            return "BaseDFResponseInnerVO{" +
                    "status='" + status + '\'' +
                    ", code='" + code + '\'' +
                    ", message='" + message + '\'' +
                    ", reasonMessage='" + reasonMessage + '\'' +
                    ", statusMessage='" + statusMessage + '\'' +
                    ", result=" + result +
                    '}';
        }
    }

    /**
     * Token pair from a successful response; the outer getToken and getTransientToken both read
     * token, and getDurableToken reads durableToken.
     */
    public static class BaseDFResultVO {

        private String token;
        private String durableToken;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getDurableToken() {
            return durableToken;
        }

        public void setDurableToken(String durableToken) {
            this.durableToken = durableToken;
        }

        @Override
        public String toString() {
            // Prints both token values in full, so logging any of these objects writes the tokens
            // out.
            return "BaseDFResultVO{" +
                    "token='" + token + '\'' +
                    ", durableToken='" + durableToken + '\'' +
                    '}';
        }
    }
}
