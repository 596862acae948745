/*
 * Static entry points of a measurement SDK that schedule background jobs with WorkManager, run
 * on-demand YouTube and VoIP tests on their own threads, and start a UPnP client. initSdk sets up
 * logging on a new thread, then enqueues periodic config work (every 15 minutes, connected
 * network), passive work (every 15 minutes) and backup work (every 30 minutes, unmetered network),
 * each under a unique name. After that it starts UPnP and schedules an alarm. The one-time
 * starters cancel and replace unique work and pass a force flag to the worker. Each test keeps a
 * static thread reference so a second launch is refused until the first thread terminates.
 * UPnPState.instance is shared static state, guarded against re-initialisation and retried by a
 * connectivity receiver whenever Wi-Fi connects.
 */
package com.bradania.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Public.INetworkTypeCallback;
import com.bradania.android.sdk.Public.IReportConnectionIssue;
import com.bradania.android.sdk.Public.IVoIPTestListener;
import com.bradania.android.sdk.Public.Model.SCellInfo;
import com.bradania.android.sdk.Public.Model.SDKState;
import com.bradania.android.sdk.Public.Model.YouTubeTestResult;
import com.bradania.android.sdk.Public.PayloadType;
import com.bradania.android.sdk.Public.VoIPCallTaskResult;
import com.bradania.android.sdk.Public.YouTubeTestListener;
import com.bradania.android.sdk.VoIP.VoIPCallTask;
import com.bradania.android.sdk.Workers.AlarmReceiver;
import com.bradania.android.sdk.Workers.BackupWorker;
import com.bradania.android.sdk.Workers.ConfigWorker;
import com.bradania.android.sdk.Workers.PassiveWorker;
import com.bradania.android.sdk.core.ConfigSetup;
import com.bradania.android.sdk.core.ConnectionIssueReporter;
import com.bradania.android.sdk.core.ProbeTaskManager;
import com.bradania.android.sdk.core.UPnPClient;
import com.bradania.android.sdk.data.cell.CellInfoCollector;
import com.bradania.android.sdk.probe.ProbeCommand;
import com.bradania.android.sdk.probe.ProbeCommandsManager;
import com.bradania.android.sdk.probe.ProbeRunner;
import com.bradania.android.sdk.settings.AppSettings;
import com.bradania.android.sdk.settings.state.UPnPState;
import com.bradania.android.sdk.telephony.TelephonyProvider;
import com.bradania.android.sdk.utils.EventLogger;
import com.bradania.android.sdk.utils.Preferences;
import com.bradania.android.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class BaseProbe {

    /**
     * Last VoIP test thread, or null before the first test. startVoIPTest reads its state to
     * refuse a new test while this one has not terminated; it is package-private, so other classes
     * in this package can see it.
     */
    static Thread voipThread = null;
    /**
     * Last YouTube test thread, used by startYoutubeTest in the same way to allow only one running
     * test.
     */
    private static Thread youTubeTestThread = null;

    /**
     * Delegates to the ProbeTaskManager singleton; rescheduleTasks is the matching call that
     * starts it again.
     */
    public static void stopBackgroundTasks() {
        ProbeTaskManager.getInstance().stop();
    }

    /**
     * Runs the passive worker once, now, outside its 15-minute schedule. It returns quietly when
     * the passive permission is missing, so the caller cannot tell a denial from a successful
     * enqueue.
     */
    public static void startPassiveWorkerOnce(final Context context) {
        try {
            boolean hasPermission = AppSettings.getInstance(context).hasPassivePermission();
            if (!hasPermission) {
                EDebug.l("BaseProbe::initPassiveWorker: PassiveWorker - permission denied");
                Log.d("NETTEST_SDK_LOG", "06 - permission denied!");
                return;
            }

            // IS_FORCE_KEY=true reaches PassiveWorker as input data; the periodic request built in
            // initPassiveWorker sets no input data, so only this path sends the flag.
            HashMap<String, Object> map = new HashMap<>();
            map.put("IS_FORCE_KEY", true);
            Data data = new Data.Builder().putAll(map).build();

            OneTimeWorkRequest oneTimeRequest =
                    new OneTimeWorkRequest.Builder(PassiveWorker.class)
                            .addTag("PASSIVE_WORKER_ONE_TIME")
                            .setInputData(data)
                            .build();

            // Cancelling and then enqueuing with REPLACE means no earlier request under this name
            // survives, so the newest call always wins. The one-time name differs from the
            // periodic "PASSIVE_WORKER", so the scheduled job is left alone.
            WorkManager.getInstance(context).cancelUniqueWork("PASSIVE_WORKER_ONE_TIME");
            WorkManager.getInstance(context).enqueueUniqueWork("PASSIVE_WORKER_ONE_TIME", ExistingWorkPolicy.REPLACE, oneTimeRequest);
        } catch (Exception e) {
            EDebug.l(e);
        }
    }


    /**
     * Same one-time pattern as the passive starter, but with no permission check, so the backup
     * run is always enqueued. It uses its own unique name, separate from the periodic
     * "BackupWorker".
     */
    public static void startBackupWorkerOnce(final Context context) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("IS_FORCE_KEY", true);

            Data data = new Data.Builder().putAll(map).build();


            // The request has no constraints, unlike the periodic backup job, so this forced run
            // does not wait for an unmetered network.
            OneTimeWorkRequest oneTimeRequest =
                    new OneTimeWorkRequest.Builder(BackupWorker.class)
                            .addTag("BackupWorker_ONE_TIME")
                            .setInputData(data)
                            .build();

            WorkManager.getInstance(context).cancelUniqueWork("BackupWorker_ONE_TIME");
            WorkManager.getInstance(context).enqueueUniqueWork("BackupWorker_ONE_TIME", ExistingWorkPolicy.REPLACE, oneTimeRequest);
            Log.d("NETTEST_SDK_LOG", "NetTestSDK - 07 successfully initialized");
        } catch (Exception e) {
            EDebug.l(e);
        }
    }

    /**
     * One-time config run that replaces any pending one under its name. It has no permission check
     * and no network constraint, unlike the periodic config job.
     */
    public static void startConfigWorkerManually(Context context) {


        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("IS_FORCE_KEY", true);

            Data data = new Data.Builder().putAll(map).build();

            OneTimeWorkRequest oneTimeRequest =
                    new OneTimeWorkRequest.Builder(ConfigWorker.class)
                            .setInputData(data)
                            .addTag("CONFIG_COMMAND_WORKER_ONE_TIME")
                            .build();

            WorkManager.getInstance(context).cancelUniqueWork("CONFIG_COMMAND_WORKER_ONE_TIME");
            WorkManager.getInstance(context).enqueueUniqueWork("CONFIG_COMMAND_WORKER_ONE_TIME", ExistingWorkPolicy.REPLACE, oneTimeRequest);
        } catch (Exception e) {
            EDebug.l("### BASE:startJobManually() MAIN CRASH ### -> " + e.getMessage());
        }
    }

    /**
     * Start task for configuration
     * period 15 minutes, requires a connected network
     */
    private static void initConfigWorker(final Context context) {
        try {
            // The background permission gates both the immediate ConfigSetup run and the periodic
            // schedule; when it is denied, neither happens.
            boolean hasPermission = AppSettings.getInstance(context).hasBackgroundPermission();
            if (!hasPermission) {
                EDebug.l("BaseProbe::initConfigWorker: BackgroundJob - permission denied");
                Log.d("NETTEST_SDK_LOG", "03 - permission denied!");
                return;
            }

            // ConfigSetup runs synchronously on the calling thread before scheduling. Its own try
            // block means a setup failure is logged and the periodic job is still enqueued.
            try {
                new ConfigSetup(context).run();
            } catch (Exception e) {
                EDebug.l(e);
            }

            // Fifteen minutes is WorkManager's minimum periodic interval; a shorter value would be
            // raised to it.
            long repeatIntervalTime = 15;
            TimeUnit repeatIntervalTimeUnit = TimeUnit.MINUTES;

            // The config job waits for a connected network.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            // With linear backoff, a retried run waits 10 s times the attempt count: 10 s after
            // the first retry, then 20 s, then 30 s. Ten seconds is also WorkManager's minimum
            // backoff.
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(ConfigWorker.class, repeatIntervalTime, repeatIntervalTimeUnit)
                    // Backoff of 10000 ms
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                    .setConstraints(constraints)
                    .addTag("CONFIG_COMMAND_WORKER")
                    .build();

            String uniqueWorkName = "CONFIG_COMMAND_WORKER";

            // KEEP discards the new request when work under this name already exists. Calling
            // initSdk repeatedly therefore does not reset the schedule's timing, but changes to
            // interval or constraints only take effect after the existing work is cancelled.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(uniqueWorkName, ExistingPeriodicWorkPolicy.KEEP, request);

            EDebug.l("BaseProbe::initConfigWorker() - job initialized");
            Log.d("NETTEST_SDK_LOG", "NetTestSDK - 03 successfully initialized");
        } catch (Exception e) {
            EDebug.l("### BASE:initConfigWorker() MAIN CRASH ### -> " + e.getMessage());
        }
    }

    /**
     * Start task for BackupWorker
     * period 30 minutes, requires an unmetered network
     */
    private static void initBackupWorker(final Context context) {
        try {
            // A thirty-minute period; with no backoff criteria set, retries use WorkManager's
            // default backoff.
            long repeatIntervalTime = 30;
            TimeUnit repeatIntervalTimeUnit = TimeUnit.MINUTES;

            // The backup job only runs on an unmetered network.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.UNMETERED)
                    .build();

            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(BackupWorker.class, repeatIntervalTime, repeatIntervalTimeUnit)
                    .setConstraints(constraints)
                    .addTag("BackupWorker")
                    .build();


            // This name differs from "BackupWorker_ONE_TIME", so a forced one-time backup and this
            // periodic job can both be queued.
            String uniqueWorkName = "BackupWorker";


            WorkManager.getInstance(context).enqueueUniquePeriodicWork(uniqueWorkName, ExistingPeriodicWorkPolicy.KEEP, request);

            EDebug.l("BaseProbe::initBackupWorker() - job initialized");
        } catch (Exception e) {
            EDebug.l("### BASE:initBackupWorker() MAIN CRASH ### -> " + e.getMessage());
        }
    }

    /**
     * Start job for PassiveWorker every 15 minutes
     */
    private static void initPassiveWorker(final Context context) {
        try {
            // Same passive-permission gate as startPassiveWorkerOnce; this periodic request has no
            // network constraint and no input data.
            boolean hasPermission = AppSettings.getInstance(context).hasPassivePermission();
            if (!hasPermission) {
                EDebug.l("BaseProbe::initPassiveWorker: PassiveWorker - permission denied");
                Log.d("NETTEST_SDK_LOG", "02 - permission denied!");
                return;
            }

            long repeatIntervalTime = 15;
            TimeUnit repeatIntervalTimeUnit =  TimeUnit.MINUTES;

            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(PassiveWorker.class,
                    repeatIntervalTime, repeatIntervalTimeUnit).addTag("PASSIVE_WORKER")
                    .build();

            // KEEP leaves an existing "PASSIVE_WORKER" schedule in place, so only the first
            // successful call sets its timing.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("PASSIVE_WORKER", ExistingPeriodicWorkPolicy.KEEP, request);

            EDebug.l("BaseProbe::initPassiveWorker() - worker initialized");
            Log.d("NETTEST_SDK_LOG", "NetTestSDK - 02 successfully initialized");
        } catch (Exception e) {
            EDebug.l("### BASE:initPassiveWorker() MAIN CRASH ### -> " + e.getMessage());
        }
    }

    /**
     * Method to init the SDK: logs, workers, UPnP client, alarms.
     *
     * @param context Application context
     */
    public static final void initSdk(final Context context) {
        // All initialisation runs on a new thread, so the caller, typically the main thread, is
        // not blocked by ConfigSetup or UPnP startup. initSdk returns before any of it has
        // finished.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Logging is set up first so the later steps can write logs. A failure here is
                    // ignored and the remaining steps still run.
                    EDebug.initWritableLogs(context);
                    EDebug.setSDKUserID(Preferences.getInstance(context).getUserId());
                } catch (Exception e) {

                }
                // Each init step catches its own exceptions, so a failure in one does not skip the
                // ones after it. The order is config, then passive, then backup, UPnP and finally
                // the alarm.
                runConfigInit(context);//every 15 minute job for commands
                runPassiveInit(context);
                runBackupInit(context);//every 30 minute job
                initUPnPIfNeeded(context);
                AlarmReceiver.scheduleAlarm(context);
                // The INIT_SDK event is logged only after every step above has returned, whether
                // or not each one succeeded.
                EventLogger.getInstance().log(context, EventLogger.Event.INIT_SDK);
            }
        }).start();
    }


    /**
     * Logs a start event and then passes every argument unchanged to a new
     * ConnectionIssueReporter, on the caller's thread.
     */
    public static void reportConnectionIssue(
            Context context,
            int targetType,
            String sourceType,
            String connectionIssueDescription,
            HashMap<String, Object> issueLocationMap,
            IReportConnectionIssue reportListener
    ) {
        EventLogger.getInstance().log(context, EventLogger.Event.REPORT_CONN_ISSUE_START);

        new ConnectionIssueReporter(context).report(targetType,
                sourceType, connectionIssueDescription, issueLocationMap, reportListener);
    }

    /**
     * The network type name is looked up on a new thread, and callback.onComplete runs on that
     * thread, not the caller's, so UI code must switch threads before touching views.
     */
    public static void getNetworkType(final Context context, final INetworkTypeCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String networkType = ProbeCommandsManager.getNetworkTypeName(
                        context, TelephonyProvider.getInstance().getTelephonyManager(context));
                callback.onComplete(networkType);
            }
        }).start();
    }

    /**
     * Start YouTube web-based video test to a test YouTube web page.
     *
     * @param context  Current Activity context
     * @param listener Listener which will receive the result object or error message
     */
    public static void startYoutubeTest(final Context context,
                                        final YouTubeTestListener listener) {
        EDebug.l("BaseProbe:startYoutubeTest()");
        // A null context is reported through listener.onError. The listener is used here before
        // the null-listener check below.
        if (context == null) {
            listener.onError("Context is null.");
            return;
        }

        // When the YouTube permission is denied, the method returns without calling the listener,
        // so the caller gets no callback at all.
        boolean hasPermission = AppSettings.getInstance(context).hasYouTubePermission();
        if (!hasPermission) {
            EDebug.l("StartYoutubeTest - permission denied");
            Log.d("NETTEST_SDK_LOG", "08 - permission denied!");
            return;
        }

        if (listener == null) return;
        // Any state other than TERMINATED, such as NEW, RUNNABLE or WAITING, means the previous
        // test thread is still alive, and the new request is refused through onError.
        if (youTubeTestThread != null && youTubeTestThread.getState() != Thread.State.TERMINATED) {
            listener.onError("The previous task is not completed. Closing... Please, wait and start the new test later.");
            return;
        }

        youTubeTestThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // The command is a name followed by pipe-separated key=value fields, handed as
                    // one string to ProbeRunner.run, which runs synchronously on this thread.
                    String commandStr = "PAGELOADWPTCEF|url=http://videotest.example/YoutubeVideoTestAndroid.html?v=kTJczUoc26U" +
                            "|script=H4sIAAAAAAAEAIWUy07DMBBF1yDxD2bT2KpUsa+ygDRSeUhAW4FYusmktTBO5NipKui/k4cb3OCku3jmzj1jZ2ycaBEplgpM0PfV5UVBJZKQa66Qj7yfPJIsU4s64H+kWuk1eNNSxxKEsdpnkCa4YDGk9zOCrv2yRosYEiYg9ggajVCbJWXVhbEeV94m4XtojMx31znjdA/yncVq2+NuK/4RrGRNsdZu0hzYZqsGUUbSw2qyFqwJuGhrGn2+asqZ2g8AbZWTaQlarBUryc6dDu6xJlXTUBee1E02oAItJQi1Yl9AUOVynCGv7vCkxehPa51KxwWTaS9spiWtvM+SYiPsYI71Q4zbgjJO1xzMoT1BATw/S6TOsg7f7d10c2h/jmkpV2n2Vl0FF7tN4oTyHEjfUDW39cxMGVFnpE6zzezsmIjT3WT5EoazYB4Gj+Hi+e4hDFaTJZiXATcOdUcSlJbCvCFl4EDKvRYpi/FNlf8FN5eA4nAEAAA=" +
                            "|getDomains=1" +
                            "|afterFrameLoadTimeout=15000";
                    String result = ProbeRunner.run(context, commandStr);
                    EDebug.l("BaseProbe:youTubeTestResult: result str -> " + result);
                    // Any result text that contains the substring "ERROR" counts as a failure;
                    // only other results are parsed into YouTubeTestResult.
                    if (result.contains("ERROR")) {
                        listener.onError("Error during the test");
                    } else {
                        YouTubeTestResult resultObj = new YouTubeTestResult(result);
                        ArrayList<SCellInfo> sCellInfoList = new ArrayList<>();
                        // Cell information is collected after the test finishes, and each
                        // collector is initialised before conversion. The snapshot describes the
                        // cells seen at the end of the test.
                        for (CellInfoCollector infoItem : CellInfoCollector.collect(context)) {
                            infoItem.init(context);
                            sCellInfoList.add(infoItem.toSCellInfo());
                        }
                        resultObj.setCellInfoList(sCellInfoList);
                        EDebug.l("BaseProbe:youTubeTestResult: " + resultObj);
                        listener.onResult(resultObj);
                    }
                } catch (Exception e) {
                    EDebug.l(e);
                    listener.onError("FATAL ERROR: " + e.getMessage());
                }

            }
        });

        youTubeTestThread.start();

    }

    /**
     * Start VoIP test to a test host.
     *
     * @param context      Current Activity context
     * @param serverIP     The host to which should be established the voip call
     * @param callDuration The duration of each call
     * @param callCount    The count of call attempts
     * @param timeout      The SIP and RTP timeout of the VoIP test
     * @param payloadType  The type of the payload
     * @param listener     Listener which will receive the result object or error message
     */
    public static void startVoIPTest(final Context context, final String serverIP, final long callDuration,
                                     final int callCount, final long timeout, final PayloadType payloadType, final IVoIPTestListener listener) {
        // A null context returns without any callback, unlike startYoutubeTest, which reports it.
        if (context == null) return;

        // The application context is used from here on, so neither the settings lookup nor the
        // long-running thread holds on to the calling Activity.
        final Context appContext = context.getApplicationContext();
        boolean hasPermission = AppSettings.getInstance(appContext).hasVoIPPermission();
        if (!hasPermission) {
            EDebug.l("BaseProbe::startVoIPTest: VoIPTest - permission denied");
            Log.d("NETTEST_SDK_LOG", "08 - permission denied!");
            return;
        }

        // Same single-running-test guard as the YouTube test, but the refusal goes to
        // onFatalError. This call is made without a null check on the listener.
        if (voipThread != null && voipThread.getState() != Thread.State.TERMINATED) {
            listener.onFatalError("The VoIP task has already been launched. Please, wait until finish the previous job and try again.");
            return;
        }

        voipThread = new Thread(new Runnable() {
            public void run() {
                // A one-element array lets the anonymous callback store its result in a variable
                // that the enclosing runnable can read afterwards; slot 0 stays null if no result
                // arrives.
                final VoIPCallTaskResult[] result = {null};
                try {
                    // One timeout serves as both SIP and RTP timeout. For example, host h, 3 calls
                    // of 5000, payload value v and timeout 3000 give
                    // "VOIP|serverIP=h|callAttemptCount=3|callDuration=5000|payloadTypeValue=v|sipTimeout=3000|rtpTimeout=3000".
                    String commandStr = "VOIP|" +
                            "serverIP=" + serverIP +
                            "|callAttemptCount=" + callCount +
                            "|callDuration=" + callDuration +
                            "|payloadTypeValue=" + payloadType.getValue() +
                            "|sipTimeout=" + timeout +
                            "|rtpTimeout=" + timeout;

                    ProbeCommand probeCommand = new ProbeCommand();
                    probeCommand.version = "SProbeSDK-4.2.242";
                    probeCommand.timestamp = System.currentTimeMillis() + "";
                    // The VOIP command is appended after a PROBE header with a fixed id, joined by
                    // the "<CMD>" marker.
                    probeCommand.commands = "PROBE|id=VOIP-UI-TEST<CMD>" + commandStr;
                    probeCommand.targets = "logc";
                    // With zero retries, the command is attempted once.
                    probeCommand.retries = 0;
                    probeCommand.timeout = 60;

                    // Runs synchronously; the result is stored by the callback
                    ProbeCommandsManager.runCommand(appContext, probeCommand, new VoIPCallTask.Callback() {
                        @Override
                        public void onProgress(int progress) {
                            // Progress is logged and passed to the listener on the thread that
                            // runs the command.
                            EDebug.l("VoIPActivity::startVoIPTest(): progress: " + progress);
                            if (listener != null) {
                                listener.onProgress(progress);
                            }
                        }

                        @Override
                        public void onResult(VoIPCallTaskResult r) {
                            result[0] = r;
                        }
                    });

                } catch (Exception e) {
                    EDebug.l(e);
                }
                // If runCommand threw, or returned without calling onResult, the slot is still
                // null and the listener gets a fatal error instead of a result.
                final VoIPCallTaskResult taskResult = result[0];
                if (taskResult != null) {
                    if (listener != null)
                        listener.onResult(taskResult);
                } else {
                    if (listener != null)
                        listener.onFatalError("Something went wrong. Result is empty.");
                }
            }
        });

        voipThread.start();
    }


    /**
     * Restarts the task manager that stopBackgroundTasks stops; it does not touch the WorkManager
     * jobs.
     */
    public static void rescheduleTasks(Context context) {
        ProbeTaskManager.getInstance().start(context);
    }

    /**
     * Get state of the SDK
     *
     * @param context Current Activity context
     * @return state {@link SDKState}
     */
    public static SDKState getSdkState(Context context) {
        // Only the timestamp of the last config speed test is filled in; any other SDKState fields
        // keep their defaults.
        SDKState state = new SDKState();
        state.setLastConfigSpeedTestTimestamp(Preferences
                .getInstance(context.getApplicationContext()).getLastConfigSpeedTestTimestamp());
        return state;
    }

    /**
     * Public wrapper that delegates to initUPnP; the connectivity receiver uses it to retry UPnP
     * setup.
     */
    public static void initUPnPIfNeeded(Context context) {
        initUPnP(context);
    }


    public static void runConfigInit(Context context) {
        BaseProbe.initConfigWorker(context);
    }


    public static void runPassiveInit(Context context) {
        BaseProbe.initPassiveWorker(context);
    }


    public static void runBackupInit(Context context) {
        BaseProbe.initBackupWorker(context);
    }


    /**
     * A new client is created only when there is no instance, or when the existing one has
     * finished initialising and is not started. An instance still initialising, or already
     * started, is left alone.
     */
    private static void initUPnP(Context context) {
        EDebug.l("BaseProbe::initUPnP");
        try {
            if (UPnPState.instance != null) {
                if (UPnPState.instance != null && !UPnPState.instance.isInitFinished()) {
                    EDebug.l("BaseProbe::initUPnP: !isInitFinished()");
                    return;
                } else if (UPnPState.instance != null && UPnPState.instance.isStarted()) {
                    return;
                }
            }

            // The callback acts only on result code 300, by logging it; every other code is
            // ignored.
            UPnPState.instance = new UPnPClient(context, new UPnPClient.Callback() {
                @Override
                public void onResult(int resultCode, Object resultData) {
                    // 300 is the error result code
                    if (resultCode == 300) {
                        EDebug.l("BaseProbe::initUPnP:Error: " + resultData);
                    }
                }
            });
            // The receiver is registered only after a new client has been created and started, so
            // the early returns above skip registration.
            UPnPState.instance.start();

            try {
                // On Android 8.0 (API 26) and newer, registration goes through t.a.i; older
                // versions call Context.registerReceiver directly. An IllegalArgumentException
                // from either path is logged and does not undo the started client.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    t.a.i(context, connectivityReceiver,
                            new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                } else {
                    context.registerReceiver(connectivityReceiver,
                            new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                }
            } catch (IllegalArgumentException e) {
                EDebug.l(e);
            }
        } catch (Exception e) {
            EDebug.l(e);
        }
    }


    // On network changes init the UPnP client when Wi-Fi is connected
    private static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wi-Fi connections lead to initUPnPIfNeeded, whose guards stop repeated broadcasts
            // from replacing a client that is initialising or started. Other network changes are
            // only logged.
            if (Utils.isWifiConnected(context)) {
                EDebug.l("!!! connectivityBroadcastReceiver::onReceive: Wifi connected");
                initUPnPIfNeeded(context);
            } else {
                EDebug.l("!!! connectivityBroadcastReceiver::onReceive: No Wifi connection");
            }
        }
    };
}
