/*
 * Keeps a tokenisation reply's inner part in read-only fields: a status, a code and three message
 * texts, plus a nested ResultVO that carries a token and a durable token.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

/**
 * Inner part of a tokenisation reply: its status and code, and the tokens in result.
 */
public class BaseDFResponseInnerVO {

    private String status;
    private String code;
    private String message;
    private String reasonMessage;
    private String statusMessage;
    private ResultVO result;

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

    public ResultVO getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Leaves out reasonMessage, statusMessage and result, so the tokens in result never appear
        // in this text.
        return "BaseDFResponseInnerVO{status='" + status + "', code='" + code + "', message='" + message + "'}";
    }

    public static class ResultVO {

        private String token;
        private String durableToken;

        public String getToken() {
            return token;
        }

        public String getDurableToken() {
            return durableToken;
        }
    }
}
