/*
 * Holds one mutable timestamp of the last configuration speed test, with no synchronization.
 */
package com.bradania.android.sdk.Public.Model;

public class SDKState {

    private long lastConfigSpeedTestTimestamp;

    public long getLastConfigSpeedTestTimestamp() {
        return lastConfigSpeedTestTimestamp;
    }

    public void setLastConfigSpeedTestTimestamp(long timestamp) {
        lastConfigSpeedTestTimestamp = timestamp;
    }
}
