package com.bradania.android.sdk.collector;

import android.content.Context;

import com.bradania.android.sdk.model.RouterDevice;

/**
 * Looks for the Wi-Fi router on its own thread.
 */
public class RouterDiscovery extends Thread {

    private final Context context;

    public RouterDiscovery(Context context) {
        this.context = context;
    }

    public RouterDevice getResult(Context context) {
        throw new UnsupportedOperationException("router discovery is not implemented");
    }
}
