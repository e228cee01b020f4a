/*
 * Builds a ResultInfo from a profile JSON response. The code is always copied, a code of 0 with a
 * data object yields a UserInfo of profile fields, and any other code keeps data as a string. The
 * String overload parses and delegates, and logs and returns null on malformed JSON.
 */
package com.obvevex.mtia.model.pcenter.parser;

import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.obvevex.mtia.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PcenterInfoParser implements IParser
{

    @Override
    public Object fromJson(JSONObject obj)
    {
        ResultInfo resultInfo = new ResultInfo();
        int resultCode = obj.optInt("code");
        resultInfo.setmCode(resultCode);
        if (resultCode == 0)
        {
            // A success code without a data object leaves the result with only its code set.
            JSONObject data = obj.optJSONObject("data");
            if (data != null)
            {
                UserInfo userinfo = new UserInfo();
                userinfo.setEmail(data.optString("mail"));// 我的邮箱
                userinfo.setSex(data.optString("sex"));// 我的性别
                userinfo.setNickname(data.optString("nickname"));// 我的昵称
                // The mobile number is stored as the username.
                userinfo.setUsername(data.optString("mobile"));
                // The key is read as avater, not avatar. When it is absent, optString returns an
                // empty string and the avatar is just the fixed host prefix.
                userinfo.setAvatar("http://api.example" + data.optString("avater"));// 我的头像路径
                userinfo.setQq(data.optString("qq"));// 会员的QQ号
                userinfo.setWeibo(data.optString("weibo"));// 会员的Tblog
                userinfo.setBoke(data.optString("boke"));// 会员的boke
                userinfo.setIdiograph(data.optString("idiograph"));// 我的签名
                userinfo.setWeixinhao(data.optString("publicNum"));// 会员的微信号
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
