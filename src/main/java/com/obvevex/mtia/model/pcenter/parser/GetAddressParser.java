/*
 * Converts a response string into JsonParserBase<List<MyAddress>> through ParserUtil.fromJsonBase,
 * passing a TypeToken type so the list's element type survives erasure; the JSONObject overload
 * returns null.
 */
package com.obvevex.mtia.model.pcenter.parser;

import com.google.gson.reflect.TypeToken;
import com.renrezo.base.parser.JsonParserBase;
import com.renrezo.base.parser.ParserUtil;
import com.renrezo.base.parser.inferface.IParser;
import com.obvevex.mtia.bean.MyAddress;

import java.util.List;

import org.json.JSONObject;

public class GetAddressParser implements IParser {

	@Override
	public Object fromJson(JSONObject object) {
		return null;
	}

	@Override
	public JsonParserBase<List<MyAddress>> fromJson(String object) {
		return ParserUtil.fromJsonBase(object, new TypeToken<JsonParserBase<List<MyAddress>> >(){}.getType());
	}

}
