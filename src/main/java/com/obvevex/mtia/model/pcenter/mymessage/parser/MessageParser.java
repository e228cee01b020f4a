/*
 * Parses a response string with Gson into JsonParserBase<List<MsgList>>, the type the message
 * fragment casts its success response to; the JSONObject overload returns null, so only the string
 * path yields a result.
 */
package com.obvevex.mtia.model.pcenter.mymessage.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrezo.base.parser.JsonParserBase;
import com.renrezo.base.parser.inferface.IParser;
import com.obvevex.mtia.model.pcenter.mymessage.bean.MsgList;

import java.util.List;

import org.json.JSONObject;

public class MessageParser implements IParser{

	@Override
	public JsonParserBase<List<MsgList>> fromJson(JSONObject object) {
		return null;
	}

	@Override
	public Object fromJson(String object) {
		return new Gson().fromJson(object, new TypeToken<JsonParserBase<List<MsgList>> >(){}.getType());
	}

}
