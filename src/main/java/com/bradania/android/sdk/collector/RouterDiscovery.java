package com.bradania.android.sdk.collector;

import android.content.Context;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.model.RouterDevice;
import com.bradania.android.sdk.settings.AppSettings;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Looks for the Wi-Fi router on its own thread: an SSDP M-SEARCH for the internet gateway device
 * to AppSettings.getSsdpAddress, then the device description at the first answer's LOCATION.
 */
public class RouterDiscovery extends Thread {

    private static final String SEARCH_TARGET = "urn:schemas-upnp-org:device:InternetGatewayDevice:1";
    /** Wait for each answer: a second more than the MX the search asks for. */
    private static final int WAIT_MS = 3000;

    private final Context context;
    private volatile RouterDevice result;
    private volatile String error;

    public RouterDiscovery(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String address = AppSettings.getInstance(context).getSsdpAddress();
        int colon = address.lastIndexOf(':');
        byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: " + address + "\r\nMAN: \"ssdp:discover\"\r\nMX: 2\r\nST: "
                + SEARCH_TARGET + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(WAIT_MS);
            socket.send(new DatagramPacket(search, search.length, InetAddress.getByName(address.substring(0, colon)),
                    Integer.parseInt(address.substring(colon + 1))));
            byte[] buffer = new byte[2048];
            // answers without a LOCATION are skipped, at most 10 of them
            for (int i = 0; i < 10 && result == null; i++) {
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                socket.receive(answer);
                String location = location(new String(buffer, 0, answer.getLength(), StandardCharsets.US_ASCII));
                if (location != null) result = describe(location);
            }
        } catch (SocketTimeoutException e) {
            // no more answers
        } catch (Exception e) {
            EDebug.l(e);
            error = String.valueOf(e);
        }
        if (result == null && error == null) error = "no router answered";
    }

    /** The LOCATION header of a 200 answer, or null. */
    private static String location(String answer) {
        if (!answer.startsWith("HTTP/1.1 200")) return null;
        for (String line : answer.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("LOCATION"))
                return line.substring(colon + 1).trim();
        }
        return null;
    }

    /** The root device of the description XML at the URL. */
    private static RouterDevice describe(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(WAIT_MS);
        connection.setReadTimeout(WAIT_MS);
        try (InputStream in = connection.getInputStream()) {
            Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            return new RouterDevice(text(xml, "friendlyName"), text(xml, "modelName"), text(xml, "modelNumber"),
                    text(xml, "manufacturer"));
        } finally {
            connection.disconnect();
        }
    }

    /** The root device's element of that name, or null. */
    private static String text(Document xml, String tag) {
        NodeList nodes = xml.getElementsByTagName("device").item(0).getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (tag.equals(nodes.item(i).getNodeName())) return nodes.item(i).getTextContent().trim();
        }
        return null;
    }

    /** The router found, or null. */
    public RouterDevice getResult(Context context) {
        return result;
    }

    /** Why no router was found, or null. */
    public String getError() {
        return error;
    }
}
