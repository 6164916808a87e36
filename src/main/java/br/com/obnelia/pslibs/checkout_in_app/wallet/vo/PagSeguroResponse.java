/*
 * Result handed back for a checkout. isSuccess depends only on a non-blank transactionId, and
 * errorCode is not consulted. The with-methods change this object and return it. The three static
 * constants are shared instances, so calling a with-method on one of them changes it for every
 * user.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

import br.com.obnelia.pslibs.checkout_in_app.wallet.util.StringUtils;

import java.io.Serializable;
import java.util.Date;

public class PagSeguroResponse implements Serializable {

	private String message;
	private String transactionId;
	private Date date;
	private String cardBrand;
	private String referenceCode;
	private PSCheckoutRequest request;
	/**
	 * Defaults to "0", and the six-argument constructor leaves it unchanged.
	 */
	private String errorCode = "0";

	/**
	 * Built with the six-argument constructor: message "Error", null transactionId, so isSuccess
	 * is false and errorCode stays "0".
	 */
	public static final PagSeguroResponse ERROR	      = new PagSeguroResponse("Error", null, new Date(), null, "123", null);
	/**
	 * Built with the seven-argument constructor, so errorCode is "9000" and the message comes from
	 * ErrorCode. transactionId is null, so isSuccess is false.
	 */
	public static final PagSeguroResponse NETWORK_ERROR	      = new PagSeguroResponse(ErrorCode.NETWORK_ERROR.getCode(), ErrorCode.NETWORK_ERROR.getMessage(), null, new Date(), null, "123", null);
	/**
	 * Has a non-blank transactionId, so isSuccess is true, and errorCode keeps its default "0".
	 */
	public static final PagSeguroResponse SUCCESS = new PagSeguroResponse("Success", "aaaabbbbccccddddeeeeffffgggghhhh", new Date(), "visa", "123", null);

	/**
	 * errorCode comes first; the remaining parameters follow the same order as the six-argument
	 * constructor.
	 */
	public PagSeguroResponse(String errorCode, String message, String transactionId, Date date, String cardBrand, String referenceCode, PSCheckoutRequest request) {
		super();
		this.message = message;
		this.transactionId = transactionId;
		this.date = date;
		this.cardBrand = cardBrand;
		this.referenceCode = referenceCode;
		this.request = request;
		this.errorCode = errorCode;
	}

	public PagSeguroResponse(String message, String transactionId,
			Date date, String cardBrand, String referenceCode,
			PSCheckoutRequest request) {
		super();
		this.message = message;
		this.transactionId = transactionId;
		this.date = date;
		this.cardBrand = cardBrand;
		this.referenceCode = referenceCode;
		this.request = request;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public Date getDate() {
		return date;
	}

	public String getCardBrand() {
		return cardBrand;
	}

	public String getReferenceCode() {
		return referenceCode;
	}

	public PSCheckoutRequest getRequest() {
		return request;
	}

	public String getMessage() {
		return message;
	}

	public PagSeguroResponse withMessage(String message) {
		this.message = message;
		return this;
	}

	public PagSeguroResponse withTransactionId(String transactionId) {
		this.transactionId = transactionId;
		return this;
	}

	public PagSeguroResponse withDate(Date date) {
		this.date = date;
		return this;
	}

	public PagSeguroResponse withCardBrand(String cardBrand) {
		this.cardBrand = cardBrand;
		return this;
	}

	public PagSeguroResponse withReferenceCode(String referenceCode) {
		this.referenceCode = referenceCode;
		return this;
	}

	public PagSeguroResponse withRequest(PSCheckoutRequest request) {
		this.request = request;
		return this;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isSuccess(){
		// A response with errorCode "9000" but any non-blank transactionId would still report
		// success.
		return StringUtils.isNotBlank(transactionId);
	}

    @Override
    public String toString() {
        // errorCode is not printed, so two responses that differ only in errorCode print the same.
        final StringBuffer sb = new StringBuffer("PagSeguroResponse{");
        sb.append("message='").append(message).append('\'');
        sb.append(", transactionId='").append(transactionId).append('\'');
        sb.append(", date=").append(date);
        sb.append(", cardBrand='").append(cardBrand).append('\'');
        sb.append(", referenceCode='").append(referenceCode).append('\'');
        sb.append(", request=").append(request);
        sb.append('}');
        return sb.toString();
    }
}
