package com.bradania.android.sdk.core;

import android.content.Context;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Workers.ConfigWorker;
import com.bradania.android.sdk.probe.ProbeCommand;
import com.bradania.android.sdk.probe.ProbeCommandsManager;
import com.bradania.android.sdk.settings.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the configured probe commands, each at its own interval, until stopped.
 */
public final class ProbeTaskManager {

    private static final ProbeTaskManager INSTANCE = new ProbeTaskManager();
    private ScheduledExecutorService executor;
    /** The stored commands the running tasks were made from. */
    private String scheduled;

    public static ProbeTaskManager getInstance() {
        return INSTANCE;
    }

    /** The commands ConfigSetup stored, each with its interval in ms. */
    public static Map<ProbeCommand, Long> getCommands(Context context) {
        Map<ProbeCommand, Long> commands = new LinkedHashMap<>();
        try {
            JSONArray array = new JSONArray(AppSettings.getInstance(context).getCommands());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ProbeCommand command = new ProbeCommand();
                command.id = item.optString("id");
                command.commands = item.optString("commands");
                command.targets = item.optString("targets");
                command.timeout = item.optLong("timeout");
                command.allowRoaming = item.optBoolean("allowRoaming");
                commands.put(command, item.optLong("interval"));
            }
        } catch (JSONException e) {
            EDebug.l(e);
        }
        return commands;
    }

    /** Runs one command at a time; triggerType tells its logc record what started it. */
    public static synchronized String run(Context context, ProbeCommand command, String trigger) {
        ConfigWorker.triggerType = trigger;
        return ProbeCommandsManager.runCommand(context, command);
    }

    /**
     * Starts a task for each stored command with an interval, first run one interval from now.
     * Tasks already running for the same stored commands are kept; without the background
     * permission all stop.
     */
    public synchronized void start(Context context) {
        final Context app = context.getApplicationContext();
        if (!AppSettings.getInstance(app).hasBackgroundPermission()) {
            EDebug.l("ProbeTaskManager::start: BackgroundJob - permission denied");
            stop();
            return;
        }
        String stored = AppSettings.getInstance(app).getCommands();
        if (executor != null && stored.equals(scheduled)) return;
        stop();
        executor = Executors.newSingleThreadScheduledExecutor();
        scheduled = stored;
        for (Map.Entry<ProbeCommand, Long> entry : getCommands(app).entrySet()) {
            final ProbeCommand command = entry.getKey();
            long interval = entry.getValue();
            if (interval > 0) {
                executor.scheduleWithFixedDelay(() -> run(app, command, "SCHEDULED"),
                        interval, interval, TimeUnit.MILLISECONDS);
            }
        }
    }

    public synchronized void stop() {
        if (executor != null) executor.shutdownNow();
        executor = null;
        scheduled = null;
    }
}
