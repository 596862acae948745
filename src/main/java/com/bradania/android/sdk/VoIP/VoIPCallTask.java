package com.bradania.android.sdk.VoIP;

public final class VoIPCallTask {

    /**
     * The caller's side of a VoIP test; runCommand hands it to the VOIP command as its parameters.
     */
    public interface Callback extends VoipTest.Parameters {
    }
}
