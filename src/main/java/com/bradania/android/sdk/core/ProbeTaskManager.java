package com.bradania.android.sdk.core;

import android.content.Context;

/**
 * Runs the configured probe commands at their intervals.
 */
public final class ProbeTaskManager {

    private static final ProbeTaskManager INSTANCE = new ProbeTaskManager();

    public static ProbeTaskManager getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        throw new UnsupportedOperationException("scheduled probe tasks are not implemented");
    }

    public void stop() {
        throw new UnsupportedOperationException("scheduled probe tasks are not implemented");
    }
}
