package com.bradania.android.sdk.Workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class ConfigWorker extends Worker {

    /** What started the current command run; sent with the logc record. */
    public static volatile String triggerType;
    public ConfigWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        throw new UnsupportedOperationException("ConfigWorker is not implemented");
    }
}
