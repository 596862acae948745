package com.bradania.android.sdk.Workers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bradania.android.sdk.BaseProbe;

/**
 * Keeps the scheduled probe tasks going: a repeating alarm reschedules them.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /** Sets the alarm to go off every 15 minutes, replacing one set before. */
    public static void scheduleAlarm(Context context) {
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, operation);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BaseProbe.rescheduleTasks(context);
    }
}
