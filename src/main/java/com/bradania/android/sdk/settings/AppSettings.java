package com.bradania.android.sdk.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings the SDK configuration gives, stored in the shared preferences file FILE. Until the
 * configuration sets them, only the background permission is granted, uploads go to the default
 * logger host and that host is not allowed.
 */
public final class AppSettings {

    public static final String FILE = "sdk_settings";
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** A view over the settings of the context's application. */
    public static AppSettings getInstance(Context context) {
        return new AppSettings(context);
    }

    public boolean hasPassivePermission() {
        return prefs.getBoolean("passivePermission", false);
    }

    public boolean hasBackgroundPermission() {
        return prefs.getBoolean("backgroundPermission", true);
    }

    public boolean hasYouTubePermission() {
        return prefs.getBoolean("youTubePermission", false);
    }

    public boolean hasVoIPPermission() {
        return prefs.getBoolean("voipPermission", false);
    }

    public boolean isLowBandwidthOnly() {
        return prefs.getBoolean("lowBandwidthOnly", false);
    }

    public String getLogcUrl() {
        return prefs.getString("logcUrl", "https://logger.example");
    }

    public boolean isLoggerAllowed() {
        return prefs.getBoolean("loggerAllowed", false);
    }

    public boolean isLocationDataEnabled() {
        return prefs.getBoolean("locationData", false);
    }

    /** "host:port" the router search goes to, by default the SSDP multicast group. */
    public String getSsdpAddress() {
        return prefs.getString("ssdpAddress", "239.255.255.250:1900");
    }

    /** The configured probe commands, a JSON array as ConfigSetup describes. */
    public String getCommands() {
        return prefs.getString("commands", "[]");
    }
}
