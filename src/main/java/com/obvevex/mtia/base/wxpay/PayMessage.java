package com.obvevex.mtia.base.wxpay;

/**
 * Unified order request (unifiedorder) sent to the WeChat pay server.
 */
public class PayMessage {

	/**
	 * These field names equal the element names SignUtil.orderParams writes; keep both in step
	 * when adding a field.
	 */
	private String appid;
	private String mch_id;
	private String nonce_str;
	private String body;
	private String attach;
	private String out_trade_no;
	/**
	 * An integer amount in fen, sent as its decimal string.
	 */
	private int total_fee;
	private String spbill_create_ip;
	private String notify_url;
	private String trade_type;
	/**
	 * sign is set after orderParams is signed. It goes into the XML as its own element and is
	 * never part of the signed text.
	 */
	private String sign;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getMch_id() {
		return mch_id;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	/** amount in fen */
	public int getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(int total_fee) {
		this.total_fee = total_fee;
	}

	public String getSpbill_create_ip() {
		return spbill_create_ip;
	}

	public void setSpbill_create_ip(String spbill_create_ip) {
		this.spbill_create_ip = spbill_create_ip;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
