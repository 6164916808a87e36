/*
 * Mutable holder for a payment outcome made of a code string, a numeric status id and a finalized
 * flag. It is filled by the full constructor or by setters and printed by toString.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

public class PaymentResultVO {

	private String code;
	private int statusId;
	private boolean finalized;

	public PaymentResultVO() {}

	public PaymentResultVO(String code, int statusId, boolean finalized) {
		this.code = code;
		this.statusId = statusId;
		this.finalized = finalized;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getStatusId() {
		return statusId;
	}

	@Override
	public String toString() {
		// Produces text such as PaymentResultVO{code='X', statusId=3, finalized=true}; a null code
		// prints as null inside the quotes.
		final StringBuffer sb = new StringBuffer("PaymentResultVO{");
		sb.append("code='");
		sb.append(code).append('\'');
		sb.append(", statusId=");
		sb.append(statusId);
		sb.append(", finalized=");
		sb.append(finalized);
		sb.append('}');
		return sb.toString();
	}


	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public boolean isFinalized() {
		return finalized;
	}

	public void setFinalized(boolean finalized) {
		this.finalized = finalized;
	}
}
