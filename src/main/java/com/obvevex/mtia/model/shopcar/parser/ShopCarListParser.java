/*
 * Turns a shopping-cart JSON reply into a ResultInfo whose object is a ShopCarList.
 * fromJson(String) parses the text and hands the JSONObject to fromJson(JSONObject), which reads
 * the code and then the "data" object's "sum", "message" and "cart_list" array through
 * parserCarList. A missing or non-numeric code is only printed, and a missing data object leaves
 * an empty list. Malformed text makes the string overload log the error and return null.
 */
package com.obvevex.mtia.model.shopcar.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.Goods;
import com.obvevex.mtia.model.shopcar.bean.ShopCarList;
import com.obvevex.mtia.model.shopcar.bean.ShopCarListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarListParser implements IParser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ResultInfo result = new ResultInfo();

		try{
			// getInt throws when "code" is absent or not numeric; the catch lets parsing go on, so
			// the rest of the reply is still read.
			int code = jsonObject.getInt("code");
			result.setmCode(code);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		JSONObject jsonData = jsonObject.optJSONObject("data");
		ShopCarList list = new ShopCarList();
		if(jsonData != null){
			list.setmNum(jsonData.optString("sum"));
			list.setmCarList(parserCarList(jsonData));
		}
		result.setObject(list);
		result.setmData(jsonObject.optString("data"));
		if(jsonData != null){
			result.setmMessage(jsonData.optString("message"));
		}
		return result;
	}

	private List<ShopCarListItem> parserCarList(JSONObject jsonObject){
		JSONArray jsonArray = jsonObject.optJSONArray("cart_list");
		List<ShopCarListItem> mShopCarList = new ArrayList<ShopCarListItem>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.optJSONObject(i);
				// Array slots that are not objects are skipped, so the list can be shorter than
				// cart_list; each kept item gets a new, unfilled Goods.
				if(item != null){
					ShopCarListItem shopCarListItem = new ShopCarListItem();
		    		Goods goods = new Goods();
		    		shopCarListItem.setmBuyNum(item.optInt("goods_num"));
		    		shopCarListItem.setmTotalPrice(item.optInt("goods_sum"));
		    		shopCarListItem.setmGoods(goods);
		    		mShopCarList.add(shopCarListItem);
				}
			}
			return mShopCarList;
		}
		return mShopCarList;
	}

	@Override
	public Object fromJson(String jsonString) {
		Object obj = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			obj = this.fromJson(jsonObject);
		} catch (JSONException e) {
			AppLog.Logd("ccs", "JSONException" + e.getMessage());
		}
		return obj;
	}

}
