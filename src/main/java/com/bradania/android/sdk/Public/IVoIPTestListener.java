/*
 * Listener of a VoIP test: its progress, its result, or a fatal error message.
 */
package com.bradania.android.sdk.Public;

public interface IVoIPTestListener {
    void onProgress(int progress);

    void onResult(VoIPCallTaskResult result);

    void onFatalError(String message);
}
