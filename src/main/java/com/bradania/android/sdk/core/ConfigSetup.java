package com.bradania.android.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.settings.AppSettings;
import com.bradania.android.sdk.utils.ServerUrl;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the SDK configuration from <server>/config (the server override, else the logc URL) and
 * stores it in AppSettings. The configuration is one JSON object; a key left out keeps its stored
 * value: {"passivePermission": true, "backgroundPermission": true, "youTubePermission": false,
 * "voipPermission": false, "lowBandwidthOnly": false, "logcUrl": "https://...", "loggerAllowed": true,
 * "locationData": false, "commands": [{"id": "1", "commands": "<CMD>PING|...", "targets": "logc",
 * "timeout": 0, "allowRoaming": false, "interval": 900000}]}, where "interval" is how often, in ms,
 * ProbeTaskManager runs the command (0: only when ConfigWorker runs).
 */
public final class ConfigSetup {

    private static final String[] FLAGS = {"passivePermission", "backgroundPermission", "youTubePermission",
            "voipPermission", "lowBandwidthOnly", "loggerAllowed", "locationData"};
    private final Context context;

    public ConfigSetup(Context context) {
        this.context = context;
    }

    /** Fetches and stores the configuration; a failure is only logged and keeps the stored one. */
    public void run() {
        HttpURLConnection connection = null;
        try {
            String server = ServerUrl.getOverride(context);
            if (server == null) server = AppSettings.getInstance(context).getLogcUrl();
            connection = (HttpURLConnection) new URL(server + "/config").openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                EDebug.l("ConfigSetup::run: response " + code);
                return;
            }
            JSONObject config;
            try (InputStream in = connection.getInputStream()) {
                config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
            SharedPreferences.Editor editor =
                    context.getApplicationContext().getSharedPreferences(AppSettings.FILE, Context.MODE_PRIVATE).edit();
            for (String flag : FLAGS) {
                if (config.has(flag)) editor.putBoolean(flag, config.getBoolean(flag));
            }
            if (config.has("logcUrl")) editor.putString("logcUrl", config.getString("logcUrl"));
            if (config.has("commands")) editor.putString("commands", config.getJSONArray("commands").toString());
            editor.commit();
            EDebug.l("ConfigSetup::run: configuration stored");
        } catch (Exception e) {
            EDebug.l(e, "ConfigSetup::run");
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
