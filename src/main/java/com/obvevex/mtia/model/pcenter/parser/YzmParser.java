/*
 * Reads a code and an optional message from a JSON response into a ResultInfo. The String overload
 * parses and delegates, and returns null on malformed JSON.
 */
package com.obvevex.mtia.model.pcenter.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class YzmParser implements IParser
{

    @Override
    public Object fromJson(JSONObject obj)
    {
        ResultInfo resultInfo = new ResultInfo();
        // A missing or non-numeric code reads as 0.
        int resultCode = obj.optInt("code");
        resultInfo.setmCode(resultCode);
        JSONObject data = obj.optJSONObject("data");
        // Both branches copy data.message the same way, so the message is set whenever data is an
        // object, whatever the code, and stays unset otherwise.
        if (resultCode == 0)
        {
            if (data != null)
            {
                resultInfo.setmMessage(data.optString("message"));
                
            }
            
        }
        else if (data != null)
        {
            resultInfo.setmMessage(data.optString("message"));
        }
        return resultInfo;
    }

    @Override
    public Object fromJson(String jsonStr)
    {
        Object object = null;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            object = fromJson(jsonObject);
        }
        catch (JSONException e)
        {
            AppLog.Logd("ccs", "JSONException" + e.getMessage());
        }
        return object;
    }
}
