package com.bradania.android.sdk.probe;

/**
 * The VIDEOTEST and VIDEOTESTADAPTIVE commands.
 */
public final class VideoTest {

    public static String runVideoTest(String command) {
        throw new UnsupportedOperationException("VIDEOTEST is not implemented");
    }

    public static String runAdaptiveVideoTest(String command) {
        throw new UnsupportedOperationException("VIDEOTESTADAPTIVE is not implemented");
    }
}
