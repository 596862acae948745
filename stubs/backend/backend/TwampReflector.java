// Stand-in for a TWAMP-light reflector (RFC 5357) on 127.0.0.1.
package backend;

import java.net.DatagramPacket;
import java.nio.ByteBuffer;

/**
 * Reflects each test packet in stateless mode: its sequence number, its send timestamp, the
 * received timestamp, then the sender's sequence number, timestamp and error estimate.
 */
public class TwampReflector extends UdpResponder {

    public TwampReflector() throws java.io.IOException {
    }

    @Override
    protected byte[] answer(DatagramPacket in) {
        if (in.getLength() < 14) return null;
        long received = ntp();
        ByteBuffer sender = ByteBuffer.wrap(in.getData(), 0, in.getLength());
        return ByteBuffer.allocate(Math.max(41, in.getLength())).putInt(sender.getInt(0)).putLong(ntp())
                .putShort((short) 1).putShort((short) 0).putLong(received).putInt(sender.getInt(0))
                .putLong(sender.getLong(4)).putShort(sender.getShort(12)).putShort((short) 0).put((byte) 255).array();
    }

    /** Now as an NTP timestamp: seconds from 1900 and the fraction of a second. */
    private static long ntp() {
        long ms = System.currentTimeMillis();
        return (ms / 1000 + 2208988800L) << 32 | (ms % 1000 << 32) / 1000;
    }
}
