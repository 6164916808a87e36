package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import java.io.Serializable;

/**
 * Body of a DF token reply: its status and code, the messages and the tokens.
 */
public class BaseDFResponseInnerVO implements Serializable {

    private String status;
    private String code;
    private String message;
    private String reasonMessage;
    private String statusMessage;
    private Result result;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getReasonMessage() {
        return reasonMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {

        private String token;
        private String durableToken;

        public String getToken() {
            return token;
        }

        public String getDurableToken() {
            return durableToken;
        }
    }

    @Override
    public String toString() {
        return "BaseDFResponseInnerVO{status=" + status + ", code=" + code + ", message=" + message + '}';
    }
}
