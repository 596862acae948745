package com.bradania.android.sdk.settings.state;

import com.bradania.android.sdk.core.UPnPClient;

public final class UPnPState {
    /** The UPnP client last started, or null. */
    public static volatile UPnPClient instance;
}
