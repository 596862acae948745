/*
 * Tests router discovery over SSDP and the posting of connection issues. A loopback SsdpResponder
 * answers discovery with four router values, and its port is written as "ssdpAddress" in
 * AppSettings so the SDK searches there. ROUTERINFO and DEVICEINFO on Wi-Fi expose those values as
 * the FIELDS text. UPnPState.instance is static, so one test clears it to force a fresh client.
 * The connection-issue report is posted to the Backend, which records the body in backend.reports.
 */
package com.bradania.android.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bradania.android.sdk.Public.IReportConnectionIssue;
import com.bradania.android.sdk.core.UPnPClient;
import com.bradania.android.sdk.probe.*;
import com.bradania.android.sdk.settings.AppSettings;
import com.bradania.android.sdk.settings.state.UPnPState;
import com.bradania.android.sdk.utils.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import backend.*;

@RunWith(RobolectricTestRunner.class)
public class RouterUpnpReportTest {

    /**
     * The expected text, built from the four values given to SsdpResponder in setUp.
     */
    private static final String FIELDS = "|RouterFriendlyName=Home|RouterModelName=GX|RouterModelNumber=1.2|RouterManufacturer=Acme";
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private SsdpResponder router;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        router = new SsdpResponder(backend, "Home", "GX", "1.2", "Acme");
        ssdpPort(router.port());
    }

    @After
    public void tearDown() {
        router.close();
        backend.close();
    }

    /** Port 0: a closed one. */
    private void ssdpPort(int port) throws Exception {
        // Binding port 0 yields a free port. Closing it at the end of the try leaves a port where
        // no router answers.
        if (port == 0) try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        app.getSharedPreferences(AppSettings.FILE, 0).edit().putString("ssdpAddress", "127.0.0.1:" + port).commit();
    }

    /**
     * The command has no id. Callers start commands with "<CMD>" so that the empty leading segment
     * gives no output.
     */
    private String run(String commands) {
        ProbeCommand command = new ProbeCommand();
        command.commands = commands;
        return ProbeCommandsManager.runCommand(app, command);
    }

    private void wifi() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static UPnPClient awaitInit() throws InterruptedException {
        // Polls up to 100 times 100 ms, that is 10 seconds, for initialisation to finish. It
        // returns the instance even if it never finishes, so callers check its state themselves.
        for (int i = 0; i < 100 && !UPnPState.instance.isInitFinished(); i++) Thread.sleep(100);
        return UPnPState.instance;
    }

    @Test
    public void routerInfoAndResultsOnWifiGiveTheRouterFields() {
        assertEquals(FIELDS, run("<CMD>ROUTERINFO|"));
        wifi();
        String result = run("<CMD>DEVICEINFO|");
        // On Wi-Fi, DEVICEINFO appends the router fields after its own device fields.
        assertTrue(result, result.startsWith("|Manufacturer=") && result.endsWith(FIELDS));
    }

    @Test
    public void routerInfoSaysSoWhenNoRouterAnswers() throws Exception {
        ssdpPort(0);
        assertEquals("|ERROR=NoRouterFound", run("<CMD>ROUTERINFO|"));
    }

    @Test
    public void upnpClientWithoutRouterStartsAgainWhenWifiConnects() throws Exception {
        // Clearing the shared instance makes initUPnPIfNeeded create a new client.
        UPnPState.instance = null;
        ssdpPort(0);
        BaseProbe.initUPnPIfNeeded(app);
        UPnPClient first = awaitInit();
        assertFalse(first.isStarted());

        ssdpPort(router.port());
        wifi();
        // After the router is reachable and Wi-Fi is active, the connectivity broadcast is
        // delivered once the main looper is idled. The test then expects a replacement client that
        // does start.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, UPnPState.instance);
        assertTrue(awaitInit().isStarted());
    }

    @Test
    public void connectionIssueIsPostedToTheServerReportPath() throws Exception {
        wifi();
        app.getSharedPreferences(Preferences.FILE, 0).edit()
                .putString(ServerUrl.KEY, backend.url()).commit();
        BlockingQueue<String> outcome = new LinkedBlockingQueue<>();
        // Reports target type 2, source "app", a description and a location map with one latitude.
        // The listener pushes "sent" or the error text into the queue.
        BaseProbe.reportConnectionIssue(app, 2, "app", "no internet", new HashMap<>(Map.of("Latitude", 48.1)),
                new IReportConnectionIssue() {
                    public void onSuccess() {
                        outcome.add("sent");
                    }

                    public void onError(String error) {
                        outcome.add(error);
                    }
                });
        // poll returns null after 10 seconds without an outcome, which fails the comparison.
        assertEquals("sent", outcome.poll(10, TimeUnit.SECONDS));
        JSONObject report = new JSONObject(backend.reports.get(0));
        // The posted fields are checked together. WifiRssi is -127 here because Wi-Fi is active
        // but no WifiInfo RSSI was set.
        assertEquals("2|app|no internet|48.1|-127", report.get("TargetType") + "|" + report.get("SourceType") + "|"
                + report.get("Description") + "|" + report.getJSONObject("Location").get("Latitude") + "|"
                + report.get("WifiRssi"));
    }
}
