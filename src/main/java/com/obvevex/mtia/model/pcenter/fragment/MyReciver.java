/*
 * Handles push broadcasts: when a pushed notification is opened it starts MainActivity with the
 * push extras, and when a custom push message arrives and the stored push switch is on, it posts a
 * system notification instead. That notification's tap intent carries the same extras plus the app
 * name as "title" and the message as "msg".
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.obvevex.mtia.MainActivity;
import com.obvevex.mtia.R;
import com.obvevex.mtia.util.SharePreferenceUtils;

public class MyReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        Intent i = new Intent();
        // Copies every push extra so MainActivity receives them unchanged.
        i.putExtras(bundle);
        // Needed to start an activity from a receiver context, which has no task of its own.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(context, MainActivity.class);

        if(intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_OPENED))
        {
            context.getApplicationContext().startActivity(i);
        }
        else if (intent.getAction().equals(JPushInterface.ACTION_MESSAGE_RECEIVED)
                && SharePreferenceUtils.getInstance(context).getJpushSwich())
        {
            NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String mSendMessage = bundle.getString(JPushInterface.EXTRA_MESSAGE);

            Notification mNotify = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.icon)
                    .setTicker(mSendMessage)
                    .setContentText(mSendMessage)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .build();

            // The bundle was copied into i earlier, so the new keys are put in again below to
            // reach MainActivity.
            bundle.putString("title", context.getResources().getString(R.string.app_name));
            bundle.putString("msg", mSendMessage);
            i.putExtras(bundle);
            // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
            // extras with those of the latest message.
            mNotify.contentIntent = PendingIntent.getActivity(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotify.flags |= Notification.FLAG_AUTO_CANCEL;

            // The fixed id 1 means each new message replaces the previous notification rather than
            // adding another.
            mManager.notify(1, mNotify);
        }
    }
}
