// Stand-in for a VoIP test peer: answers SIP calls over UDP and echoes their RTP.
package backend;

import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A SIP user agent on 127.0.0.1 that answers each INVITE with 200 OK and an SDP naming its own
 * port for RTP, answers each BYE with 200 OK, and sends every RTP packet back to its sender.
 */
public class SipPeer extends UdpResponder {

    /** BYE requests answered. */
    public volatile int byes;

    public SipPeer() throws java.io.IOException {
    }

    @Override
    protected byte[] answer(DatagramPacket in) {
        byte[] data = Arrays.copyOf(in.getData(), in.getLength());
        if ((data[0] & 0xc0) == 0x80) return data; // RTP version 2
        String msg = new String(data, StandardCharsets.UTF_8);
        boolean invite = msg.startsWith("INVITE ");
        if (!invite && !msg.startsWith("BYE ")) return null;
        StringBuilder r = new StringBuilder("SIP/2.0 200 OK\r\n");
        for (String line : msg.split("\r\n")) {
            if (line.isEmpty()) break;
            if (line.matches("(Via|From|Call-ID|CSeq):.*")) r.append(line).append("\r\n");
            if (line.startsWith("To:")) r.append(line).append(line.contains(";tag=") ? "" : ";tag=peer").append("\r\n");
        }
        String sdp = "";
        if (invite) {
            String payloadType = msg.replaceAll("(?s).*m=audio \\d+ RTP/AVP (\\d+).*", "$1");
            sdp = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=-\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\nm=audio " + port()
                    + " RTP/AVP " + payloadType + "\r\n";
            r.append("Content-Type: application/sdp\r\n");
        } else {
            byes++;
        }
        r.append("Content-Length: ").append(sdp.length()).append("\r\n\r\n").append(sdp);
        return r.toString().getBytes(StandardCharsets.UTF_8);
    }
}
