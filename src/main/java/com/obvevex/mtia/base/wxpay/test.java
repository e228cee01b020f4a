/*
 * Command-line run of the same two-step flow. It builds and signs a one-unit order with a fixed
 * trade number and posts it to the unified order endpoint. It then builds and signs a pay request
 * for the returned prepay id and prints both results.
 */
package com.obvevex.mtia.base.wxpay;

public class test {

	public static int i=0;
	public static void main(String[] args) {
		
		PayMessage pMessage = new PayMessage();
		pMessage.setAppid(WXConstants.WXPAY_APP_ID);
		pMessage.setMch_id(WXConstants.WXPAY_MCH_ID);
		pMessage.setNonce_str(""+System.currentTimeMillis());
		pMessage.setBody("充值成功！");
		pMessage.setOut_trade_no("123123123132eee");
		pMessage.setTotal_fee(1);
		pMessage.setSpbill_create_ip("127.0.0.1");
		pMessage.setNotify_url("http://wap.merchant.example/tencentPay");
		pMessage.setTrade_type("APP");
		pMessage.setAttach("ceshi");
		String sign = SignUtil.sign(SignUtil.sortedMapToSortedParams(SignUtil.orderParams(pMessage)), WXConstants.WXPAY_API_KEY);
		pMessage.setSign(sign);
		OrderResult orderResult = SignUtil.createOrder("https://api.mch.weixin.qq.com/pay/unifiedorder", pMessage);
		System.out.println(orderResult.toString());
		PayRequest payRequest = new PayRequest();
		payRequest.setAppId(WXConstants.WXPAY_APP_ID);
		payRequest.setNonceStr(""+System.currentTimeMillis());
		payRequest.setPrepayId(orderResult.getPrepayId());
		payRequest.setSignType("MD5");
		payRequest.setTimeStamp(""+System.currentTimeMillis());
		// Signed after all other fields are set so that the sign covers them; the sign itself is
		// set afterwards.
		sign = SignUtil.sign(SignUtil.sortedMapToSortedParams(SignUtil.payParams(payRequest)), WXConstants.WXPAY_API_KEY);
		payRequest.setPaySign(sign);
		System.out.println(payRequest.toString());
	}

}
