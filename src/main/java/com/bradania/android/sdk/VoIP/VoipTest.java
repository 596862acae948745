package com.bradania.android.sdk.VoIP;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Public.VoIPCallTaskResult;
import com.bradania.android.sdk.utils.EchoStream;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.UUID;

/**
 * The VoIP test run by the VOIP command: SIP calls over UDP to a peer that echoes the call's RTP.
 */
public final class VoipTest {

    /**
     * What the VOIP command reports to: its progress and its result.
     */
    public interface Parameters {
        void onProgress(int progress);

        void onResult(VoIPCallTaskResult result);
    }

    /** An RTP packet carries 20 ms of 8 kHz audio, one byte a sample. */
    private static final int PACKET_MS = 20;
    private static final int SAMPLES = 160;

    /**
     * Makes callCount calls to server ("host" or "host:port", SIP port 5060 by default), each
     * sending RTP of payloadType for durationMs. Each SIP answer is awaited at most sipTimeout ms,
     * the echoes at most rtpTimeout ms after the last RTP packet. A call that fails on the network
     * counts as not answered. Progress in percent after each call and then the result go to
     * parameters, which may be null.
     */
    public static VoIPCallTaskResult run(String server, int callCount, long durationMs, final int payloadType,
                                         long sipTimeout, long rtpTimeout, Parameters parameters) {
        int colon = server.indexOf(':');
        InetSocketAddress peer = colon < 0 ? new InetSocketAddress(server, 5060)
                : new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
        final int ssrc = new Random().nextInt();
        EchoStream rtp = new EchoStream() {
            @Override
            protected byte[] packet(int seq) {
                return ByteBuffer.allocate(12 + SAMPLES).put((byte) 0x80).put((byte) payloadType).putShort((short) seq)
                        .putInt(seq * SAMPLES).putInt(ssrc).array();
            }

            @Override
            protected int seq(ByteBuffer echo) {
                return echo.limit() >= 12 && echo.getInt(8) == ssrc ? echo.getShort(2) & 0xffff : -1;
            }
        };
        int answered = 0;
        for (int i = 0; i < callCount; i++) {
            try {
                if (call(peer, rtp, payloadType, (int) (durationMs / PACKET_MS), sipTimeout, rtpTimeout)) answered++;
            } catch (IOException | RuntimeException e) { // no answer, or one without a usable SDP
                EDebug.l(e);
            }
            if (parameters != null) parameters.onProgress((i + 1) * 100 / callCount);
        }
        // E-model reduced to latency, jitter and loss (ITU-T G.107 R factor to MOS)
        double loss = rtp.loss();
        double latency = rtp.roundTrip() / 2 + rtp.jitter * 2 + 10;
        double r = (latency < 160 ? 93.2 - latency / 40 : 93.2 - (latency - 120) / 10) - loss * 2.5;
        double mos = r < 0 ? 1 : 1 + 0.035 * r + 0.000007 * r * (r - 60) * (100 - r);
        VoIPCallTaskResult result = new VoIPCallTaskResult(callCount, answered, loss, rtp.jitter, rtp.roundTrip(), mos);
        if (parameters != null) parameters.onResult(result);
        return result;
    }

    /**
     * One call: INVITE, 200 OK, ACK, the RTP stream to the address of the answer's SDP, BYE.
     * False when no 2xx answer comes within sipTimeout ms.
     */
    private static boolean call(InetSocketAddress peer, EchoStream rtp, int payloadType, int packets,
                                long sipTimeout, long rtpTimeout) throws IOException {
        try (DatagramSocket sip = new DatagramSocket(); DatagramSocket media = new DatagramSocket()) {
            sip.connect(peer);
            String local = sip.getLocalAddress().getHostAddress();
            String callId = UUID.randomUUID().toString();
            String tag = Integer.toHexString(new Random().nextInt());
            String sdp = "v=0\r\no=- 0 0 IN IP4 " + local + "\r\ns=-\r\nc=IN IP4 " + local + "\r\nt=0 0\r\nm=audio "
                    + media.getLocalPort() + " RTP/AVP " + payloadType + "\r\n";
            send(sip, "INVITE", 1, "<sip:test@" + peer.getHostString() + ">", callId, tag, sdp);
            String ok = response(sip, "INVITE", sipTimeout);
            if (ok == null || !ok.startsWith("SIP/2.0 2")) return false;
            String to = field(ok, "To:");
            send(sip, "ACK", 1, to, callId, tag, "");
            String host = field(ok, "c=IN IP4 ");
            int port = Integer.parseInt(field(ok, "m=audio ").split(" ")[0]);
            rtp.run(media, new InetSocketAddress(host.isEmpty() ? peer.getHostString() : host, port), packets, PACKET_MS, rtpTimeout);
            send(sip, "BYE", 2, to, callId, tag, "");
            response(sip, "BYE", sipTimeout);
            return true;
        }
    }

    /** Sends a request of the call to the socket's peer, with an SDP body if not empty. */
    private static void send(DatagramSocket sip, String method, int cseq, String to, String callId, String tag, String sdp) throws IOException {
        InetSocketAddress peer = (InetSocketAddress) sip.getRemoteSocketAddress();
        String local = sip.getLocalAddress().getHostAddress() + ":" + sip.getLocalPort();
        String msg = method + " sip:test@" + peer.getHostString() + ":" + peer.getPort() + " SIP/2.0\r\n"
                + "Via: SIP/2.0/UDP " + local + ";branch=z9hG4bK" + UUID.randomUUID() + "\r\n"
                + "Max-Forwards: 70\r\n"
                + "From: <sip:probe@" + local + ">;tag=" + tag + "\r\n"
                + "To: " + to + "\r\n"
                + "Call-ID: " + callId + "\r\n"
                + "CSeq: " + cseq + " " + method + "\r\n"
                + "Contact: <sip:probe@" + local + ">\r\n"
                + (sdp.isEmpty() ? "" : "Content-Type: application/sdp\r\n")
                + "Content-Length: " + sdp.length() + "\r\n\r\n" + sdp;
        byte[] b = msg.getBytes(StandardCharsets.UTF_8);
        sip.send(new DatagramPacket(b, b.length));
    }

    /** The first final response to a request of method, or null when none comes within timeout ms. */
    private static String response(DatagramSocket sip, String method, long timeout) throws IOException {
        long end = System.currentTimeMillis() + timeout;
        byte[] buf = new byte[4096];
        for (long left = timeout; left > 0; left = end - System.currentTimeMillis()) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            sip.setSoTimeout((int) left);
            try {
                sip.receive(in);
            } catch (SocketTimeoutException e) {
                return null;
            }
            String msg = new String(buf, 0, in.getLength(), StandardCharsets.UTF_8);
            if (msg.startsWith("SIP/2.0 ") && !msg.startsWith("SIP/2.0 1") && field(msg, "CSeq:").endsWith(" " + method))
                return msg;
        }
        return null;
    }

    /** The rest of the first line of a SIP message or its SDP that starts with prefix, "" if none does. */
    private static String field(String msg, String prefix) {
        for (String line : msg.split("\r?\n")) {
            if (line.regionMatches(true, 0, prefix, 0, prefix.length())) return line.substring(prefix.length()).trim();
        }
        return "";
    }
}
