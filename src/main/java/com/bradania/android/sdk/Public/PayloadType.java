package com.bradania.android.sdk.Public;

/**
 * RTP payload type of a VoIP test call.
 */
public enum PayloadType {
    PCMU(0),
    PCMA(8);

    private final int value;

    PayloadType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
