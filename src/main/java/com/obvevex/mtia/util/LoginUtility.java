/*
 * Answers whether a user is logged in and returns the stored UserInfo, both by reading it from
 * SharePreferenceUtils.
 */
package com.obvevex.mtia.util;

import android.content.Context;

import com.renrezo.base.utils.Utility;
import com.obvevex.mtia.bean.UserInfo;

public class LoginUtility extends Utility {
    /**
     * 是否登录
     */
    public static boolean isLogin(Context context) {
        boolean islogin = false;
        UserInfo info = SharePreferenceUtils.getInstance(context).getUserInfo();
        if (info != null) {
            // A missing UserInfo, a null uid or the uid "0" all count as logged out.
            if (info.getUid() != null && !info.getUid().equals("0")) {
                islogin = true;
            }
        }
        return islogin;
    }

    /**
     * 用户登录信息
     */
    public static UserInfo getUserInfo(Context context) {
        return SharePreferenceUtils.getInstance(context).getUserInfo();
    }
}
