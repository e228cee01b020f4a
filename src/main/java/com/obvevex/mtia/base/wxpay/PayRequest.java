package com.obvevex.mtia.base.wxpay;

/**
 * Pay parameters handed to the client after the order is created (signed by {@link SignUtil#payParams(PayRequest)}).
 */
public class PayRequest {

	private String appId;
	private String nonceStr;
	/**
	 * This is sent as package "prepay_id=<id>", not under its own name.
	 */
	private String prepayId;
	private String signType;
	private String timeStamp;
	private String paySign;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getPaySign() {
		return paySign;
	}

	public void setPaySign(String paySign) {
		this.paySign = paySign;
	}

	@Override
	public String toString() {
		return "PayRequest [appId=" + appId + ", timeStamp=" + timeStamp + ", nonceStr=" + nonceStr
				+ ", package=prepay_id=" + prepayId + ", signType=" + signType + ", paySign=" + paySign + "]";
	}
}
