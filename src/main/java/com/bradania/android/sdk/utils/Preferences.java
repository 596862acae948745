package com.bradania.android.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The SDK's stored values, kept in the shared preferences file FILE.
 */
public final class Preferences {

    public static final String FILE = "sdk_prefs";
    private final SharedPreferences prefs;

    private Preferences(Context context) {
        prefs = prefs(context);
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** A view over the stored values of the context's application. */
    public static Preferences getInstance(Context context) {
        return new Preferences(context);
    }

    public void setLastSpeedTestTime(long time) {
        prefs.edit().putLong("lastSpeedTestTime", time).apply();
    }

    /** The time setLastSpeedTestTime stored, 0 before any speed test. */
    public long getLastConfigSpeedTestTimestamp() {
        return prefs.getLong("lastSpeedTestTime", 0L);
    }

    /** A random id, made on first use and kept. */
    public synchronized String getUniqueId() {
        String id = prefs.getString("uniqueId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uniqueId", id).apply();
        }
        return id;
    }

    public String getCustomerTag() {
        return prefs.getString("customerTag", null);
    }

    public String getCustomerId() {
        return prefs.getString("customerId", null);
    }

    public String getMsisdn() {
        return prefs.getString("msisdn", "");
    }

    public String getUserId() {
        return prefs.getString("userId", "");
    }

    /** CRLF-separated "key=value" lines, empty when none are stored. */
    public String getNetworkInfo() {
        return prefs.getString("networkInfo", "");
    }

    public boolean isBackgroundTestingEnabled() {
        return prefs.getBoolean("backgroundTesting", true);
    }
}
