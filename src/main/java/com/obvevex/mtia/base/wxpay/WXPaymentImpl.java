/*
 * Runs a WeChat app payment in two steps. onPay converts the amount and starts a background task
 * that signs and posts a unified order to get a prepay id. Back on the UI thread, a non-empty
 * prepay id leads to a second signed request that is handed to the WeChat app. The order fields,
 * the dialog resource ids and the result map are shared between this object and the task.
 */
package com.obvevex.mtia.base.wxpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

public class WXPaymentImpl {
	
	private Context mContext;
	private String mOrderName;
	private String mOderId;
	private String mTotalFee;
	
	private int mTotalMoney;
	
	private StringBuffer stringBuffer;
	
	private Map<String,String> resultunifiedorder;
	
	private final IWXAPI msgApi;
	
	/**
	 * Dialog string resource ids; 0 in either one means the built-in text is shown.
	 */
	private int mTitle = 0;
	private int mMessage = 0;
	
	public WXPaymentImpl(Context context, String orderId, String totalFee, String orderName) {
		this.mContext = context;
		this.mOderId = orderId;
		this.mTotalFee = totalFee;
		this.mOrderName = orderName;
		stringBuffer = new StringBuffer();
		msgApi = WXAPIFactory.createWXAPI(context, WXConstants.WXPAY_APP_ID);
		msgApi.registerApp(WXConstants.WXPAY_APP_ID); 
	}
	
	public WXPaymentImpl(Context context, String orderId, String totalFee, String orderName, int title, int message) {
		this.mContext = context;
		this.mOderId = orderId;
		this.mTotalFee = totalFee;
		this.mOrderName = orderName;
		stringBuffer = new StringBuffer();
		mTitle = title;
		mMessage = message;
		msgApi = WXAPIFactory.createWXAPI(context, WXConstants.WXPAY_APP_ID);
		msgApi.registerApp(WXConstants.WXPAY_APP_ID); 
	}
	
	public void onPay() {
		// Example: "0.29" gives 0.29*100 = 28.999…, which Math.round turns into 29 fen, where a
		// plain cast would give 28. A non-numeric fee makes Double.valueOf throw.
		double money = Double.valueOf(mTotalFee);
		// yuan to fen
		mTotalMoney = (int) Math.round(money * 100);
		
		GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
		getPrepayId.execute();
	}
	
	/**
	 * The nonce is MD5.getMessageDigest of a random number below 10000, written in decimal.
	 */
	private String genNonceStr() {
		Random random = new Random();
		
		String nonceStr;
		nonceStr = MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
		return nonceStr;
	}
	
	private long genTimeStamp() {
		// Seconds since the epoch, not milliseconds.
		return System.currentTimeMillis() / 1000;
	}
	
	
	/**
	 * Needs resultunifiedorder to hold prepay_id, so it is called only from onPostExecute.
	 */
	private void sendPayReq() {
		PayReq req = new PayReq();
		
		req.appId = WXConstants.WXPAY_APP_ID;
		req.partnerId = WXConstants.WXPAY_MCH_ID;
		req.prepayId = resultunifiedorder.get("prepay_id");
		Log.e(">>>>", "prepayId:"+req.prepayId);
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		// The TreeMap keeps the keys in ascending order (appid, noncestr, package, partnerid,
		// prepayid, timestamp) when they are passed to the signing helper.
		SortedMap<String, String> signParam = new TreeMap<String, String>();
		signParam.put("appid", WXConstants.WXPAY_APP_ID);
		signParam.put("noncestr",req.nonceStr);
		signParam.put("package", req.packageValue);
		signParam.put("partnerid", req.partnerId);
		signParam.put("prepayid", req.prepayId);
		signParam.put("timestamp", req.timeStamp);
		String sign = SignUtil.sign(SignUtil.sortedMapToSortedParams(signParam), WXConstants.WXPAY_API_KEY);
		req.sign = sign;
		
		msgApi.registerApp(WXConstants.WXPAY_APP_ID); 

		msgApi.sendReq(req);
	}
	
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {
		
		private ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			// Both resource ids must be set to replace the default title and message.
			if (mTitle != 0 && mMessage != 0) {
				dialog = ProgressDialog.show(mContext, mContext.getString(mTitle), mContext.getString(mMessage));
			} else {
				dialog = ProgressDialog.show(mContext, "提示", "正在获取预支付订单...");
			}
		}

		@Override
		protected void onPostExecute(Map<String,String> result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			stringBuffer.append("prepay_id" + "\n" + result.get("prepay_id")+"\n\n");
			
			resultunifiedorder = result;
			// No pay request is sent when the order returned no prepay id.
			if (!TextUtils.isEmpty(result.get("prepay_id"))) {
				sendPayReq();
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Runs off the UI thread: it fills and signs the order, then blocks on the network call to
		 * baseUrl; only prepay_id is kept from the reply.
		 */
		@Override
		protected Map<String,String> doInBackground(Void... params) {
			
			mPayMessage = new PayMessage();
			mPayMessage.setAppid(WXConstants.WXPAY_APP_ID);
			mPayMessage.setMch_id(WXConstants.WXPAY_MCH_ID);
			mPayMessage.setNonce_str(""+System.currentTimeMillis());
			mPayMessage.setBody(mOrderName);
			mPayMessage.setOut_trade_no(mOderId);
			Log.e(">>>>", "mOderId:"+mOderId);
			mPayMessage.setTotal_fee(mTotalMoney);
			mPayMessage.setSpbill_create_ip("127.0.0.1");
			mPayMessage.setNotify_url("http://api.payment-notify.example/common/tenpay");
			mPayMessage.setTrade_type("APP");
			// The sign is computed over the other fields before it is set on the message.
			String sign = SignUtil.sign(SignUtil.sortedMapToSortedParams(SignUtil.orderParams(mPayMessage)), WXConstants.WXPAY_API_KEY);
			mPayMessage.setSign(sign);
			
			OrderResult orderResult = SignUtil.createOrder(baseUrl, mPayMessage);
			System.out.println(orderResult.toString());
			resultunifiedorder = new HashMap<String,String>();
			
			resultunifiedorder.put("prepay_id", orderResult.getPrepayId());
			
			Log.e("prepay_id",resultunifiedorder.toString());
			return resultunifiedorder;
		}
	}
	/**
	 * Unified order endpoint used by the background task.
	 */
	String  baseUrl ="https://api.mch.weixin.qq.com/pay/unifiedorder";
	PayMessage mPayMessage;
	
}
