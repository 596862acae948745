package com.bradania.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradania.android.sdk.Public.IVoIPTestListener;
import com.bradania.android.sdk.Public.PacketLossTwamp;
import com.bradania.android.sdk.Public.PayloadType;
import com.bradania.android.sdk.Public.VoIPCallTaskResult;
import com.bradania.android.sdk.probe.ProbeRunner;
import com.bradania.android.sdk.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.SipPeer;
import backend.TwampReflector;

@RunWith(RobolectricTestRunner.class)
public class VoipTwampTest {

    /**
     * An instance field, so each test method starts with an empty list, since JUnit 4 makes a
     * fresh instance per test.
     */
    private final List<Integer> progress = new ArrayList<>();

    /** Two 300 ms calls through BaseProbe; the listener's last call. */
    private Object voip(int port, long timeout) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Written with commit rather than apply, so the flag is stored synchronously before
        // startVoIPTest runs.
        context.getSharedPreferences(AppSettings.FILE, Context.MODE_PRIVATE).edit().putBoolean("voipPermission", true).commit();
        // A one-element array lets the anonymous listener write to an effectively final local. It
        // ends up holding either a VoIPCallTaskResult or the fatal error's message.
        final Object[] last = {null};
        final CountDownLatch done = new CountDownLatch(1);
        BaseProbe.startVoIPTest(context, "127.0.0.1:" + port, 300, 2, timeout, PayloadType.PCMA, new IVoIPTestListener() {
            public void onProgress(int p) {
                progress.add(p);
            }

            public void onResult(VoIPCallTaskResult r) {
                last[0] = r;
                done.countDown();
            }

            public void onFatalError(String message) {
                last[0] = message;
                done.countDown();
            }
        });
        // Fails if neither callback arrives within 20 s. Joining voipThread afterwards keeps the
        // probe's thread from running on into the next test.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        BaseProbe.voipThread.join();
        return last[0];
    }

    /**
     * Binds an ephemeral loopback port and never reads or answers, so a peer or reflector at that
     * port stays silent.
     */
    private static DatagramSocket silent() throws Exception {
        return new DatagramSocket(0, InetAddress.getLoopbackAddress());
    }

    @Test
    public void voipCallsAnsweredAndEchoMeasured() throws Exception {
        try (SipPeer peer = new SipPeer()) {
            VoIPCallTaskResult r = (VoIPCallTaskResult) voip(peer.port(), 1000);
            assertEquals(2, r.answeredCalls);
            assertEquals(2, peer.byes);
            assertEquals(0, r.packetLoss, 0);
            assertTrue(r.toString(), r.roundTrip > 0 && r.mos > 4);
            // Two calls give exactly two progress values, 50 then 100, in that order.
            assertEquals("[50, 100]", progress.toString());
        }
    }

    @Test
    public void voipSilentPeerFailsTheCalls() throws Exception {
        try (DatagramSocket peer = silent()) {
            // The 200 ms timeout keeps the two unanswered calls short; with none answered, loss is
            // reported as 100 percent.
            VoIPCallTaskResult r = (VoIPCallTaskResult) voip(peer.getLocalPort(), 200);
            assertEquals(0, r.answeredCalls);
            assertEquals(100, r.packetLoss, 0);
        }
    }

    @Test
    public void twampCountsReflections() throws Exception {
        try (TwampReflector reflector = new TwampReflector()) {
            String r = ProbeRunner.run(RuntimeEnvironment.getApplication(),
                    "TWAMP|host=127.0.0.1|port=" + reflector.port() + "|count=20|interval=10|timeout=1000");
            // Only the prefix is compared because the round-trip and jitter times differ from run
            // to run.
            assertTrue(r, r.startsWith("|Sent=20|Received=20|PacketLoss=0.0|RoundTrip="));
        }
    }

    @Test
    public void twampSilentReflectorLosesAll() throws Exception {
        try (DatagramSocket reflector = silent()) {
            String r = PacketLossTwamp.runTest("TWAMP|host=127.0.0.1|port=" + reflector.getLocalPort() + "|count=3|interval=10|timeout=200");
            // With no reflections, round trip and jitter come out as 0.0, so the whole string can
            // be compared exactly.
            assertEquals("|Sent=3|Received=0|PacketLoss=100.0|RoundTrip=0.0|Jitter=0.0", r);
        }
    }
}
