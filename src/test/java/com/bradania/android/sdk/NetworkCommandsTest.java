/*
 * Runs each network command through ProbeRunner.run against a local Backend on loopback. Each test
 * checks that the pipe-delimited result contains the expected fragments. A new Backend starts
 * before each test and is closed after it. Its port is taken from the URL for the TCP commands.
 */
package com.bradania.android.sdk;

import static org.junit.Assert.assertTrue;

import com.bradania.android.sdk.probe.ProbeCommand;
import com.bradania.android.sdk.probe.ProbeCommandsManager;
import com.bradania.android.sdk.probe.ProbeRunner;

import backend.Backend;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkCommandsTest {

    private Backend backend;
    private String url;
    private String port;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        url = backend.url();
        port = url.substring(url.lastIndexOf(':') + 1);
    }

    @After
    public void stop() {
        backend.close();
    }

    /** Runs the command through runCommand and checks its result holds each part. */
    private static void check(String command, String... parts) {
        String result = ProbeRunner.run(RuntimeEnvironment.getApplication(), command);
        // The whole result is the failure message, so a missing fragment shows what actually came
        // back.
        for (String part : parts) assertTrue(result, result.contains(part));
    }

    @Test
    public void ping() {
        // Two echoes on loopback with a timeout of 1 must all come back, giving Sent=2, Received=2
        // and Loss=0.
        check("PING|host=127.0.0.1|count=2|timeout=1", "|Host=127.0.0.1|Sent=2|Received=2|Loss=0|Min=");
    }

    @Test
    public void tcpPing() {
        check("TCPPING|host=127.0.0.1|port=" + port + "|count=3", "|Sent=3|Received=3|Min=");
    }

    @Test
    public void traceroute() {
        // Loopback is reached in one hop, so Hop1 is the target and the hop count is 1.
        check("TRACERT|host=127.0.0.1|timeout=1", "|Hop1=127.0.0.1;", "|Hops=1");
    }

    @Test
    public void tracerouteStopsAtTheRunsTimeout() {
        ProbeCommand command = new ProbeCommand();
        // The text before the first <CMD> produces no result segment, so only TRACERT runs. The
        // run's own timeout of 2000 cuts it short, and the result reports TimedOut=true.
        command.commands = "T<CMD>TRACERT|host=127.0.0.1|timeout=5";
        command.timeout = 2000;
        String result = ProbeCommandsManager.runCommand(RuntimeEnvironment.getApplication(), command);
        assertTrue(result, result.startsWith("|Host=127.0.0.1|TimedOut=true"));
    }

    @Test
    public void domainToIp() {
        check("DN2IP|host=localhost", "|Host=localhost|IPs=", "127.0.0.1", "|ResolveMs=");
    }

    @Test
    public void ipToDomain() {
        check("IP2DN|ip=127.0.0.1", "|IP=127.0.0.1|Domain=localhost|ResolveMs=");
    }

    @Test
    public void tcpConnect() {
        check("TCPCONNECT|host=localhost|port=" + port, "|Port=" + port + "|ConnectMs=");
    }

    @Test
    public void httpGet() {
        check("HTTPGET|url=" + url + "/ip", "|Status=200|TtfbMs=");
    }

    @Test
    public void httpGetFull() {
        // The bytes query sets how much the backend sends, and the command must count exactly
        // those 300000 bytes.
        check("HTTPGETFULL|url=" + url + "/download?bytes=300000", "|Status=200|TtfbMs=", "|Bytes=300000|TotalMs=", "|SpeedKbps=");
    }

    @Test
    public void httpGetGgc() {
        check("HTTPGETGGC|url=" + url + "/download?bytes=70000", "|Status=200|TtfbMs=", "|Bytes=70000|");
    }

    @Test
    public void httpPostFull() {
        check("HTTPPOSTFULL|url=" + url + "/upload|size=200000", "|Status=200|Bytes=200000|TotalMs=", "|SpeedKbps=");
    }

    @Test
    public void publicIp() {
        check("PUBLICIP|url=" + url + "/ip", "|PublicIP=127.0.0.1");
    }

    @Test
    public void failuresStayWithTheirCommand() throws Exception {
        // Binding port 0 takes a free loopback port. Closing the socket leaves a port that refuses
        // connections.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int closed = socket.getLocalPort();
        socket.close();
        // Each failure becomes an ERROR segment naming its exception's simple name, in its own
        // slot. The reserved ".invalid" name never resolves. The following PUBLICIP still
        // succeeds, so one failing command does not stop the rest.
        check("R<CMD>TCPCONNECT|host=127.0.0.1|port=" + closed + "<CMD>DN2IP|host=nothing.invalid<CMD>PUBLICIP|url=" + url + "/ip",
                "|ERROR=ConnectException", "<CMD>|ERROR=UnknownHostException", "<CMD>|PublicIP=127.0.0.1");
    }
}
