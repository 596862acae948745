// Stand-in support: the UDP socket of the test peers, on 127.0.0.1.
package backend;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A UDP socket on a free port of 127.0.0.1 whose thread answers each datagram with what answer
 * gives (null: no answer to the sender), until closed or for at most a minute.
 */
public abstract class UdpResponder implements AutoCloseable {

    protected final DatagramSocket socket;

    protected UdpResponder() throws IOException {
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        socket.setSoTimeout(60000);
        Thread thread = new Thread(() -> {
            byte[] buf = new byte[4096];
            long end = System.currentTimeMillis() + 60000;
            try {
                while (System.currentTimeMillis() < end) {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    socket.receive(in);
                    byte[] out = answer(in);
                    if (out != null) socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed, or idle for a minute
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    protected abstract byte[] answer(DatagramPacket in);

    public int port() {
        return socket.getLocalPort();
    }

    @Override
    public void close() {
        socket.close();
    }
}
