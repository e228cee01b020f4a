/*
 * Turns an order-creation reply into a ResultInfo whose object is a MyOrder. The string overload
 * parses the text and delegates, returning null for malformed JSON.
 */
package com.obvevex.mtia.base.fragment;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.MyOrder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成订单
 */
public class CommitOrderParser implements IParser {

	@Override
	public Object fromJson(JSONObject obj) {
		ResultInfo resultInfo = new ResultInfo();
		// optInt yields 0 when "code" is absent, so a reply without a code is read as a success.
		int code = obj.optInt("code");
		resultInfo.setmCode(code);
		MyOrder myOrder = new MyOrder();
		if (code == 0) {
			// Without an order object the reply is a bad one, as malformed JSON is.
			JSONObject item = obj.optJSONObject("data");
			if (item == null) {
				return null;
			}
			myOrder.setId(item.optString("id"));
			myOrder.setExpireTime(item.optString("expireTime"));
			myOrder.setCreateTime(item.optString("createTime"));
			myOrder.setPrice(item.optString("price"));
			myOrder.setPayment(item.optString("payment"));
			myOrder.setStatus(item.optString("status"));
			myOrder.setTimes(item.optString("times"));
			myOrder.setUserid(item.optString("userid"));
			myOrder.setTarget(item.optString("target"));
			myOrder.setOrderNum(item.optString("orderNum"));
		} else {
			// On a non-zero code the data is kept as text, and the MyOrder attached below stays
			// empty.
			resultInfo.setmData(obj.optString("data"));
		}
		// Set on both paths, so any ResultInfo returned here carries a MyOrder object.
		resultInfo.setObject(myOrder);
		return resultInfo;
	}

	@Override
	public Object fromJson(String sr) {
		Object obj = null;
		try {
			JSONObject json = new JSONObject(sr);
			obj = fromJson(json);
		} catch (JSONException e) {
			AppLog.Logd("ccs", "JSONException" + e.getMessage());
		}
		return obj;
	}
}
