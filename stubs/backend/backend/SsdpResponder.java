// Stand-in for a Wi-Fi router's UPnP discovery, for tests only: answers SSDP M-SEARCHes for the
// internet gateway device on a UDP socket at 127.0.0.1, pointing at its description XML on the backend.
package backend;

import java.io.IOException;
import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public final class SsdpResponder extends UdpResponder {

    private static final String IGD = "urn:schemas-upnp-org:device:InternetGatewayDevice:1";
    private static final Pattern MAN = Pattern.compile("(?im)^MAN:\\s*\"ssdp:discover\"\\s*$");
    private static final Pattern TARGET = Pattern.compile("(?im)^ST:\\s*(" + Pattern.quote(IGD) + "|ssdp:all)\\s*$");
    private final byte[] reply;

    /** Serves the description of a router with these fields at /igd.xml on the backend. */
    public SsdpResponder(Backend backend, String friendlyName, String modelName, String modelNumber,
                         String manufacturer) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device><deviceType>"
                + IGD + "</deviceType><friendlyName>" + friendlyName + "</friendlyName><manufacturer>" + manufacturer
                + "</manufacturer><modelName>" + modelName + "</modelName><modelNumber>" + modelNumber
                + "</modelNumber><deviceList><device><deviceType>urn:schemas-upnp-org:device:WANDevice:1</deviceType>"
                + "<friendlyName>WANDevice</friendlyName></device></deviceList></device></root>").getBytes(StandardCharsets.UTF_8);
        backend.server.createContext("/igd.xml", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, xml.length);
            exchange.getResponseBody().write(xml);
            exchange.close();
        });
        reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nST: " + IGD + "\r\nUSN: uuid:stand-in::"
                + IGD + "\r\nLOCATION: " + backend.url() + "/igd.xml\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    /** Answers searches for the gateway or for all devices. */
    @Override
    protected byte[] answer(DatagramPacket in) {
        String text = new String(in.getData(), 0, in.getLength(), StandardCharsets.US_ASCII);
        return text.startsWith("M-SEARCH * HTTP/1.1\r\n") && MAN.matcher(text).find() && TARGET.matcher(text).find()
                ? reply : null;
    }
}
