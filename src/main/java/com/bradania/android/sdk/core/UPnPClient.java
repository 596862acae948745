package com.bradania.android.sdk.core;

import android.content.Context;

import com.bradania.android.sdk.collector.RouterDiscovery;
import com.bradania.android.sdk.model.RouterDevice;

/**
 * Finds the Wi-Fi router over UPnP.
 */
public final class UPnPClient {

    public interface Callback {
        /** resultCode 300 is an error, with the message as resultData. */
        void onResult(int resultCode, Object resultData);
    }

    private final Context context;
    private final Callback callback;
    private volatile boolean started;
    private volatile boolean initFinished;

    public UPnPClient(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Runs the router discovery in the background; the callback then gets 200 with the
     * RouterDevice, or 300 with the error.
     */
    public void start() {
        new RouterDiscovery(context) {
            @Override
            public void run() {
                super.run();
                RouterDevice router = getResult(context);
                started = router != null;
                initFinished = true;
                if (router != null) {
                    callback.onResult(200, router);
                } else {
                    callback.onResult(300, getError());
                }
            }
        }.start();
    }

    /** True once the discovery found the router. */
    public boolean isStarted() {
        return started;
    }

    /** True once the discovery ended, with or without a router. */
    public boolean isInitFinished() {
        return initFinished;
    }
}
