/*
 * Keeps SDK events and usage counts in the file that Preferences.prefs opens. log writes the
 * current wall-clock time under "event_" plus the event name. increment adds one to a long stored
 * under "count_" plus the item, starting from 0.
 */
package com.bradania.android.sdk.utils;

import android.content.Context;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.model.UsageStats;

/**
 * Logs SDK events with the time each last happened, and counts usage.
 */
public final class EventLogger {

    public enum Event {
        INIT_SDK,
        REPORT_CONN_ISSUE_START,
        LOG_C_RUN_COMMAND_IN_PROGRESS,
        LOG_C_BACKUP_RESULT,
        LOG_C_SENT_RESULT_FROM_DB
    }

    private static final EventLogger INSTANCE = new EventLogger();

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void log(Context context, Event event) {
        EDebug.l("EventLogger: " + event);
        Preferences.prefs(context).edit().putLong("event_" + event, System.currentTimeMillis()).apply();
    }

    /**
     * Synchronized so that two increments on this instance cannot both read the same old count and
     * each write it plus one. apply updates the in-memory value at once, so the next read sees the
     * new count.
     */
    public synchronized void increment(Context context, UsageStats.Item item) {
        String key = "count_" + item;
        Preferences.prefs(context).edit().putLong(key, Preferences.prefs(context).getLong(key, 0L) + 1).apply();
    }
}
