package com.bradania.android.sdk.Workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.core.ConfigSetup;
import com.bradania.android.sdk.core.ProbeTaskManager;
import com.bradania.android.sdk.probe.ProbeCommand;
import com.bradania.android.sdk.settings.AppSettings;

import java.util.Map;

public class ConfigWorker extends Worker {

    /** What started the current command run; sent with the logc record. */
    public static volatile String triggerType;
    public ConfigWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Fetches the configuration, then runs its commands: all of them when forced (MANUAL), else
     * those ProbeTaskManager does not run at an interval (PERIODIC).
     */
    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (!AppSettings.getInstance(context).hasBackgroundPermission()) {
            EDebug.l("ConfigWorker: BackgroundJob - permission denied");
            return Result.success();
        }
        new ConfigSetup(context).run();
        boolean force = getInputData().getBoolean("IS_FORCE_KEY", false);
        for (Map.Entry<ProbeCommand, Long> entry : ProbeTaskManager.getCommands(context).entrySet()) {
            if (force || entry.getValue() <= 0) {
                ProbeTaskManager.run(context, entry.getKey(), force ? "MANUAL" : "PERIODIC");
            }
        }
        return Result.success();
    }
}
