/*
 * Checks how the SDK reads radio and network state from Robolectric shadows of TelephonyManager,
 * ConnectivityManager, WifiManager and the package manager. The tests cover the network type given
 * to a callback, the fallback naming when the type is unknown, and the cell map filtered through
 * SignalValidator ranges. They also cover the signal strength string, Wi-Fi RSSI, and the app's
 * version and package names.
 */
package com.bradania.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.probe.ProbeCommandsManager;
import com.bradania.android.sdk.utils.SignalValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RadioStateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

    @Test
    public void networkTypeReachesTheCallbackOnABackgroundThread() throws Exception {
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // One-element arrays let the lambda hand back its values. The latch lets the test wait up
        // to 5 seconds for the callback.
        final String[] got = new String[1];
        final Thread[] thread = new Thread[1];
        CountDownLatch done = new CountDownLatch(1);
        BaseProbe.getNetworkType(app, type -> {
            got[0] = type;
            thread[0] = Thread.currentThread();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("LTE", got[0]);
        // The callback must not run on the test's thread.
        assertNotSame(Thread.currentThread(), thread[0]);
    }

    @Test
    public void unknownNetworkTypeFallsBackToTheDataTypeOrNamesTheConnection() {
        // The network type is left unknown, so the name comes from the data network type, NR.
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        assertEquals("NR", ProbeCommandsManager.getNetworkTypeName(app, tm));
        // without READ_PHONE_STATE the data type cannot be read: the active mobile subtype names it
        shadowOf(tm).setReadPhoneStatePermission(false);
        // The name joins UNKNOWN, the network type 0 and the active network's subtype. With the
        // shadowed EDGE subtype (2), for example, it gives UNKNOWN_0_2.
        assertEquals("UNKNOWN_0_" + TelephonyManager.NETWORK_TYPE_EDGE, ProbeCommandsManager.getNetworkTypeName(app, tm));
    }

    @Test
    public void cellInfoMapHoldsTheRegisteredCellAndOnlyValidSignalValues() {
        // The unregistered neighbour has Ci 1. LTECid being 4242 shows the map is built from the
        // registered cell only.
        CellInfo neighbour = CellInfoLteBuilder.newBuilder().setRegistered(false)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(1).build()).build();
        CellInfo serving = CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("262").setMnc("01")
                        .setCi(4242).setPci(7).setTac(99).setEarfcn(1300).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder()
                        .setRsrp(-95).setRsrq(-10).setCqi(20).build())
                .build();
        shadowOf(tm).setAllCellInfo(Arrays.asList(neighbour, serving));

        HashMap<String, String> map = ProbeCommandsManager.getCellInfoMap(app);
        assertEquals("4242", map.get("LTECid"));
        assertEquals("262", map.get("LTEMccString"));
        assertEquals("-95", map.get("LTERsrp"));
        assertEquals("-10", map.get("LTERsrq"));
        assertNull(map.get("LTECqi")); // 20 is outside 0..15
        // LTE ASU maps to RSRP as asu - 140, so 30 gives -110.
        assertEquals(Integer.valueOf(-110), SignalValidator.Lte.asuToRsrp(30));
        // On the GSM ASU scale, 99 means unknown, so no dBm value is returned.
        assertNull(SignalValidator.Gsm.asuToDbm(99));
    }

    @Test
    public void signalStrengthStringIsTheFirstReading() throws Exception {
        CellSignalStrength lte = CellSignalStrengthLteBuilder.newBuilder().setRsrp(-101).build();
        SignalStrength ss = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(lte)).build();
        final String[] got = new String[1];
        // getSignalStrengthString waits for a reading. Setting the strength again every 200 ms
        // until the reader finishes makes sure a listener registered after an earlier set still
        // gets one.
        Thread reader = new Thread(() -> got[0] = ProbeCommandsManager.getSignalStrengthString(app));
        reader.start();
        while (reader.isAlive()) {
            shadowOf(tm).setSignalStrength(ss);
            reader.join(200);
        }
        assertTrue(got[0], got[0].contains("rsrp=-101"));
    }

    @Test
    public void wifiRssiAndAppNamesComeFromTheirManagers() {
        // With no Wi-Fi connection set up, no RSSI is given.
        assertNull(ProbeCommandsManager.getWifiRssi(app));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi network plus connection info with RSSI -61 gives the string "-61".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-61);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("-61", ProbeCommandsManager.getWifiRssi(app));

        // Setting versionName on the shadow's package info is what getAppVersionName reads back.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.1";
        assertEquals("3.1", ProbeCommandsManager.getAppVersionName(app));
        assertEquals("wifi.unlocker.connect.manager", ProbeCommandsManager.getAppPackageName(app));
    }
}
