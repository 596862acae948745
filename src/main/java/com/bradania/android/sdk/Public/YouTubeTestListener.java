/*
 * Receives either an error message or the YouTubeTestResult of a YouTube test.
 */
package com.bradania.android.sdk.Public;

import com.bradania.android.sdk.Public.Model.YouTubeTestResult;

public interface YouTubeTestListener {
    void onError(String message);

    void onResult(YouTubeTestResult result);
}
