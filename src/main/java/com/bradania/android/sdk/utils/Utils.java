/*
 * Static readers of device and network state. Network type, roaming and connection kind come from
 * TelephonyManager and ConnectivityManager. Battery level and charging come from the sticky
 * battery broadcast, and free memory and Wi-Fi info from their system services. There are also
 * small helpers for sleeping, rounding, JSON and one-line text. Methods that need the data
 * subscription go through TelephonyProvider's default-data manager, and radio technology names and
 * cell details come from ProbeCommandsManager. Several readers turn failures into null, -1 or
 * false instead of throwing.
 */
package com.bradania.android.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.probe.ProbeCommandsManager;
import com.bradania.android.sdk.telephony.TelephonyProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Device and network state read from the platform's managers.
 */
public final class Utils {

    /** The data network type, or null when it cannot be read. */
    public static Integer getDataNetworkType(Context context, TelephonyManager tm) {
        // Without the phone-state permission the platform throws SecurityException, which is
        // logged and gives null.
        try {
            return tm.getDataNetworkType();
        } catch (SecurityException e) {
            EDebug.l(e);
            return null;
        }
    }

    /**
     * False when no manager is given. The context is not used.
     */
    public static boolean isRoaming(Context context, TelephonyManager tm) {
        return tm != null && tm.isNetworkRoaming();
    }

    /**
     * The default active network. Null when there is no ConnectivityManager or no active network.
     */
    static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Only a connected active network of Wi-Fi type counts. A Wi-Fi link that is connected but is
     * not the active network gives false.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo ni = activeNetwork(context);
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** True when a network is connected. */
    public static boolean isConnectionAllowed(Context context) {
        // Any connected network type passes. Metering and roaming are not checked.
        NetworkInfo ni = activeNetwork(context);
        return ni != null && ni.isConnected();
    }

    /** "WIFI", "MOBILE/<radio technology>", another connection's type name, or "NONE". */
    public static String getActiveConnection(Context context, TelephonyManager tm) {
        // The cases are checked in order: not connected, Wi-Fi, mobile, then any other connected
        // type, which is reported by the platform's type name for it.
        NetworkInfo ni = activeNetwork(context);
        if (ni == null || !ni.isConnected()) return "NONE";
        if (ni.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
            return "MOBILE/" + ProbeCommandsManager.getNetworkTypeName(context, tm);
        return ni.getTypeName();
    }

    /** Hands the current service state of the data subscription to the consumer. */
    public static void requestServiceState(Context context, Consumer<ServiceState> consumer) {
        // Only a SecurityException is caught. In that case, or when there is no manager, the
        // consumer is never called.
        try {
            TelephonyManager tm = TelephonyProvider.getInstance().getDefaultDataTelephonyManager(context);
            if (tm != null) consumer.accept(tm.getServiceState());
        } catch (SecurityException e) {
            EDebug.l(e);
        }
    }

    /**
     * Kept in the SDK's shared preferences file and written asynchronously through apply.
     */
    public static void setTestRunning(Context context, boolean running) {
        Preferences.prefs(context).edit().putBoolean("testRunning", running).apply();
    }

    public static void sleep(long millis) {
        // An interrupt ends the sleep early. The interrupt flag is restored so that callers can
        // still see it.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Keys become decimal strings, for example 42L becomes "42". With the platform's JSONObject, a
     * null value removes that key rather than storing it.
     */
    public static JSONObject mapToJson(HashMap<Long, String> map) throws JSONException {
        JSONObject object = new JSONObject();
        for (Map.Entry<Long, String> entry : map.entrySet()) {
            object.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        return object;
    }

    /** Adds the radio technology ("NetworkType") and the serving cell ("CellInfo"). */
    public static void addCommonInfo(Context context, JSONObject object) throws JSONException {
        // The type name is read for the default data subscription. CellInfo is added only when the
        // cell map is non-null, so it is absent otherwise.
        TelephonyManager tm = TelephonyProvider.getInstance().getDefaultDataTelephonyManager(context);
        object.put("NetworkType", ProbeCommandsManager.getNetworkTypeName(context, tm));
        HashMap<String, String> cell = ProbeCommandsManager.getCellInfoMap(context);
        if (cell != null) object.put("CellInfo", new JSONObject(cell));
    }

    /**
     * Registering a null receiver for the sticky battery broadcast returns its last intent without
     * listening for new ones. The result is null if no such broadcast has been sent.
     */
    private static Intent batteryStatus(Context context) {
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Battery level in percent, -1 when unknown. */
    public static int getBatteryLevel(Context context) {
        Intent battery = batteryStatus(context);
        if (battery == null) return -1;
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The level is scaled to percent with integer division. Level 150 of scale 200 gives 75,
        // and 1 of 3 gives 33. A missing level or a scale of zero or less gives -1.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** Null when the battery state is unknown. */
    public static Boolean isCharging(Context context) {
        Intent battery = batteryStatus(context);
        // A missing plugged extra means the state is unknown. Any non-zero plug type, whether AC,
        // USB or wireless, counts as charging.
        if (battery == null || !battery.hasExtra(BatteryManager.EXTRA_PLUGGED)) return null;
        return battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /** Available memory in bytes. */
    public static long getAvailableRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    public static String getOsName() {
        return "Android";
    }

    public static double round(double value, int places) {
        // new BigDecimal(double) keeps the exact binary value. So 2.675, which is stored as
        // slightly less, rounds to 2.67 at two places, not 2.68.
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static WifiInfo getWifiInfo(Context context) {
        // Taken from the application context. Null when the device has no Wi-Fi manager.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /** Puts a result on one line. */
    public static String formatResult(String result) {
        // Each run of CR and LF characters becomes one space, for example "a\r\n\nb" becomes "a
        // b". A null result throws.
        return result.replaceAll("[\\r\\n]+", " ");
    }
}
