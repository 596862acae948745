package com.bradania.android.sdk.Workers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    public static void scheduleAlarm(Context context) {
        throw new UnsupportedOperationException("the alarm is not implemented");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("the alarm is not implemented");
    }
}
