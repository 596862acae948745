/*
 * Robolectric tests of the SDK's background work against a Backend built from a config file. Its
 * url becomes the upload server, and its logc list collects the uploads it receives. setUp resets
 * the WorkManager and startup singletons, writes the config, and points the uploads and the router
 * search at test addresses. tearDown stops the background tasks and closes the backend. Each test
 * starts one path (SDK init, the config worker, the passive worker, the backup worker or the
 * scheduled tasks), then polls with await until the backend or the preferences show its effect.
 */
package com.bradania.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.Room.BackupEntry;
import com.bradania.android.sdk.Workers.AlarmReceiver;
import com.bradania.android.sdk.core.ConfigSetup;
import com.bradania.android.sdk.settings.AppSettings;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("sdk_prefs", 0);
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Robolectric starts no content provider: the manifest's startup provider, started here,
        // makes a new WorkManager for this test's application
        for (var field : new java.lang.reflect.Field[]{AppInitializer.class.getDeclaredField("sInstance"),
                WorkManagerImpl.class.getDeclaredField("sDefaultInstance")}) {
            // The two singleton fields are private, so reflection is needed to clear them. If they
            // were left set, the provider below would reuse a WorkManager tied to an earlier
            // test's application.
            field.setAccessible(true);
            field.set(null, null);
        }
        WorkManagerImpl.setDelegate(null);
        Robolectric.setupContentProvider(InitializationProvider.class);
        // The config grants passive, logger and location settings and sets the logC URL. It has
        // two logc commands: DEVICEINFO with interval 100 and SCREENSIZE with interval 600.
        backend = new Backend(Files.write(app.getFileStreamPath("c").toPath(), ("{'passivePermission':true,"
                + "'loggerAllowed':true,'locationData':true,'logcUrl':'http://l','commands':["
                + "{'commands':'<CMD>DEVICEINFO|','targets':'logc','interval':100},"
                + "{'commands':'<CMD>SCREENSIZE|','targets':'logc','interval':600}]}").getBytes()));
        // commit writes synchronously, so the upload server is stored before any SDK code runs.
        prefs.edit().putString("serverUrl", backend.url()).commit();
        // initSdk's router search: a closed port on this machine
        app.getSharedPreferences(AppSettings.FILE, 0).edit().putString("ssdpAddress", "127.0.0.1:9").commit();
    }

    @After
    public void tearDown() {
        // Stopping the tasks before closing the backend keeps scheduled work from sending to a
        // closed server.
        BaseProbe.stopBackgroundTasks();
        backend.close();
    }

    private void await(boolean pump, Callable<Boolean> done) throws Exception {
        // Polls up to 200 times, 50 ms apart, for about 10 s in all. It fails through assertTrue
        // if the condition is still false after that. With pump set, each round also runs the
        // pending main-looper tasks.
        for (int i = 0; i < 200 && !done.call(); i++) {
            if (pump) ShadowLooper.idleMainLooper(); // runs one-time requests
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private String spec(String name) throws Exception {
        // Takes the first work of that unique name. Its WorkSpec is read on another thread, since
        // Room by default refuses database queries on the main thread.
        var id = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().get(0).getId().toString();
        var s = CompletableFuture.supplyAsync(() ->
                WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(id)).get();
        // Gives the interval in minutes, the required network type, the backoff policy and the
        // backoff delay in ms. For example, a 15-minute connected work with linear 10 s backoff
        // reads "15 CONNECTED LINEAR 10000".
        return s.intervalDuration / 60000 + " " + s.constraints.getRequiredNetworkType() + " " + s.backoffPolicy
                + " " + s.backoffDelayDuration;
    }

    private long count(String command, String trigger) {
        // Counts the uploads that contain the command text and a TriggerType field with the given
        // value, for example SCREENSIZE with MANUAL.
        return backend.logc.stream().filter(b -> b.contains(command) && b.contains("TriggerType\":\"" + trigger)).count();
    }

    @Test
    public void initSdk() throws Exception {
        prefs.edit().putString("userId", "u7").commit();
        BaseProbe.initSdk(app);
        // The INIT_SDK key that EventLogger.log writes is taken as the sign that init has
        // finished.
        await(false, () -> prefs.contains("event_INIT_SDK"));
        // The user id stored before init must show up in the SDK log, surrounded by spaces.
        assertTrue(Files.readString(app.getFileStreamPath("sdk.log").toPath()).contains(" u7 "));
        assertEquals("15 CONNECTED LINEAR 10000", spec("CONFIG_COMMAND_WORKER"));
        assertEquals("15 NOT_REQUIRED EXPONENTIAL 30000", spec("PASSIVE_WORKER")); // the config grants it
        assertEquals("30 UNMETERED EXPONENTIAL 30000", spec("BackupWorker"));

        // Init also sets a repeating fifteen-minute alarm. Its saved intent is then handed to the
        // receiver by hand, because Robolectric does not fire alarms.
        var alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.interval);
        var intent = shadowOf(alarm.operation).getSavedIntent();
        app.getPackageManager().getReceiverInfo(intent.getComponent(), 0); // throws unless declared
        new AlarmReceiver().onReceive(app, intent);
        // Delivering the alarm must lead to at least one DEVICEINFO upload marked SCHEDULED.
        await(false, () -> count("DEVICEINFO", "SCHEDULED") > 0);
    }

    @Test
    public void configWorker() throws Exception {
        BaseProbe.startConfigWorkerManually(app);
        // The manual config run is awaited until exactly two uploads have arrived. Of these, only
        // one is a manual SCREENSIZE.
        await(true, () -> backend.logc.size() == 2);
        var s = AppSettings.getInstance(app);
        assertTrue(s.hasPassivePermission() && s.isLoggerAllowed() && s.isLocationDataEnabled()
                && s.getLogcUrl().equals("http://l"));
        assertEquals(1, count("SCREENSIZE", "MANUAL"));
    }

    @Test
    public void passiveWorker() throws Exception {
        // Applies the config on this thread before the worker starts.
        new ConfigSetup(app).run();
        var tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        BaseProbe.startPassiveWorkerOnce(app);
        // The signal strength is set again on every poll, so one is present whenever the worker
        // starts waiting for it.
        await(true, () -> {
            shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().build()); // the worker waits for one
            return !backend.logc.isEmpty();
        });
        // Exactly one passive upload must carry LTE as the network type, followed by a signal
        // strength field.
        assertEquals(1, count("|NetworkType=LTE|SignalStrength=S", "PASSIVE"));
    }

    @Test
    public void backupWorker() throws Exception {
        var entry = new BackupEntry();
        entry.type = "logC";
        entry.data = "{}";
        // The same entry is inserted twice. The worker must empty the logC backups and send both
        // entries, which gives two uploads.
        AppDatabase.getInstance(app).backupDao().insert(entry, entry);
        BaseProbe.startBackupWorkerOnce(app);
        await(true, () -> AppDatabase.getInstance(app).backupDao().getByType("logC").isEmpty());
        assertEquals(2, backend.logc.size());
    }

    @Test
    public void scheduledTasks() throws Exception {
        new ConfigSetup(app).run();
        BaseProbe.rescheduleTasks(app);
        // Waits for two scheduled SCREENSIZE runs. DEVICEINFO, with the smaller interval, must by
        // then have run more than twice.
        await(false, () -> count("SCREENSIZE", "SCHEDULED") >= 2);
        BaseProbe.stopBackgroundTasks();
        assertTrue(count("DEVICEINFO", "SCHEDULED") > 2);
        // The 300 ms pause lets uploads still in flight arrive before the list is cleared. No new
        // upload in the next 500 ms shows the schedule has stopped.
        Thread.sleep(300);
        backend.logc.clear();
        Thread.sleep(500);
        assertTrue(backend.logc.isEmpty());
    }
}
