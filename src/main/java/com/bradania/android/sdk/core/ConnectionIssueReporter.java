/*
 * Collects a connection-issue report and posts it as JSON from a new thread per call. report picks
 * the server, stops early with "permission denied" when the logger host is chosen without the
 * logger permission, and otherwise calls build and posts the result. build fills in the caller's
 * fields, then the device, battery, memory and network state. The listener is always called on
 * that worker thread, never on the caller's, and hears exactly one outcome: onSuccess, or onError
 * with the reason.
 */
package com.bradania.android.sdk.core;

import android.content.Context;
import android.os.Build;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Public.IReportConnectionIssue;
import com.bradania.android.sdk.api.ApiClient;
import com.bradania.android.sdk.probe.ProbeCommandsManager;
import com.bradania.android.sdk.settings.AppSettings;
import com.bradania.android.sdk.telephony.TelephonyProvider;
import com.bradania.android.sdk.utils.AdditionalInfo;
import com.bradania.android.sdk.utils.Preferences;
import com.bradania.android.sdk.utils.ServerUrl;
import com.bradania.android.sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Posts connection-issue reports as JSON to <server>/report, the server being the ServerUrl
 * override or else the logger URL, which needs the logger permission.
 */
public final class ConnectionIssueReporter {

    /**
     * Used when the report is sent, for the server choice, the permission check and every
     * device-state lookup in build.
     */
    private final Context context;

    public ConnectionIssueReporter(Context context) {
        this.context = context;
    }

    /** Sends the report on a background thread and tells the listener the outcome there. */
    public void report(final int targetType, final String sourceType, final String description,
                       final HashMap<String, Object> issueLocationMap, final IReportConnectionIssue listener) {
        new Thread(new Runnable() {
            public void run() {
                String url = ServerUrl.getOverride(context);
                // The logc URL is used only when no ServerUrl override is set.
                if (url == null) url = AppSettings.getInstance(context).getLogcUrl();
                // The permission check applies only when the chosen URL contains the logger host,
                // so an override that points elsewhere skips it. When it fails, nothing is sent.
                if (url.contains("logger.example") && !AppSettings.getInstance(context).isLoggerAllowed()) {
                    listener.onError("permission denied");
                    return;
                }
                try {
                    // A JSONException from build lands in the catch below, so the listener gets
                    // onError with the exception text.
                    String json = build(targetType, sourceType, description, issueLocationMap).toString();
                    // execute is a blocking call, which is acceptable on this worker thread; only
                    // the status code is read, not the body.
                    int code = ApiClient.getInstance().service.postJson(url + "/report",
                            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).execute().code();
                    // Only exactly 200 counts as success; for example 204 reaches the listener as
                    // "HTTP 204".
                    if (code == 200) {
                        listener.onSuccess();
                    } else {
                        listener.onError("HTTP " + code);
                    }
                } catch (Exception e) {
                    EDebug.l(e);
                    listener.onError(String.valueOf(e));
                }
            }
        }).start();
    }

    /** The report with the device and network state, in the logc upload's names. */
    private JSONObject build(int targetType, String sourceType, String description,
                             HashMap<String, Object> issueLocationMap) throws JSONException {
        JSONObject report = new JSONObject();
        report.put("TargetType", targetType);
        report.put("SourceType", sourceType);
        report.put("Description", description);
        // The location is optional; with a null map the "Location" key is left out.
        if (issueLocationMap != null) report.put("Location", new JSONObject(issueLocationMap));
        report.put("Timestamp", System.currentTimeMillis());
        report.put("UserID", Preferences.getInstance(context).getUserId());
        // Maker and model are joined with '|', and the OS field below uses the same form, for
        // example "33|13" for SDK 33 on release 13.
        report.put("DeviceInfo", Build.MANUFACTURER + "|" + Build.MODEL);
        report.put("OSVersion", Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE);
        report.put("BatteryLev", Utils.getBatteryLevel(context));
        report.put("AvailableRAM", Utils.getAvailableRam(context));
        report.put("ActiveConnection", Utils.getActiveConnection(context,
                TelephonyProvider.getInstance().getDefaultDataTelephonyManager(context)));
        report.put("WifiRssi", ProbeCommandsManager.getWifiRssi(context));
        // These are added after the fixed fields, so under JSONObject.put a key they reuse
        // replaces the earlier value.
        Utils.addCommonInfo(context, report);
        AdditionalInfo.addTo(context, report);
        return report;
    }
}
