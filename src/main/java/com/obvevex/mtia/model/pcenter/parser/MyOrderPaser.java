/*
 * Parses an order-list reply by passing the raw string to ParserUtil.fromJsonBase with the type
 * JsonParserBase of a MyOrder list. The JSONObject entry point returns null, so callers must use
 * the string form.
 */
package com.obvevex.mtia.model.pcenter.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrezo.base.parser.JsonParserBase;
import com.renrezo.base.parser.ParserUtil;
import com.renrezo.base.parser.inferface.IParser;
import com.obvevex.mtia.model.pcenter.bean.MyOrder;

import java.util.List;

import org.json.JSONObject;

public class MyOrderPaser implements IParser {

	@Override
	public Object fromJson(JSONObject obj) {
		return null;
	}

	@Override
	public Object fromJson(String str) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic list type at runtime.
		JsonParserBase<List<MyOrder>> result = ParserUtil.fromJsonBase(str,
				new TypeToken<JsonParserBase<List<MyOrder>>>() {
				}.getType());
		return result;
	}

}
