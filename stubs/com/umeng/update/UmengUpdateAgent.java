/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (app update service). Not the real SDK: there
 * is never an update, so update(Context) checks nothing and shows nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    private static boolean sUpdateOnlyWifi;

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
        // Unread here, whereas Umeng then checks only on Wi-Fi.
        sUpdateOnlyWifi = updateOnlyWifi;
    }

    /** No update exists: nothing to download or show. */
    public static void update(Context context) {
    }
}
