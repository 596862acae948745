package com.bradania.android.sdk.Public;

import com.bradania.android.sdk.utils.Utils;

/**
 * Result of a VoIP test: how many of the call attempts were answered and, over the answered
 * calls, the RTP packet loss (%), jitter and round trip (ms) and the MOS they give. No answered
 * call gives a loss of 100 and a MOS of 1.
 */
public class VoIPCallTaskResult {

    public final int callAttempts;
    public final int answeredCalls;
    public final double packetLoss;
    public final double jitter;
    public final double roundTrip;
    public final double mos;

    public VoIPCallTaskResult(int callAttempts, int answeredCalls, double packetLoss, double jitter, double roundTrip, double mos) {
        this.callAttempts = callAttempts;
        this.answeredCalls = answeredCalls;
        this.packetLoss = packetLoss;
        this.jitter = jitter;
        this.roundTrip = roundTrip;
        this.mos = mos;
    }

    /** The result as "|Key=value" fields. */
    @Override
    public String toString() {
        return "|CallAttempts=" + callAttempts + "|AnsweredCalls=" + answeredCalls + "|PacketLoss=" + Utils.round(packetLoss, 2)
                + "|Jitter=" + Utils.round(jitter, 2) + "|RoundTrip=" + Utils.round(roundTrip, 2) + "|MOS=" + Utils.round(mos, 2);
    }
}
