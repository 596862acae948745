package com.bradania.android.sdk.utils;

import android.content.Context;

/**
 * The setting that points uploads at another server than the configured one.
 */
public final class ServerUrl {

    /** Key of the setting in the Preferences file. */
    public static final String KEY = "serverUrl";

    /** The server set, or null when uploads go to the configured one. */
    public static String getOverride(Context context) {
        String url = Preferences.prefs(context).getString(KEY, null);
        return url == null || url.isEmpty() ? null : url;
    }
}
