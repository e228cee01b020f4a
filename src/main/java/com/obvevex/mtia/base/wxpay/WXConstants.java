/*
 * App id, merchant id and signing key shared by the WeChat pay classes.
 */
package com.obvevex.mtia.base.wxpay;

public class WXConstants {
	
	public static final String WXPAY_APP_ID = "YOUR_WXPAY_APP_ID";
	
	public static final String WXPAY_MCH_ID = "YOUR_WXPAY_MCH_ID";
	
	public static final String WXPAY_API_KEY = "YOUR_WXPAY_API_KEY";
}
