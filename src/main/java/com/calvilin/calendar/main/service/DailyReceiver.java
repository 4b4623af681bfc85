/*
 * Schedules a repeating daily alarm that broadcasts DAILY_ALARM back to this receiver. It also
 * forwards every broadcast it receives with a non-null action, including the NOTIFY alarm and its
 * extras, to DailyIntentService while holding a wake lock, which the service releases when it
 * finishes.
 */
package com.calvilin.calendar.main.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.Calendar;

public class DailyReceiver extends WakefulBroadcastReceiver {

    public void scheduleDailyAlarm(Context context) {
        Intent intent = new Intent(context, DailyReceiver.class);
        intent.setAction("largeid.action.DAILY_ALARM");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels any earlier daily alarm with request code 212 and the same action, so repeated
        // calls keep a single schedule.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 212,
                intent, PendingIntent.FLAG_NO_CREATE);

        if (pendingIntent != null) {
            am.cancel(pendingIntent);
        }
        pendingIntent = PendingIntent.getBroadcast(context, 212,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // first run today at 00:01, then once a day
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Sets today's 00:01 with the current seconds kept. If that time has already passed, the
        // first trigger lies in the past and AlarmManager delivers it right away.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 1);
        am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                pendingIntent);
        ComponentName receiver = new ComponentName(context, DailyReceiver.class);
        PackageManager pm = context.getPackageManager();
        // Enables this receiver component so that the alarm broadcasts can reach it.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                Intent service = new Intent(context, DailyIntentService.class);
                service.setAction(action);
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The extras are copied so that the service can read the notice fields that
                    // scheduleNotification stored.
                    service.putExtras(extras);
                }
                startWakefulService(context, service);
            }
        }
    }
}
