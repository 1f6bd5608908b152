/*
 * Cancels the alarm that delivers broadcasts to MyAlarmReceiver. It rebuilds a matching
 * PendingIntent and hands it to AlarmManager.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melvevo.reddit.services.MyAlarmReceiver;

import logging.Logger;
import app.util.RedditUtils;

public class AlarmCanceller {
    /**
     * Cancel alarm
     */
    public static void cancelAlarm(Context context) {
        Logger.log("Cancel alarm");
        // Cancel alarms
        Intent alarmIntent = new Intent(context, MyAlarmReceiver.class);
        // AlarmManager cancels only alarms whose PendingIntent matches this one. So the request
        // code 12345 and the MyAlarmReceiver intent must agree with those used when the alarm was
        // set.
        PendingIntent pending = PendingIntent.getBroadcast(context, 12345, alarmIntent, RedditUtils.getImmutablePendingIntentFlags());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pending);
        }
    }
}
