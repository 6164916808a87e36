/*
 * Setup request whose five final fields are serialized by Gson under the @SerializedName names,
 * with the seller stored through the BaseResquestVO setter.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

import com.google.gson.annotations.SerializedName;

public class SetupVO extends BaseResquestVO {

	@SerializedName("email")
	private final String mEmail;

	@SerializedName("password")
	private final String mPassword;

	@SerializedName("deviceModel")
	private final String mDeviceModel;

	@SerializedName("imei")
	private final String mImei;

	@SerializedName("hash")
	private final String mHash;


	/**
	 * The parameter list takes imei before deviceModel, the reverse of the field order.
	 */
	public SetupVO(SellerVO sellerVO, String email, String password, String imei, String deviceModel, String hash) {
		super();
		setSellerVO(sellerVO);
		mEmail = email;
		mPassword = password;
		mDeviceModel = deviceModel;
		mImei = imei;
		mHash = hash;
	}
}
