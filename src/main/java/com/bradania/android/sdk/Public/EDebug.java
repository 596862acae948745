/*
 * Every l overload ends in l(String), which always logs to logcat. That method appends to sdk.log
 * only after initWritableLogs has set the file. setSDKUserID changes only the user id that later
 * lines carry.
 */
package com.bradania.android.sdk.Public;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * SDK log: every line goes to logcat and, once initWritableLogs has run, is appended to a file in
 * the app's files directory.
 */
public final class EDebug {

    private static final String TAG = "SDK";
    private static volatile File logFile;
    private static volatile String userId = "";

    public static void l(String message) {
        Log.d(TAG, message);
        // The volatile field is read once, so a concurrent initWritableLogs cannot change the file
        // between the null check and the write.
        File file = logFile;
        if (file == null) return;
        // The file is opened in append mode and closed after each message. A failed write is
        // dropped, so logging never throws to the caller.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(System.currentTimeMillis() + " " + userId + " " + message + "\n");
        } catch (IOException ignore) {
        }
    }

    public static void l(Throwable e) {
        l(e, "");
    }

    public static void l(Throwable e, String message) {
        l(message + " " + Log.getStackTraceString(e));
    }

    public static void l(String format, Object... args) {
        // String.format uses the default locale, so numbers may appear with local separators.
        l(String.format(format, args));
    }

    public static void initWritableLogs(Context context) {
        logFile = new File(context.getFilesDir(), "sdk.log");
    }

    public static void setSDKUserID(String id) {
        userId = id;
    }
}
