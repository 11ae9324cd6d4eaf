package com.raldebex.supercomputer4.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raldebex.supercomputer4.bean.NotificationBean;
import com.raldebex.supercomputer4.helper.MySQLiteHelper;
import com.raldebex.supercomputer4.model.ResponseString;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stores each push message (extra "message") with the date it arrived, in the table its extra
 * "type" names: MOTIVATIONAL_PRO_NOTIFICATION, ENGLISH_PRO_NOTIFICATION, or else the general one.
 * A broadcast without a message is ignored.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        if (message == null) {
            return;
        }
        NotificationBean bean = new NotificationBean();
        bean.setDate(new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date()));
        bean.setMessage(message);

        String type = intent.getStringExtra("type");
        MySQLiteHelper helper = new MySQLiteHelper(context);
        if (ResponseString.MOTIVATIONAL_PRO_NOTIFICATION.equals(type)) {
            helper.addMotivationalProNotification(bean);
        } else if (ResponseString.ENGLISH_PRO_NOTIFICATION.equals(type)) {
            helper.addEnglishProNotification(bean);
        } else {
            helper.addNotification(bean);
        }
    }
}
