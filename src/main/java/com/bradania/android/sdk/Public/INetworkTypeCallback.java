package com.bradania.android.sdk.Public;

public interface INetworkTypeCallback {
    /** Gets the radio technology name, or null when there is no telephony. */
    void onComplete(String networkType);
}
