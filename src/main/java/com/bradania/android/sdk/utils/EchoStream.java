package com.bradania.android.sdk.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

/**
 * Numbered UDP packets sent at a fixed interval to a peer that sends each one back, and what the
 * echoes show: packets sent and received, the mean round trip and the interarrival jitter of the
 * round trips (RFC 3550), in ms. The figures of several runs add up.
 */
public abstract class EchoStream {

    public int sent;
    public int received;
    public double jitter;
    private double rttSum;
    private double lastRtt;

    /** The packet numbered seq. */
    protected abstract byte[] packet(int seq);

    /** The number of the packet that an echo carries, or -1 when it is not an echo of this stream. */
    protected abstract int seq(ByteBuffer echo);

    /**
     * Sends count packets to peer, one every intervalMs, and measures the echoes until all are
     * back or timeoutMs have passed since the last packet was sent.
     */
    public void run(DatagramSocket socket, SocketAddress peer, int count, long intervalMs, long timeoutMs) throws IOException {
        long[] sentAt = new long[count];
        byte[] buf = new byte[2048];
        DatagramPacket in = new DatagramPacket(buf, buf.length);
        long start = System.nanoTime();
        long end = Long.MAX_VALUE;
        int next = 0;
        int back = 0;
        while (back < count) {
            long now = System.nanoTime();
            long due = next < count ? start + next * intervalMs * 1000000L : end;
            if (now >= due) {
                if (next == count) break;
                byte[] p = packet(next);
                socket.send(new DatagramPacket(p, p.length, peer));
                sentAt[next++] = now;
                sent++;
                if (next == count) end = now + timeoutMs * 1000000L;
                continue;
            }
            socket.setSoTimeout((int) Math.max(1, (due - now) / 1000000L));
            try {
                in.setLength(buf.length);
                socket.receive(in);
            } catch (SocketTimeoutException e) {
                continue;
            }
            int seq = seq(ByteBuffer.wrap(buf, 0, in.getLength()));
            if (seq < 0 || seq >= next || sentAt[seq] == 0) continue;
            double rtt = (System.nanoTime() - sentAt[seq]) / 1e6;
            sentAt[seq] = 0;
            if (received > 0) jitter += (Math.abs(rtt - lastRtt) - jitter) / 16;
            lastRtt = rtt;
            rttSum += rtt;
            received++;
            back++;
        }
    }

    /** Percent of the sent packets that did not come back; 100 when none was sent. */
    public double loss() {
        return sent == 0 ? 100 : (sent - received) * 100.0 / sent;
    }

    public double roundTrip() {
        return received == 0 ? 0 : rttSum / received;
    }
}
