/*
 * Turns a JSON response into a ResultInfo that holds the code and, on success, a UserInfo filled
 * from the data object. The String overload parses the text and hands off to the JSONObject
 * overload, and returns null if the text is not valid JSON. On a non-zero code, the raw data value
 * is kept as a string instead of a UserInfo.
 */
package com.obvevex.mtia.model.pcenter.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PcenterHomeParser_user implements IParser
{

    @Override
    public Object fromJson(JSONObject obj)
    {
        ResultInfo resultInfo = new ResultInfo();
        // optInt gives 0 when code is missing or not a number, so such a response takes the
        // success path.
        int resultCode = obj.optInt("code");
        resultInfo.setmCode(resultCode);
        if (resultCode == 0)
        {
            JSONObject data = obj.optJSONObject("data");
            if (data != null)
            {
                // Each value is stored as a string in the UserInfo slot its setter names, for
                // example mobile goes to fans and spoints to weixinhao, and a missing key yields
                // an empty string.
                UserInfo userinfo = new UserInfo();
                userinfo.setAvatar("http://api.example" + data.optString("avatar"));// 我的头像路径
                userinfo.setQq(data.optString("userName"));
                userinfo.setFans(data.optString("mobile"));
                userinfo.setWeibo(data.optString("services"));
                userinfo.setSex(data.optString("collections"));
                userinfo.setNickname(data.optString("comments"));
                userinfo.setEmail(data.optString("questions"));
                userinfo.setWeixinhao(data.optString("spoints"));
                userinfo.setIdiograph(data.optString("questionsPoint"));
                resultInfo.setObject(userinfo);
            }

        }
        else
        {
            resultInfo.setmData(obj.optString("data"));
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
