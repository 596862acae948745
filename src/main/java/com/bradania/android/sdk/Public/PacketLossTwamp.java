package com.bradania.android.sdk.Public;

import com.bradania.android.sdk.probe.CommandRunner;
import com.bradania.android.sdk.utils.EchoStream;
import com.bradania.android.sdk.utils.Utils;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * TWAMP packet-loss test: TWAMP-light test packets (RFC 5357, unauthenticated) to a reflector.
 */
public final class PacketLossTwamp {

    /** Seconds from 1900, the NTP epoch, to 1970. */
    private static final long NTP_OFFSET = 2208988800L;

    /**
     * Runs "TWAMP|host=..|port=..|count=..|interval=..|timeout=..": count numbered, timestamped
     * packets to the reflector at host:port (862 by default), one every interval ms, and waits for
     * their reflections at most timeout ms (2000 by default) after the last. Gives "|Sent=..
     * |Received=..|PacketLoss=..|RoundTrip=..|Jitter=.." (loss in %, times in ms).
     */
    public static String runTest(String command) {
        HashMap<String, String> p = CommandRunner.params(command);
        EchoStream stream = new EchoStream() {
            @Override
            protected byte[] packet(int seq) {
                long ms = System.currentTimeMillis();
                // sequence number, NTP timestamp, error estimate (multiplier 1), padding to the reflected size
                return ByteBuffer.allocate(41).putInt(seq).putInt((int) (ms / 1000 + NTP_OFFSET))
                        .putInt((int) ((ms % 1000 << 32) / 1000)).putShort((short) 1).array();
            }

            @Override
            protected int seq(ByteBuffer echo) {
                // the reflected packet carries the sender's sequence number after its own fields
                return echo.limit() >= 28 ? echo.getInt(24) : -1;
            }
        };
        try (DatagramSocket socket = new DatagramSocket()) {
            stream.run(socket, new InetSocketAddress(p.get("host"), Integer.parseInt(p.getOrDefault("port", "862"))),
                    Integer.parseInt(p.get("count")), Long.parseLong(p.get("interval")),
                    Long.parseLong(p.getOrDefault("timeout", "2000")));
        } catch (Exception e) {
            return "|ERROR=" + e;
        }
        return "|Sent=" + stream.sent + "|Received=" + stream.received + "|PacketLoss=" + Utils.round(stream.loss(), 2)
                + "|RoundTrip=" + Utils.round(stream.roundTrip(), 2) + "|Jitter=" + Utils.round(stream.jitter, 2);
    }
}
