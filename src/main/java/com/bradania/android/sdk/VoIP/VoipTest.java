package com.bradania.android.sdk.VoIP;

import com.bradania.android.sdk.Public.VoIPCallTaskResult;

/**
 * The VoIP test run by the VOIP command.
 */
public final class VoipTest {

    /**
     * What the VOIP command reports to: its progress and its result.
     */
    public interface Parameters {
        void onProgress(int progress);

        void onResult(VoIPCallTaskResult result);
    }
}
