package com.bradania.android.sdk.core;

import android.content.Context;

/**
 * Fetches and stores the SDK configuration.
 */
public final class ConfigSetup {

    private final Context context;

    public ConfigSetup(Context context) {
        this.context = context;
    }

    public void run() {
        throw new UnsupportedOperationException("the configuration fetch is not implemented");
    }
}
