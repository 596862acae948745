package com.bradania.android.sdk.Public;

/**
 * TWAMP packet-loss test.
 */
public final class PacketLossTwamp {

    public static String runTest(String command) {
        throw new UnsupportedOperationException("TWAMP is not implemented");
    }
}
