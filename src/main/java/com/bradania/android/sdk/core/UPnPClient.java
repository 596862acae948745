package com.bradania.android.sdk.core;

import android.content.Context;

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

    public UPnPClient(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void start() {
        throw new UnsupportedOperationException("the UPnP client is not implemented");
    }

    public boolean isStarted() {
        throw new UnsupportedOperationException("the UPnP client is not implemented");
    }

    public boolean isInitFinished() {
        throw new UnsupportedOperationException("the UPnP client is not implemented");
    }
}
