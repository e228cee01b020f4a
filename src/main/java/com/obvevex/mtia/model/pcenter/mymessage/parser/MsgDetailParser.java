/*
 * Turns a response string into JsonParserBase<MsgDetail> through a Gson TypeToken, which keeps the
 * generic MsgDetail type that a plain class literal would lose; the JSONObject overload returns
 * null.
 */
package com.obvevex.mtia.model.pcenter.mymessage.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrezo.base.parser.JsonParserBase;
import com.renrezo.base.parser.inferface.IParser;
import com.obvevex.mtia.model.pcenter.mymessage.bean.MsgDetail;

import org.json.JSONObject;

public class MsgDetailParser implements IParser{

	@Override
	public Object fromJson(JSONObject object) {
		return null;
	}

	@Override
	public JsonParserBase<MsgDetail> fromJson(String object) {
		return new Gson().fromJson(object, new TypeToken<JsonParserBase<MsgDetail> >(){}.getType());
	}

}
