/*
 * Stand-in for the JPush (Jiguang) Android push SDK's JPushInterface. Not the real SDK: it keeps a
 * local registration id and the broadcast action/extra names; it registers with no push server and
 * delivers no message by itself.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_MESSAGE_RECEIVED    = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE              = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE                = "cn.jpush.android.TITLE";
    public static final String EXTRA_ALERT                = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_TITLE   = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

    private static final String PREFS = "jpush_standin";
    private static final String KEY_ID = "registration_id";

    /** Creates the local registration id; nothing is sent anywhere. */
    public static void init(Context context) {
        getRegistrationID(context);
    }

    /** The same id on every call for this installation. */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            // The id is made here at random, whereas JPush's id comes from its push server.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }
}
