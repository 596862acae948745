/*
 * Tests how command records are uploaded to the logger endpoint, under Robolectric, against a
 * local Backend. The constructor writes the Backend URL under ServerUrl.KEY in the Preferences
 * file, so ProbeCommandsManager sends there and the test can read what arrives in backend.logc.
 * The first test runs a command with the logc target and checks the uploaded JSON. The second
 * points the URL at a refusing path, which makes the record land in Room's backup table, and then
 * resends it from there. The third shows that several conditions stop an upload and also keep it
 * out of the backup table.
 */
package com.bradania.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.probe.ProbeCommand;
import com.bradania.android.sdk.probe.ProbeCommandsManager;
import com.bradania.android.sdk.utils.Preferences;
import com.bradania.android.sdk.utils.ServerUrl;

import backend.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LogcTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Backend backend;
    private final SharedPreferences prefs = app.getSharedPreferences(Preferences.FILE, 0);

    /**
     * JUnit builds a new instance for each test, so each test gets its own Backend and URL. commit
     * writes synchronously, so the override is in place before the test body runs.
     */
    public LogcTest() throws Exception {
        backend = new Backend();
        prefs.edit().putString(ServerUrl.KEY, backend.url()).commit();
    }

    @After
    public void stop() {
        backend.close();
    }

    /**
     * Reads the raw backup rows through Room's open helper, with type in column 0 and data in
     * column 1. The caller owns the returned cursor.
     */
    private Cursor backups() {
        return AppDatabase.getInstance(app).getOpenHelper().getReadableDatabase().query("SELECT type, data FROM backup");
    }

    @Test
    public void logcTargetUploadsTheRecordWithWhatMonitoringSaw() throws Exception {
        // A single active subscription with id 1, made the default data subscription, is what
        // produces the "subId_1" entry under Subscriptions.
        SubscriptionManager sm = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(sm).setActiveSubscriptionInfos(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                .setId(1).buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setServiceState(new ServiceState());
        // A single LTE reading at RSRP -95 makes SignalStrengthsSummary.Min come out as -95, since
        // the minimum of one value is that value.
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build())).build());
        // Reuses RunCommandTest.command, which sets the id to "T". The targets value "logc" makes
        // runCommand upload its record after the run.
        ProbeCommand command = RunCommandTest.command("<CMD>DEVICEINFO|");
        command.targets = "logc";

        String result = ProbeCommandsManager.runCommand(app, command);

        // One run gives exactly one upload, and its CommandResult equals the string that
        // runCommand returned.
        assertEquals(1, backend.logc.size());
        JSONObject record = new JSONObject(backend.logc.get(0));
        assertEquals(result, record.getString("CommandResult"));
        assertEquals("<CMD>DEVICEINFO|", record.getString("CommandName"));
        JSONObject sub = record.getJSONObject("Subscriptions").getJSONObject("subId_1");
        assertTrue(sub.getJSONObject("ServiceStateMap").length() > 0);
        assertTrue(sub.getJSONObject("SignalStrengthsMap").length() > 0);
        assertEquals(-95, sub.getJSONObject("SignalStrengthsSummary").getInt("Min"));
        // No network is set up, so the active connection is the default shadowed mobile network.
        assertTrue(record.getJSONArray("ActiveConnectionCh").getString(0).contains("|MOBILE/"));
    }

    @Test
    public void aRefusedUploadIsKeptInRoomAndResentFromThere() throws Exception {
        // The "/down" path makes the backend refuse the upload, so sendToLogC keeps the record in
        // the backup table instead.
        prefs.edit().putString(ServerUrl.KEY, backend.url() + "/down").commit();
        ProbeCommandsManager.sendToLogC(app, new JSONObject().put("CommandResult", "|City=Zürich"));
        Cursor cursor = backups();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("logC", cursor.getString(0));
        String body = cursor.getString(1);
        // The stored body wraps the record under a "Backup" key.
        assertTrue(new JSONObject(body).has("Backup"));

        // sendBackupToLogc returns false while the URL still refuses and true once it is restored.
        // The backend then holds the body exactly as it was stored.
        assertFalse(ProbeCommandsManager.sendBackupToLogc(app, body));
        prefs.edit().putString(ServerUrl.KEY, backend.url()).commit();
        assertTrue(ProbeCommandsManager.sendBackupToLogc(app, body));
        assertEquals(Collections.singletonList(body), backend.logc);
    }

    @Test
    public void loggerPermissionBackgroundTestingAndConnectionChecksStopTheUpload() throws Exception {
        JSONObject record = new JSONObject().put("CommandResult", "|X=1");
        // without the override uploads go to the default logger host, not allowed by default
        prefs.edit().remove(ServerUrl.KEY).commit();
        ProbeCommandsManager.sendToLogC(app, record);
        // Without the override, resending a backup also returns false.
        assertFalse(ProbeCommandsManager.sendBackupToLogc(app, "{}"));

        // With the URL back in place, backgroundTesting set to false is enough to stop the upload.
        prefs.edit().putString(ServerUrl.KEY, backend.url()).putBoolean("backgroundTesting", false).commit();
        ProbeCommandsManager.sendToLogC(app, record);

        prefs.edit().putBoolean("backgroundTesting", true).commit();
        // A null active NetworkInfo means there is no connection, which blocks the upload even
        // with backgroundTesting on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProbeCommandsManager.sendToLogC(app, record);

        // None of the three attempts reached the backend, and none was saved for a later resend.
        assertTrue(backend.logc.isEmpty());
        assertEquals(0, backups().getCount());
    }
}
