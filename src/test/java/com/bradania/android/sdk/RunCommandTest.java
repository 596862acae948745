/*
 * Runs command lists through ProbeCommandsManager.runCommand and checks how results are joined by
 * <CMD>. The tests also cover skipping the run when roaming or when low-bandwidth mode is on,
 * cancellation when the timeout expires, and the results of empty and crashing runs. Device and
 * network state is set on Robolectric shadows before each run.
 */
package com.bradania.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.probe.ProbeCommand;
import com.bradania.android.sdk.probe.ProbeCommandsManager;
import com.bradania.android.sdk.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.WifiScanResultBuilder;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RunCommandTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

    /**
     * Package-private and static so that LogcTest builds its commands the same way, with the id
     * set to "T".
     */
    static ProbeCommand command(String commands) {
        ProbeCommand command = new ProbeCommand();
        command.id = "T";
        command.commands = commands;
        return command;
    }

    @Test
    public void deviceLocalCommandsGiveFieldsFromTheirManagersJoinedByCmd() {
        shadowOf(tm).setNetworkOperatorName("TestNet");
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0; // 192.168.1.1, little-endian as the platform holds it
        shadowOf(wm).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("lab");
        shadowOf(wm).setConnectionInfo(info);
        // The scan SSID carries literal quotes, and WIFIINFO later reports the SSID with quotes.
        shadowOf(wm).setScanResults(Collections.singletonList(new WifiScanResultBuilder()
                .setSsid("\"lab\"").setBssid("00:11:22:33:44:55").setRssi(-50).setFrequency(2412).build()));
        // Granting fine location and enabling the network provider lets PROVIDERLOCATION read the
        // last known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(48.1);
        location.setLongitude(11.5);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);

        // There are nine segments, but the leading "PROBE|id=1" produces no output, so eight
        // results come back joined by <CMD>.
        String result = ProbeCommandsManager.runCommand(app, command("PROBE|id=1<CMD>NETWORKINFO|<CMD>DHCPINFO|"
                + "<CMD>WIFIINFO|<CMD>WIFISCAN|<CMD>SCREENSIZE|<CMD>DEVICEINFO|<CMD>TELEPHONYMANAGER|<CMD>PROVIDERLOCATION|"));
        // A limit of -1 keeps trailing empty parts, so the count is exact.
        String[] parts = result.split("<CMD>", -1);
        assertEquals(result, 8, parts.length);
        // No network was set, so the default shadowed mobile connection is reported.
        assertTrue(parts[0], parts[0].startsWith("|Connection=MOBILE/"));
        assertTrue(parts[1], parts[1].contains("|Gateway=192.168.1.1|"));
        assertTrue(parts[2], parts[2].contains("|SSID=\"lab\"|"));
        // Each access point ends with ";BSSID;RSSI;frequency", after a Count field.
        assertTrue(parts[3], parts[3].startsWith("|Count=1|AP1=") && parts[3].endsWith(";00:11:22:33:44:55;-50;2412"));
        assertTrue(parts[4], parts[4].startsWith("|WidthPx=" + Resources.getSystem().getDisplayMetrics().widthPixels + "|"));
        assertTrue(parts[5], parts[5].contains("|Model=" + Build.MODEL + "|"));
        assertTrue(parts[6], parts[6].contains("|NetworkOperatorName=TestNet|"));
        assertTrue(parts[7], parts[7].contains("|Latitude=48.1|Longitude=11.5|"));
    }

    @Test
    public void roamingOffWifiSkipsTheRunUnlessTheCommandAllowsRoaming() {
        // Roaming while off Wi-Fi makes runCommand return null. allowRoaming on the command lets
        // the same run go ahead.
        shadowOf(tm).setIsNetworkRoaming(true);
        ProbeCommand command = command("<CMD>DEVICEINFO|");
        assertNull(ProbeCommandsManager.runCommand(app, command));
        command.allowRoaming = true;
        assertTrue(ProbeCommandsManager.runCommand(app, command).startsWith("|Manufacturer="));
    }

    @Test
    public void lowBandwidthOnlySkipsHeavyCommandsAndTheSpeedTestTimeReachesSdkState() {
        app.getSharedPreferences(AppSettings.FILE, 0).edit().putBoolean("lowBandwidthOnly", true).commit();
        assertEquals(0, BaseProbe.getSdkState(app).getLastConfigSpeedTestTimestamp());
        long before = System.currentTimeMillis();
        // With lowBandwidthOnly set and a speed test in the list, the whole run returns an empty
        // string, and DEVICEINFO gives nothing either. The last config speed test timestamp is set
        // to at least the time taken before the call.
        assertEquals("", ProbeCommandsManager.runCommand(app, command("<CMD>NETFLIXSPEEDTEST|<CMD>DEVICEINFO|")));
        assertTrue(BaseProbe.getSdkState(app).getLastConfigSpeedTestTimestamp() >= before);
    }

    @Test
    public void timeoutCancelsTheRestAndEmptyOrCrashingRunsSaySo() {
        StringBuilder many = new StringBuilder();
        for (int i = 0; i < 200; i++) many.append("<CMD>TELEPHONYMANAGER|");
        ProbeCommand slow = command(many.toString());
        // 200 commands with a timeout of 1 cannot all finish. The result ends with "|CANCELLED"
        // and holds fewer than 200 segments.
        slow.timeout = 1;
        String result = ProbeCommandsManager.runCommand(app, slow);
        assertTrue(result.endsWith("|CANCELLED"));
        assertTrue(result.split("<CMD>").length < 200);

        // Without a leading "<CMD>", the only segment is the one that is not run, so the result is
        // empty.
        assertEquals("", ProbeCommandsManager.runCommand(app, command("DEVICEINFO|")));
        // VOIP needs VoipTest.Parameters: any other parameter ends the run with the crash result
        assertTrue(ProbeCommandsManager.runCommand(app, command("<CMD>VOIP|serverIP=127.0.0.1"), "x")
                .startsWith("|ERROR=RunCommandCrash: "));
        // and stops monitoring as a finished run does
        assertTrue(shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks().isEmpty());
    }
}
