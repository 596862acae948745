/*
 * Runs a probe command string and reports the outcome. runCommand splits the string on "<CMD>"
 * markers and sends each sub-command to a runner chosen by its prefix. It joins the outputs and,
 * when the targets include "logc", passes them to prepareDataForLogC. That method wraps the output
 * in a JSON object with device, location, subscription and network context, then hands it to
 * sendToLogC. sendToLogC posts the object to "/logc" and stores it in the local backup table when
 * the reply is not 200; sendBackupToLogc later re-posts such stored text. Monitoring starts before
 * the sub-command loop and stops after it, and the static usedMb and serviceState hold the latest
 * run's values for the whole process.
 */
package com.bradania.android.sdk.probe;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Public.PacketLossTwamp;
import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.Room.BackupEntry;
import com.bradania.android.sdk.VoIP.VoipTest;
import com.bradania.android.sdk.Workers.ConfigWorker;
import com.bradania.android.sdk.api.ApiClient;
import com.bradania.android.sdk.collector.LocationData;
import com.bradania.android.sdk.collector.LocationTracker;
import com.bradania.android.sdk.collector.PrivacyRules;
import com.bradania.android.sdk.collector.RouterDiscovery;
import com.bradania.android.sdk.model.RouterDevice;
import com.bradania.android.sdk.model.SignalSummary;
import com.bradania.android.sdk.model.UsageStats;
import com.bradania.android.sdk.settings.AppSettings;
import com.bradania.android.sdk.telephony.TelephonyProvider;
import com.bradania.android.sdk.utils.AdditionalInfo;
import com.bradania.android.sdk.utils.EventLogger;
import com.bradania.android.sdk.utils.LocationHelper;
import com.bradania.android.sdk.utils.Preferences;
import com.bradania.android.sdk.utils.ServerUrl;
import com.bradania.android.sdk.utils.SignalValidator;
import com.bradania.android.sdk.utils.Utils;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the two public fields below are process-wide state shared by every
 * caller and every thread that runs commands.
 */
public final class ProbeCommandsManager {

    /**
     * Written only through setServiceState, reached by the updateServiceState callback that
     * runCommand registers on API 28 and above; nothing in this class reads it back.
     */
    public static ServiceState serviceState;
    /**
     * Mobile data used by the most recent runCommand, in megabytes. Reset to 0 at the start of
     * each run and set only at the end of a run that produced output, so it stays 0 after an empty
     * or crashed run and keeps its old value when a run is skipped for roaming.
     */
    public static float usedMb;

    /**
     * Maps the current radio technology to a label, or returns null when tm is null. Integer codes
     * with no case fall through to the default branch, which builds an "UNKNOWN_" label from the
     * code and the active connection. That branch calls context.getSystemService, so context must
     * be non-null whenever the code is unmatched.
     */
    public static String getNetworkTypeName(Context context, TelephonyManager tm) {
        if (tm == null) {
            return null;
        }

        int networkType = 0;
        // Any exception from getNetworkType is swallowed and leaves networkType at 0
        // (NETWORK_TYPE_UNKNOWN), which sends control to the fallback below.
        try {
            networkType = tm.getNetworkType();
        } catch (Exception ignore) {
        }
        // Only an unknown value triggers the second lookup through Utils.getDataNetworkType; a
        // null from it keeps 0, and 0 then falls to the default branch.
        if (networkType == 0) {
            Integer n = Utils.getDataNetworkType(context, tm);
            if (n != null) {
                networkType = n;
            }
        }
        // The raw codes 100, 101 and 19 have no TelephonyManager constant here. The first two give
        // the same "NR" label as NETWORK_TYPE_NR, and 19 gives "LTE_CA".
        switch (networkType) {
            case 100:
            case 101:
            case TelephonyManager.NETWORK_TYPE_NR:
                return "NR";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "CDMA - EvDo rev. 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "CDMA - EvDo rev. A";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "CDMA - 1xRTT";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "iDEN";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "CDMA - EvDo rev. B";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "CDMA - eHRPD";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "GSM";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "TD_SCDMA";
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "IWLAN";
            case 19:
                return "LTE_CA";
            default:
                // Without a ConnectivityManager the label ends right after the code, e.g.
                // "UNKNOWN_0_".
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return "UNKNOWN_" + networkType + "_";
                }
                NetworkInfo ni = cm.getActiveNetworkInfo();
                // The suffix is the mobile subtype number for a mobile connection, "WIFI" for
                // Wi-Fi, and empty otherwise. Example: code 0 with Wi-Fi active gives
                // "UNKNOWN_0_WIFI"; code 0 with no active network gives "UNKNOWN_0_".
                return "UNKNOWN_" + networkType + "_"
                        + ((ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE)
                        ? ni.getSubtype()
                        : ((ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI)
                        ? "WIFI"
                        : ""));
        }
    }

    /**
     * Public entry used as a method reference by runCommand so Utils.requestServiceState can push
     * a fresh ServiceState into the static field through the private setter.
     */
    public static void updateServiceState(ServiceState serviceState) {
        ProbeCommandsManager.setServiceState(serviceState);
    }

    /**
     * Blocks the calling thread for up to about ten seconds while a helper thread waits for one
     * signal-strength callback. Returns that value's text with the "SignalStrength: " prefix
     * removed. Returns null on timeout, on an empty string or on any Throwable. Because of the
     * sleeps it must not be called on the main thread.
     */
    public static String getSignalStrengthString(final Context context) {
        try {
            //Get SignalStrength
            final SignalStrength[] signalStrength = {null};
            final Looper[] looper = {null};
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // A PhoneStateListener delivers its callbacks on the Looper of the thread
                        // that creates it, so this thread prepares its own Looper before the
                        // listener is built below.
                        Looper.prepare();
                        looper[0] = Looper.myLooper();

                        TelephonyManager tm = TelephonyProvider.getInstance().getTelephonyManager(context);

                        PhoneStateListener listener = new PhoneStateListener() {
                            // The first callback stores the value, unregisters the listener and
                            // quits this thread's Looper, which ends Looper.loop() below. The
                            // main-thread check keeps it from ever quitting the main Looper.
                            public void onSignalStrengthsChanged(SignalStrength ss) {
                                try {
                                    EDebug.l("GetSignalStrengthString()::onSignalStrengthsChanged -> " + ss.toString());
                                    signalStrength[0] = ss;
                                    boolean isMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
                                    tm.listen(this, PhoneStateListener.LISTEN_NONE);
                                    if (Looper.myLooper() != null && !isMainThread) {
                                        Looper.myLooper().quit();
                                    }
                                } catch (Exception e) {
                                    EDebug.l("@ GetSignalStrengthString::onSignalStrengthsChanged() -> " + e.getMessage());
                                }
                            }
                        };
                        // Registering starts the callbacks, and loop() then blocks this helper
                        // thread until the callback or the timeout path below quits the Looper.
                        // The later LISTEN_NONE makes sure the listener is unregistered on either
                        // exit.
                        tm.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                        Looper.loop();
                        tm.listen(listener, PhoneStateListener.LISTEN_NONE);
                    } catch (Exception e) {
                        EDebug.l("@ GetSignalStrengthString::tempThread() -> " + e.getMessage());
                    }
                }
            }).start();

            // Polls once per second for at most ten rounds and stops at the first non-null value;
            // the check comes after each sleep, so even a ready value costs one second.
            for (int i = 0; i < 10; i++) {
                EDebug.l("GetSignalStrengthString:waiting -> " + i);
                Utils.sleep(1000);
                if (signalStrength[0] != null) break;
            }

            if (signalStrength[0] == null) {
                // Nothing arrived: end the loop, so the thread unregisters its listener.
                if (looper[0] != null) looper[0].quit();
                return null;
            }
            // replace removes every occurrence of the prefix, not only a leading one.
            String result = signalStrength[0].toString();
            if (result.isEmpty()) return null;
            result = result.replace("SignalStrength: ", "");
            return result;
        } catch (Throwable e) {
            EDebug.l(e, "GetSignalStrengthString() -> " + e.getMessage());
        }
        return null;
    }

    /**
     * Substring checks on the whole command string. "SPEEDTEST" alone already matches the other
     * four names and any other name that contains it, so "ROUTERSPEEDTEST|" also counts as a speed
     * test.
     */
    private static boolean isSpeedTestCommand(String str) {
        return str.contains("SPEEDTEST") || str.contains("NETFLIXSPEEDTEST") || str.contains("NETFLIXDLSPEEDTEST") || str.contains("CUSTOMSPEEDTEST") || str.contains("SPEEDTESTCLIENT");
    }

    /**
     * Passes a null parameter, so a VOIP sub-command run through this overload receives null
     * Parameters.
     */
    public static String runCommand(Context context, ProbeCommand command) {
        return runCommand(context, command, null);
    }

    /**
     * Executes every sub-command in order and returns their joined output. Three result shapes
     * tell callers what happened: null when skipped for roaming, "" when nothing produced output,
     * and "|ERROR=RunCommandCrash: ..." when an exception escaped. A non-empty result may first
     * trigger a synchronous logc report, and usedMb is then set from the mobile traffic counters.
     */
    public static String runCommand(Context context, ProbeCommand command, Object parameter) {
        EventLogger.getInstance().log(context, EventLogger.Event.LOG_C_RUN_COMMAND_IN_PROGRESS);
        TelephonyManager tel = TelephonyProvider.getInstance().getDefaultDataTelephonyManager(context);
        boolean isRoaming = Utils.isRoaming(context, tel);
        // A skip needs all three conditions: the command forbids roaming, the default data SIM is
        // roaming and there is no Wi-Fi. On Wi-Fi a roaming device still runs the command.
        if (!command.allowRoaming && isRoaming && !Utils.isWifiConnected(context)) {
            EDebug.l("SDK::Conf skip cmd:roaming");
            return null;
        }
        EDebug.l("ProbeCommandsManager::RunCommand()::======= CMD =======");
        EDebug.l(command.id + " | " + command.commands);
        // On API 28 and above a service-state request is made with updateServiceState as its
        // callback, which refreshes the static serviceState.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            Utils.requestServiceState(context, ProbeCommandsManager::updateServiceState);
        try {
            // The test-running flag is cleared again on both the normal path and the exception
            // path.
            Utils.setTestRunning(context, true);
            // These collections are handed to CommandRunner so it can fill them during the run;
            // they are read later only when building the logc report.
            HashMap<Long, String> serviceStateMap = new HashMap<>();
            HashMap<Long, String> signalStrengthMap = new HashMap<>();
            SignalSummary summary = new SignalSummary();
            ArrayList<String> activeConnectionsList = new ArrayList<>();
            CommandRunner.startMonitoring(context, serviceStateMap, signalStrengthMap, summary, activeConnectionsList);
            // Both static values are reset so nothing from a previous run leaks into this one. The
            // byte baseline counts all mobile traffic on the device, not only this command's.
            usedMb = 0;
            CommandRunner.resultBuffer = "";
            long startUsedBytes = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
            EDebug.l("ProbeCommandsManager:RunCommand():: getMobileRxBytes = " + TrafficStats.getMobileRxBytes() + " | getMobileTxBytes = " + TrafficStats.getMobileTxBytes() + " | startUsedBytes = " + startUsedBytes);
            long cmdStartTimestamp = System.currentTimeMillis();
            // Example: "X<CMD>PING|a<CMD>DN2IP|b" splits into ["X", "PING|a", "DN2IP|b"], and the
            // loop below runs the last two.
            String[] cmd_array = command.commands.split(Pattern.quote("<CMD>"));
            String cmdResult = "";
            //skip the part before the first <CMD>
            for (int i = 1; i < cmd_array.length; i++) {
                EDebug.l("ProbeCommandsManager:RunCommand: %s", cmd_array[i]);
                // Read on every round, so a setting change during the run affects the remaining
                // sub-commands.
                boolean low = (AppSettings.getInstance(context)).isLowBandwidthOnly();

                //1 - in low bandwidth mode skip all but lightweight commands
                if (low) {
                    // A skipped sub-command leaves nothing in the output, not even a separator,
                    // because the skip happens before the separator step.
                    if (!cmd_array[i].startsWith("PING|")
                            && !cmd_array[i].startsWith("DN2IP|")
                            && !cmd_array[i].startsWith("IP2DN|")
                            && !cmd_array[i].startsWith("TRACERT|")
                    ) {
                        EDebug.l("ProbeCommandsManager:RunCommand: LowBandwidthTests only!");
                        continue;
                    }
                }

                //2 - cancel by timeout
                long currentTimePassed = System.currentTimeMillis() - cmdStartTimestamp;
                // The limit is checked only between sub-commands, so a running sub-command is not
                // cut short here; a timeout of 0 or below disables the check. Example: with
                // timeout 60000 and 65 s spent, "|CANCELLED" is added right after the last output
                // and the loop stops.
                if (command.timeout > 0 && currentTimePassed > command.timeout) {
                    cmdResult += "|CANCELLED";
                    break;
                }

                // The separator depends only on the index, not on earlier output. If sub-command 1
                // was skipped in low-bandwidth mode and sub-command 2 runs, the result starts with
                // "<CMD>".
                if (i > 1) {
                    cmdResult += "<CMD>";
                }
                //3 - start
                if (cmd_array[i].startsWith("PUBLICIP|")) {
                    cmdResult += CommandRunner.runPublicIp(cmd_array[i]);
                } else if (cmd_array[i].startsWith("PROVIDERLOCATION|")) {
                    cmdResult += CommandRunner.runProviderLocation(context);
                } else if (cmd_array[i].startsWith("NETWORKINFO|")) {
                    cmdResult += CommandRunner.runNetworkInfo(context);
                } else if (cmd_array[i].startsWith("DHCPINFO|")) {
                    cmdResult += CommandRunner.runDhcpInfo(context);
                } else if (cmd_array[i].startsWith("WIFIINFO|")) {
                    cmdResult += CommandRunner.runWifiInfo(context);
                } else if (cmd_array[i].startsWith("WIFISCAN|")) {
                    cmdResult += CommandRunner.runWifiScan(context);
                } else if (cmd_array[i].startsWith("PING|")) {
                    cmdResult += CommandRunner.runPing(cmd_array[i]);
                } else if (cmd_array[i].startsWith("TCPPING|")) {
                    cmdResult += CommandRunner.runTcpPing(cmd_array[i]);
                } else if (cmd_array[i].startsWith("TRACERT|")) {
                    // Traceroute is the only runner that is also given the run's start time and
                    // timeout.
                    cmdResult += CommandRunner.runTraceroute(cmd_array[i], cmdStartTimestamp, command.timeout);
                } else if (cmd_array[i].startsWith("IP2DN|")) {
                    cmdResult += CommandRunner.runIpToDomain(cmd_array[i]);
                } else if (cmd_array[i].startsWith("DN2IP|")) {
                    cmdResult += CommandRunner.runDomainToIp(cmd_array[i]);
                } else if (cmd_array[i].startsWith("SCREENSIZE|")) {
                    cmdResult += CommandRunner.runScreenSize();
                } else if (cmd_array[i].startsWith("TCPCONNECT|")) {
                    cmdResult += CommandRunner.runTcpConnect(cmd_array[i]);
                } else if (cmd_array[i].startsWith("HTTPGET|")) {
                    cmdResult += CommandRunner.runHttpGet(cmd_array[i]);
                } else if (cmd_array[i].startsWith("HTTPGETFULL|")) {
                    cmdResult += CommandRunner.runHttpGetFull(cmd_array[i]);
                } else if (cmd_array[i].startsWith("HTTPGETGGC|")) {
                    cmdResult += CommandRunner.runHttpGetGgc(cmd_array[i]);
                } else if (cmd_array[i].startsWith("HTTPPOSTFULL|")) {
                    cmdResult += CommandRunner.runHttpPostFull(cmd_array[i]);
                } else if (cmd_array[i].startsWith("PAGELOADWPTCEF|")) {
                    cmdResult += CommandRunner.runPageLoad(context, cmd_array[i]);
                } else if (cmd_array[i].startsWith("NETFLIXSPEEDTEST|")) {
                    cmdResult += CommandRunner.runNetflixSpeedTest(context, cmd_array[i]);
                } else if (cmd_array[i].startsWith("NETFLIXDLSPEEDTEST|")) {
                    cmdResult += CommandRunner.runNetflixDownloadSpeedTest(context, cmd_array[i]);
                } else if (cmd_array[i].startsWith("DEVICEINFO|")) {
                    cmdResult += CommandRunner.runDeviceInfo();
                } else if (cmd_array[i].startsWith("TELEPHONYMANAGER|")) {
                    cmdResult += CommandRunner.runTelephonyManagerInfo(context);
                } else if (cmd_array[i].startsWith("ROUTERSPEEDTEST|")) {
                    cmdResult += CommandRunner.runRouterSpeedTest(context, cmd_array[i]);
                } else if (cmd_array[i].startsWith("ROUTERINFO|")) {
                    cmdResult += CommandRunner.runRouterInfo(context, cmd_array[i]);
                } else if (cmd_array[i].startsWith("TWAMP|")) {
                    // TWAMP and the two video tests are handled by classes outside CommandRunner
                    // and receive only the sub-command text.
                    cmdResult += PacketLossTwamp.runTest(cmd_array[i]);
                } else if (cmd_array[i].startsWith("VIDEOTEST|")) {
                    cmdResult += VideoTest.runVideoTest(cmd_array[i]);
                } else if (cmd_array[i].startsWith("VIDEOTESTADAPTIVE|")) {
                    cmdResult += VideoTest.runAdaptiveVideoTest(cmd_array[i]);
                } else if (cmd_array[i].startsWith("AKAMAI|")) {
                    cmdResult += CommandRunner.runAkamai(context, cmd_array[i]);
                } else if (cmd_array[i].startsWith("SPEEDTESTCLIENT|")) {
                    // Receives the whole ProbeCommand as well as its own sub-command text.
                    String cmdClientResult = CommandRunner.runSpeedTestClient(context, cmd_array[i], command);

                    // A non-empty result is tagged by content: any "ERROR=" inside makes it
                    // "|TestStatus=ERROR", otherwise "|TestStatus=OK". An empty result stays
                    // untagged.
                    if (!cmdClientResult.isEmpty()) {
                        if (cmdClientResult.contains("ERROR=")) {
                            cmdClientResult += "|TestStatus=ERROR";
                        } else {
                            cmdClientResult += "|TestStatus=OK";
                        }
                    }
                    cmdResult += cmdClientResult;
                } else if (cmd_array[i].startsWith("VOIP|")) {
                    // The parameter is cast to VoipTest.Parameters. An object of another type
                    // throws ClassCastException, which the catch below turns into the
                    // RunCommandCrash result.
                    cmdResult += CommandRunner.runVoip(context, cmd_array[i], (VoipTest.Parameters) parameter);
                }

            }
            // Monitoring stops before reporting, so the maps and summary passed on below reflect
            // only the sub-command phase.
            CommandRunner.stopMonitoring(context);
            // Decided from the full command string, so the time is recorded even when the speed
            // test was skipped in low-bandwidth mode or cut off by the timeout.
            if (isSpeedTestCommand(command.commands)) {
                Preferences.getInstance(context).setLastSpeedTestTime(System.currentTimeMillis());
            }

            Utils.setTestRunning(context, false);
            // An empty result returns before router info, reporting and the usedMb update, which
            // leaves usedMb at the 0 set above.
            if (cmdResult.isEmpty()) return "";

            // Router details are appended only on Wi-Fi and only when the command string mentions
            // none of ROUTERSPEEDTEST, ROUTERINFO or CONFIG. This step can block while router
            // discovery runs.
            if (Utils.isWifiConnected(context) && !command.commands.contains("ROUTERSPEEDTEST") && !command.commands.contains("ROUTERINFO") && !command.commands.contains("CONFIG"))
                cmdResult += ProbeCommandsManager.getRouterInfo(context);
            EDebug.l("ProbeCommandsManager:RESULT: %s", cmdResult);

            // The report runs on this thread before the result is returned. It may wait for a
            // location fix and a network post, and LocationTracker.lastLocation may be null here.
            if (command.targets.contains("logc"))
                ProbeCommandsManager.prepareDataForLogC(context, command.commands, cmdResult, LocationTracker.lastLocation, signalStrengthMap, serviceStateMap, summary, activeConnectionsList);

            // Measured after the report is sent, so an upload over mobile data is counted too.
            // Example: 10485760 bytes at the start and 15728640 at the end give 5242880 bytes,
            // 5120 KB, 5.0 MB.
            long finishUsedBytes = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
            float usedKb = (finishUsedBytes - startUsedBytes) / 1024F;
            usedMb = usedKb / 1024F;
            EDebug.l("ProbeCommandsManager:RunCommand():: getMobileRxBytes = " + TrafficStats.getMobileRxBytes() + " | getMobileTxBytes = " + TrafficStats.getMobileTxBytes() + " | finishUsedBytes = " + finishUsedBytes);
            EDebug.l("ProbeCommandsManager:RunCommand():: UsedMb = " + usedMb);

            return cmdResult;
        } catch (Exception e) {
            CommandRunner.stopMonitoring(context);
            Utils.setTestRunning(context, false);
            EDebug.l(e, "ProbeCommandsManager:RunCommand");
            return "|ERROR=RunCommandCrash: " + e.getMessage();
        }
    }

    /**
     * Returns identity and signal fields for the first registered cell, keyed with a technology
     * prefix (GSM, CDMA, LTE, WCDMA, Nr, Tdscdma). It returns null when the platform gives no cell
     * list. It returns an empty map when no cell is registered or the cell type is not handled. On
     * any Throwable, such as a missing permission, it returns the keys added before the failure.
     */
    public static HashMap<String, String> getCellInfoMap(Context context) {
        HashMap<String, String> res = new HashMap<>();
        try {
            TelephonyManager tm = TelephonyProvider.getInstance().getTelephonyManager(context);
            List<android.telephony.CellInfo> allCellInfo = tm.getAllCellInfo();
            // Null and empty are both reported as null, unlike the empty map returned in the other
            // no-data cases.
            if (allCellInfo == null || allCellInfo.isEmpty()) return null;

            // only the first registered cell is reported
            for (android.telephony.CellInfo cellInfo : allCellInfo) {
                // Neighbouring cells are skipped, so only the serving cell can fill the map.
                if (!cellInfo.isRegistered()) continue;

                if (cellInfo instanceof android.telephony.CellInfoGsm) {
                    CellIdentityGsm cellIdentity = ((android.telephony.CellInfoGsm) cellInfo).getCellIdentity();
                    res.put("GSMCID", "" + cellIdentity.getCid());
                    int sdkInt = Build.VERSION.SDK_INT;
                    res.put("GSMBsic", "" + cellIdentity.getBsic());
                    res.put("GSMArfcn", "" + cellIdentity.getArfcn());
                    res.put("GSMLAC", "" + cellIdentity.getLac());
                    // The string forms of MCC and MNC are added only on API 28 and above; older
                    // levels get the remaining GSM fields only.
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        res.put("GSMMccStr", "" + cellIdentity.getMccString());
                        res.put("GSMMncStr", "" + cellIdentity.getMncString());
                    }

                    CellSignalStrengthGsm cellSignalStrength = ((android.telephony.CellInfoGsm) cellInfo).getCellSignalStrength();
                    // Every signal field is added only when its SignalValidator check returns
                    // non-null, so out-of-range or unavailable readings leave the key absent
                    // rather than storing a sentinel. The bit error rate is also gated to API 29
                    // and above.
                    if (sdkInt >= Build.VERSION_CODES.Q && SignalValidator.Gsm.validBitErrorRate(cellSignalStrength.getBitErrorRate()) != null)
                        res.put("GSMBitErrorRate", "" + cellSignalStrength.getBitErrorRate());
                    // When the reported dBm fails validation, a value converted from the ASU level
                    // is used instead; if both fail, GSMDbm is left out.
                    if (SignalValidator.Gsm.validDbm(cellSignalStrength.getDbm()) != null)
                        res.put("GSMDbm", "" + cellSignalStrength.getDbm());
                    else if (SignalValidator.Gsm.asuToDbm(cellSignalStrength.getAsuLevel()) != null)
                        res.put("GSMDbm", "" + SignalValidator.Gsm.asuToDbm(cellSignalStrength.getAsuLevel()));

                    if (SignalValidator.Gsm.validLevel(cellSignalStrength.getLevel()) != null)
                        res.put("GSMLevel", "" + cellSignalStrength.getLevel());
                    // Timing advance is gated to API 26 and above before it is validated.
                    if (sdkInt >= Build.VERSION_CODES.O && SignalValidator.Gsm.validTimingAdvance(cellSignalStrength.getTimingAdvance()) != null)
                        res.put("GSMTimingAdvance", "" + cellSignalStrength.getTimingAdvance());
                } else if (cellInfo instanceof CellInfoCdma) {
                    // For CDMA the base-station position and network IDs are stored as given,
                    // without validation.
                    CellIdentityCdma cellIdentityCdma = ((CellInfoCdma) cellInfo).getCellIdentity();
                    res.put("CDMABasestationID", "" + cellIdentityCdma.getBasestationId());
                    res.put("CDMABaseLatitude", "" + cellIdentityCdma.getLatitude());
                    res.put("CDMABaseLongitude", "" + cellIdentityCdma.getLongitude());
                    res.put("CDMANetworkID", "" + cellIdentityCdma.getNetworkId());
                    res.put("CDMASystemID", "" + cellIdentityCdma.getSystemId());
                    CellSignalStrengthCdma cellSignalStrength = ((CellInfoCdma) cellInfo).getCellSignalStrength();
                    // Each CDMA reading tries the CDMA value first, then the EV-DO value, then the
                    // generic one where there is one, and stores the first that passes validation.
                    if (SignalValidator.Cdma.validDbm(cellSignalStrength.getCdmaDbm()) != null)
                        res.put("CDMACdmaDbm", "" + cellSignalStrength.getCdmaDbm());
                    else if (SignalValidator.Cdma.validDbm(cellSignalStrength.getEvdoDbm()) != null)
                        res.put("CDMACdmaDbm", "" + cellSignalStrength.getEvdoDbm());
                    else if (SignalValidator.Cdma.validDbm(cellSignalStrength.getDbm()) != null)
                        res.put("CDMACdmaDbm", "" + cellSignalStrength.getDbm());

                    if (SignalValidator.Cdma.validEcio(cellSignalStrength.getCdmaEcio()) != null)
                        res.put("CDMACdmaEcio", "" + cellSignalStrength.getCdmaEcio());
                    else if (SignalValidator.Cdma.validEcio(cellSignalStrength.getEvdoEcio()) != null)
                        res.put("CDMACdmaEcio", "" + cellSignalStrength.getEvdoEcio());
                    if (SignalValidator.Cdma.validSnr(cellSignalStrength.getEvdoSnr()) != null)
                        res.put("CDMAEvdoSnr", "" + cellSignalStrength.getEvdoSnr());

                    if (SignalValidator.Cdma.validLevel(cellSignalStrength.getCdmaLevel()) != null)
                        res.put("CDMALevel", "" + cellSignalStrength.getCdmaLevel());
                    else if (SignalValidator.Cdma.validLevel(cellSignalStrength.getEvdoLevel()) != null)
                        res.put("CDMALevel", "" + cellSignalStrength.getEvdoLevel());
                    else if (SignalValidator.Cdma.validLevel(cellSignalStrength.getLevel()) != null)
                        res.put("CDMALevel", "" + cellSignalStrength.getLevel());
                } else if (cellInfo instanceof CellInfoLte) {
                    // LTE identity fields are stored unvalidated, and bandwidth and the MCC/MNC
                    // strings only on API 28 and above.
                    CellIdentityLte cellIdentityLte = ((CellInfoLte) cellInfo).getCellIdentity();
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        res.put("LTEBandwidth", "" + cellIdentityLte.getBandwidth());
                        res.put("LTEMccString", "" + cellIdentityLte.getMccString());
                        res.put("LTEMncString", "" + cellIdentityLte.getMncString());
                    }
                    res.put("LTECid", "" + cellIdentityLte.getCi());
                    res.put("LTEPCI", "" + cellIdentityLte.getPci());
                    res.put("LTETAC", "" + cellIdentityLte.getTac());
                    res.put("LTEEarfcn", "" + cellIdentityLte.getEarfcn());
                    CellSignalStrengthLte cellSignalStrength = ((CellInfoLte) cellInfo).getCellSignalStrength();
                    // RSRP falls back in three steps: getRsrp on API 26 and above, then getDbm,
                    // then a value converted from ASU. Below API 26 the first step is skipped
                    // entirely.
                    if (sdkInt >= Build.VERSION_CODES.O && SignalValidator.Lte.validRsrp(cellSignalStrength.getRsrp()) != null)
                        res.put("LTERsrp", "" + cellSignalStrength.getRsrp());
                    else if (SignalValidator.Lte.validRsrp(cellSignalStrength.getDbm()) != null)
                        res.put("LTERsrp", "" + cellSignalStrength.getDbm());
                    else if (SignalValidator.Lte.asuToRsrp(cellSignalStrength.getAsuLevel()) != null)
                        res.put("LTERsrp", "" + SignalValidator.Lte.asuToRsrp(cellSignalStrength.getAsuLevel()));

                    if (SignalValidator.Lte.validTimingAdvance(cellSignalStrength.getTimingAdvance()) != null)
                        res.put("LTETimingAdvance", "" + cellSignalStrength.getTimingAdvance());
                    if (SignalValidator.Lte.validLevel(cellSignalStrength.getLevel()) != null)
                        res.put("LTELevel", "" + cellSignalStrength.getLevel());
                    if (sdkInt >= Build.VERSION_CODES.O) {
                        if (SignalValidator.Lte.validCqi(cellSignalStrength.getCqi()) != null)
                            res.put("LTECqi", "" + cellSignalStrength.getCqi());
                        if (SignalValidator.Lte.validRsrq(cellSignalStrength.getRsrq()) != null)
                            res.put("LTERsrq", "" + cellSignalStrength.getRsrq());
                        // The value is divided by 10 with integer division before both validation
                        // and storage, so 125 becomes 12 and -5 becomes 0.
                        if (SignalValidator.Lte.validRssnr(cellSignalStrength.getRssnr() / 10) != null)
                            res.put("LTERssnr", "" + cellSignalStrength.getRssnr() / 10);
                    }
                    // RSSI is gated to API 29 and above.
                    if (sdkInt >= Build.VERSION_CODES.Q && SignalValidator.Lte.validRssi(cellSignalStrength.getRssi()) != null)
                        res.put("LTERssi", "" + cellSignalStrength.getRssi());
                } else {
                    // Handles WCDMA on every API level, but NR and TD-SCDMA only on API 29 and
                    // above. Any other registered type still ends the loop with the map unchanged.
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (cellInfo instanceof CellInfoWcdma) {
                        CellIdentityWcdma cellIdentityWcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();
                        res.put("WCDMACID", "" + cellIdentityWcdma.getCid());
                        res.put("WCDMALAC", "" + cellIdentityWcdma.getLac());
                        res.put("WCDMAPSC", "" + cellIdentityWcdma.getPsc());
                        if (sdkInt >= Build.VERSION_CODES.P) {
                            res.put("WCDMAMccString", "" + cellIdentityWcdma.getMccString());
                            res.put("WCDMAMncString", "" + cellIdentityWcdma.getMncString());
                        }
                        res.put("WCDMAUARFCN", "" + cellIdentityWcdma.getUarfcn());
                        CellSignalStrengthWcdma cellSignalStrengthWcdma = ((CellInfoWcdma) cellInfo).getCellSignalStrength();
                        // RSCP comes from getDbm, or from an ASU conversion when that fails
                        // validation.
                        if (SignalValidator.Wcdma.validRscp(cellSignalStrengthWcdma.getDbm()) != null)
                            res.put("WCDMARscp", "" + cellSignalStrengthWcdma.getDbm());
                        else if (SignalValidator.Wcdma.asuToRscp(cellSignalStrengthWcdma.getAsuLevel()) != null)
                            res.put("WCDMARscp", "" + SignalValidator.Wcdma.asuToRscp(cellSignalStrengthWcdma.getAsuLevel()));
                        if (SignalValidator.Wcdma.validLevel(cellSignalStrengthWcdma.getLevel()) != null)
                            res.put("WCDMALevel", "" + cellSignalStrengthWcdma.getLevel());
                    } else if (sdkInt >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoNr) {
                        // CellInfoNr returns base identity and signal-strength types, so both are
                        // cast to the NR classes to reach their fields.
                        CellIdentityNr cellIdentityNr = (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity();
                        res.put("NrNci", "" + cellIdentityNr.getNci());
                        res.put("NrArfcn", "" + cellIdentityNr.getNrarfcn());
                        res.put("NrPci", "" + cellIdentityNr.getPci());
                        res.put("NrTac", "" + cellIdentityNr.getTac());
                        res.put("NrMccString", "" + cellIdentityNr.getMccString());
                        res.put("NrMncString", "" + cellIdentityNr.getMncString());
                        CellSignalStrengthNr cellSignalStrength = (CellSignalStrengthNr) ((CellInfoNr) cellInfo).getCellSignalStrength();
                        // CSI and SS readings are validated one by one, and only SS-RSRP has the
                        // dBm and ASU fallbacks.
                        if (SignalValidator.Nr.validCsiRsrp(cellSignalStrength.getCsiRsrp()) != null)
                            res.put("NrCsiRsrp", "" + cellSignalStrength.getCsiRsrp());
                        if (SignalValidator.Nr.validCsiRsrq(cellSignalStrength.getCsiRsrq()) != null)
                            res.put("NrCsiRsrq", "" + cellSignalStrength.getCsiRsrq());
                        if (SignalValidator.Nr.validCsiSinr(cellSignalStrength.getCsiSinr()) != null)
                            res.put("NrCsiSinr", "" + cellSignalStrength.getCsiSinr());
                        if (SignalValidator.Nr.validSsRsrp(cellSignalStrength.getSsRsrp()) != null)
                            res.put("NrSsRsrp", "" + cellSignalStrength.getSsRsrp());
                        else if (SignalValidator.Nr.validSsRsrp(cellSignalStrength.getDbm()) != null)
                            res.put("NrSsRsrp", "" + cellSignalStrength.getDbm());
                        else if (SignalValidator.Nr.asuToSsRsrp(cellSignalStrength.getAsuLevel()) != null)
                            res.put("NrSsRsrp", "" + SignalValidator.Nr.asuToSsRsrp(cellSignalStrength.getAsuLevel()));
                        if (SignalValidator.Nr.validSsRsrq(cellSignalStrength.getSsRsrq()) != null)
                            res.put("NrSsRsrq", "" + cellSignalStrength.getSsRsrq());
                        if (SignalValidator.Nr.validSsSinr(cellSignalStrength.getSsSinr()) != null)
                            res.put("NrSsSinr", "" + cellSignalStrength.getSsSinr());
                    } else if (sdkInt >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoTdscdma) {
                        CellIdentityTdscdma cellIdentityTdscdma = ((CellInfoTdscdma) cellInfo).getCellIdentity();
                        res.put("TdscdmaCid", "" + cellIdentityTdscdma.getCid());
                        res.put("TdscdmaCpid", "" + cellIdentityTdscdma.getCpid());
                        res.put("TdscdmaLac", "" + cellIdentityTdscdma.getLac());
                        res.put("TdscdmaUarfcn", "" + cellIdentityTdscdma.getUarfcn());
                        res.put("TdscdmaMccString", "" + cellIdentityTdscdma.getMccString());
                        res.put("TdscdmaMncString", "" + cellIdentityTdscdma.getMncString());
                        CellSignalStrengthTdscdma cellSignalStrength = ((CellInfoTdscdma) cellInfo).getCellSignalStrength();
                        // RSCP falls back to the generic dBm reading when the TD-SCDMA-specific
                        // one fails validation.
                        if (SignalValidator.Tdscdma.validRscp(cellSignalStrength.getRscp()) != null)
                            res.put("TdscdmaRscp", "" + cellSignalStrength.getRscp());
                        else if (SignalValidator.Tdscdma.validRscp(cellSignalStrength.getDbm()) != null)
                            res.put("TdscdmaRscp", "" + cellSignalStrength.getDbm());
                        if (SignalValidator.Tdscdma.validLevel(cellSignalStrength.getLevel()) != null)
                            res.put("TdscdmaLevel", "" + cellSignalStrength.getLevel());
                    }
                    // Together with the break below, this ends the scan after the first registered
                    // cell in every branch.
                    break;
                }
                break;
            }
        } catch (Throwable e) {
            EDebug.l(e, "GetCellIdentity() -> " + e.getMessage());
        }
        return res;
    }

    /**
     * Builds the logc report for one run and always ends by passing it to sendToLogC. If an
     * exception interrupts the build, the object still carries the fields added so far plus an
     * "ERROR" entry with the exception message.
     */
    public static void prepareDataForLogC(final Context context, String command, String commandResult,
                                          Location location, HashMap<Long, String> signalStrengthsMap,
                                          HashMap<Long, String> serviceStateMap, SignalSummary summary, List<String> activeConnectionsList) {
        EDebug.l("ProbeCommandsManager:prepareDataForLogC - START");
        JSONObject object = new JSONObject();
        try {
            // With no location from the caller, one is requested from LocationHelper. It may still
            // be null, in which case the Location block is left out and the country and city
            // lookups receive null.
            if (location == null) {
                location = LocationHelper.getLocation(context, 8000);
            }
            String os = Utils.getOsName();
            String locationDetails = LocationHelper.getCountryCode(context, location);
            String cityName = LocationHelper.getCityName(context, location, true);
            String deviceInfo = Build.MANUFACTURER + "|" + Build.MODEL;
            String packageName = context.getPackageName();
            TelephonyManager tel = TelephonyProvider.getInstance().getDefaultDataTelephonyManager(context);
            String activeConnection = null;

            // Added only when the charging state is known, as 1 or 0.
            Boolean isCharging = Utils.isCharging(context);
            if (isCharging != null) {
                object.put("Charging", isCharging ? 1 : 0);
            }

            activeConnection = Utils.getActiveConnection(context, tel);
            // The connections seen during monitoring go under "ActiveConnectionCh"; the current
            // one is stored separately under "ActiveConnection" further down.
            if (!activeConnectionsList.isEmpty()) {
                JSONArray newArr = new JSONArray();
                for (String entry : activeConnectionsList) {
                    newArr.put(entry);
                }
                object.put("ActiveConnectionCh", newArr);
            }

            if (location != null) {
                JSONObject locationJObj = new JSONObject();
                // Coordinates and altitude are rounded to five decimals, accuracy and speed to
                // two; time is the fix's own timestamp.
                locationJObj.put("Latitude", Utils.round(location.getLatitude(), 5));
                locationJObj.put("Longitude", Utils.round(location.getLongitude(), 5));
                locationJObj.put("Accuracy", Utils.round(location.getAccuracy(), 2));
                locationJObj.put("Provider", location.getProvider());
                locationJObj.put("Altitude", Utils.round(location.getAltitude(), 5));
                locationJObj.put("Speed", Utils.round(location.getSpeed(), 2));
                locationJObj.put("Time", location.getTime());
                object.put("Location", locationJObj);
            }
            if (locationDetails != null && !locationDetails.isEmpty()) object.put("CountryCodeL", locationDetails);
            if (cityName != null && !cityName.isEmpty()) object.put("CityName", cityName);

            AdditionalInfo.addTo(context, object);

            // Extra location data is added only when the setting enables it.
            if ((AppSettings.getInstance(context)).isLocationDataEnabled()) {
                LocationData.addTo(context, location, object);
            }

            // The country code found above decides the privacy check; a restricted case sends
            // "NONE" instead of the stored unique ID.
            String uniqueID = (PrivacyRules.isRestricted(context, locationDetails)) ?
                    "NONE" : Preferences.getInstance(context).getUniqueId();

            String customerTag = Preferences.getInstance(context).getCustomerTag();
            if (customerTag != null && !customerTag.isEmpty()) object.put("CustomerTag", customerTag);

            String customerID = Preferences.getInstance(context).getCustomerId();
            if (customerID != null && !customerID.isEmpty()) object.put("CustomerID", customerID);

            // commandResult is replaced before the PNT text is parsed. A malformed PNT payload is
            // therefore still removed from CommandResult but is not added as "PNT".
            try {
                String[] pntData = splitPntData(commandResult);
                commandResult = pntData[0];
                if (pntData[1] != null && !pntData[1].isEmpty())
                    object.put("PNT", new JSONObject(pntData[1]));
            } catch (Exception e) {
                EDebug.l(e);
            }

            // The monitoring maps and summary are attached only to the entry for the default data
            // subscription, keyed "subId_<id>". objectSubId is that nested object itself, so its
            // edits show up in the subscriptions object put below.
            JSONObject subscriptions = TelephonyProvider.getSubscriptions(context);
            if (subscriptions != null && subscriptions.length() > 0) {
                Integer subId = TelephonyProvider.getInstance().getDefaultDataSubId();
                if (subId != null && subscriptions.has("subId_" + subId)) {
                    JSONObject objectSubId = (JSONObject) subscriptions.get("subId_" + subId);
                    try {
                        if (!serviceStateMap.isEmpty()) {
                            // Each map is converted from a copy, and a failure in one block does
                            // not stop the other.
                            HashMap<Long, String> serviceStateCopy = new HashMap<>(serviceStateMap);
                            objectSubId.put("ServiceStateMap", Utils.mapToJson(serviceStateCopy));
                        }
                    } catch (Exception e) {
                        EDebug.l(e);
                    }

                    try {
                        if (!signalStrengthsMap.isEmpty()) {
                            HashMap<Long, String> signalStrengthsCopy = new HashMap<>(signalStrengthsMap);
                            objectSubId.put("SignalStrengthsMap", Utils.mapToJson(signalStrengthsCopy));
                        }
                        // The summary is added whenever the subscription entry exists, even if
                        // both maps were empty.
                        objectSubId.put("SignalStrengthsSummary", summary.getSummary());
                    } catch (Exception e) {
                        EDebug.l(e);
                    }
                }
                object.put("Subscriptions", subscriptions);
            }
            Integer defaultId = TelephonyProvider.getInstance().getDefaultSubId();
            if (defaultId != null)
                object.put("DefaultSubId", defaultId);
            Integer defaultDataId = TelephonyProvider.getInstance().getDefaultDataSubId();
            if (defaultDataId != null)
                object.put("DefaultDataSubId", defaultDataId);
            Integer phoneCount = TelephonyProvider.getInstance().getPhoneCount(context);
            if (phoneCount != null)
                object.put("PhoneCount", phoneCount);

            Utils.addCommonInfo(context, object);

            // With org.json, putting a null value removes the key, so a null MSISDN, user ID or
            // active connection simply leaves that field out.
            object.put("MSISDN", Preferences.getInstance(context).getMsisdn());
            object.put("UserID", Preferences.getInstance(context).getUserId());
            object.put("TriggerType", ConfigWorker.triggerType);
            object.put("BatteryLev", Utils.getBatteryLevel(context));
            object.put("AvailableRAM", Utils.getAvailableRam(context));
            object.put("Timestamp", System.currentTimeMillis());
            object.put("Brand", Build.BRAND);
            // A fresh random ID is made for each report, so a re-sent backup keeps the ID it was
            // first given.
            object.put("TestID", UUID.randomUUID().toString());
            object.put("Device", Build.DEVICE);
            object.put("Hardware", Build.HARDWARE);
            object.put("BuildId", Build.ID);
            object.put("ActiveConnection", activeConnection);
            object.put("DeviceInfo", deviceInfo);
            object.put("PackageName", packageName);
            object.put("CommandResult", commandResult);
            object.put("CommandName", command);
            object.put("UniqueID", uniqueID);
            // Combines a fixed SDK version string with the host app's versionName, or "-" when
            // that lookup fails.
            object.put("Version", "4.2.242|" + ProbeCommandsManager.getAppVersionName(context));
            object.put("OSVersion", Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE);
            if (os != null && !os.isEmpty()) object.put("OS", os);

            // The stored network info is expected as "\r\n"-separated key=value lines, and a null
            // would throw into the catch below. Only AsnID, City, CountryCode and NetworkName are
            // copied. The split limit of 2 keeps any further "=" in the value, so "City=A=B"
            // stores "A=B"; lines without "=" are ignored.
            String networkInfo = Preferences.getInstance(context).getNetworkInfo();
            if (!networkInfo.isEmpty()) {
                String[] networkInfoArr = networkInfo.split(Pattern.quote("\r\n"));
                for (int i = 0; i < networkInfoArr.length; i++) {
                    String[] parts = networkInfoArr[i].split(Pattern.quote("="), 2);
                    if (parts.length == 2) {
                        if (parts[0].equals("AsnID") || parts[0].equals("City") ||
                                parts[0].equals("CountryCode") || parts[0].equals("NetworkName")) {
                            object.put(parts[0], parts[1]);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // The build stops at the first failure, and the report is still sent with whatever it
            // holds plus the message.
            try {
                object.put("ERROR", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            EDebug.l(e);
        }
        sendToLogC(context, object);
    }

    /**
     * Posts one report to the configured logc URL, or to the override when one is set. It returns
     * without sending or backing up when any gate fails: the logger check for URLs containing
     * "logger.example", the connection-allowed check, or the background-testing setting. In those
     * cases the report is dropped.
     */
    public static void sendToLogC(Context context, JSONObject object) {
        String url = (AppSettings.getInstance(context).getLogcUrl());
        String url_getParam = ServerUrl.getOverride(context);
        if (url_getParam != null) url = url_getParam;
        if (url.contains("logger.example") &&
                !(AppSettings.getInstance(context).isLoggerAllowed())) {
            EDebug.l("ProbeCommandsManager::sendToLogC - permission denied");
            return;
        }

        if (!Utils.isConnectionAllowed(context)) {
            EDebug.l("ProbeCommandsManager::sendToLogC - only wifi connection allowed");
            return;
        }

        if (!Preferences.getInstance(context).isBackgroundTestingEnabled()) {
            EDebug.l("ProbeCommandsManager::Background testing disabled");
            return;
        }

        int responseCode = 0;
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            // Runs synchronously on the calling thread. An exception leaves responseCode at 0,
            // which counts as a failure below.
            responseCode = ApiClient.getInstance().service.postJson(url + "/logc", body).execute().code();
        } catch (Exception e) {
            EDebug.l("Error send logc : " + e);
        }
        EDebug.l("ProbeCommandsManager:sendToLogC: URL -> " + url);
        EDebug.l("ProbeCommandsManager:sendToLogC:Response:" + responseCode);
        // Any code other than 200, including 0 from an exception, stores the report as a "logC"
        // backup row with a "Backup" timestamp added inside the JSON.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            try {
                EDebug.l("ProbeCommandsManager::sendToLogC:BACKUP! -> " + object.toString());
                object.put("Backup", System.currentTimeMillis());
                BackupEntry[] messages = new BackupEntry[1];
                BackupEntry message = new BackupEntry();
                message.timestamp = System.currentTimeMillis();
                message.type = "logC";
                message.data = object.toString();
                messages[0] = message;
                AppDatabase.getInstance(context).backupDao().insert(messages);
                EventLogger.getInstance().log(context, EventLogger.Event.LOG_C_BACKUP_RESULT);
                EventLogger.getInstance().increment(context, UsageStats.Item.DB_LOG_C);
            } catch (Exception e) {
                EDebug.l(e);
            }
        }
    }

    /**
     * The only writer of the static serviceState field.
     */
    private static void setServiceState(ServiceState serviceState) {
        ProbeCommandsManager.serviceState = serviceState;
    }

    /**
     * Re-posts stored report text to "<url>/logc" over HttpURLConnection and returns true only for
     * a 200 response. Unlike sendToLogC it applies only the logger check, not the connection or
     * background-testing checks. Any exception yields false, and the connection is always
     * disconnected.
     */
    public static boolean sendBackupToLogc(Context context, String value) {
        EDebug.l("ProbeCommandsManager:SendBackupToLogc - START");
        HttpURLConnection httpConn = null;
        boolean result = false;
        try {
            String url = (AppSettings.getInstance(context).getLogcUrl());
            String url_getParam = ServerUrl.getOverride(context);
            if (url_getParam != null) url = url_getParam;
            if (url.contains("logger.example") &&
                    !(AppSettings.getInstance(context).isLoggerAllowed())) {
                EDebug.l("ProbeCommandsManager::sendBackupToLogC - permission denied");
                return result;
            }
            EDebug.l("ProbeCommandsManager:SendBackupToLogc: URL -> " + url + "/logc");

            URL serverAddress = new URL(url + "/logc");

            //set up out communications stuff
            httpConn = (HttpURLConnection) serverAddress.openConnection();

            //Set up the initial connection
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Content-Type", "application/json");
            // A chunk length of 0 asks for the default chunk size, so the body is streamed without
            // a preset Content-Length.
            httpConn.setChunkedStreamingMode(0);

            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setConnectTimeout(60000);
            httpConn.setReadTimeout(60000);

            //Write
            OutputStream os = httpConn.getOutputStream();
            value = value.replace("\\\\u", "\\u");

            DataOutputStream printout = new DataOutputStream(os);
            printout.write(value.getBytes(StandardCharsets.UTF_8));
            printout.flush();
            printout.close();

            //Response
            int responseCode = httpConn.getResponseCode();
            EDebug.l("ProbeCommandsManager:SendBackupToLogc:Response:" + responseCode);

            // Only 200 counts as delivered; other codes, such as 201 or 204, return false.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                result = true;
                EventLogger.getInstance().log(context, EventLogger.Event.LOG_C_SENT_RESULT_FROM_DB);
                EventLogger.getInstance().increment(context, UsageStats.Item.SENT_LOG_C);
            }
        } catch (Exception ex) {
            EDebug.l(ex);
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }

        return result;
    }

    /**
     * Splits the output into [result without the PNT block, PNT payload], or returns [input, null]
     * when neither marker is present. The cut runs from "|PNT=[PNT_START]" through the 9-character
     * "[PNT_END]". Example: "A|PNT=[PNT_START]{}[PNT_END]|B" gives ["A|B", "{}"]. Only substring
     * can throw here, and it runs before any assignment, so on an exception the pair stays [input,
     * null].
     */
    private static String[] splitPntData(String commandResult) {
        String[] pntData = new String[]{commandResult, null}; //[COMMAND_RESULT, PNT_RAW]

        try {
            if (commandResult.contains("|PNT=[PNT_START]") || commandResult.contains("[PNT_END]")) {
                String pntRaw = commandResult.substring(commandResult.indexOf("|PNT=[PNT_START]"), commandResult.indexOf("[PNT_END]") + 9);
                // replace removes every copy of the cut block, not only the first.
                pntData[0] = commandResult.replace(pntRaw, "");
                pntData[1] = pntRaw.replace("|PNT=[PNT_START]", "").replace("[PNT_END]", "");
            }
        } catch (Exception e) {
            EDebug.l(e);
        }

        return pntData;
    }

    /**
     * Returns the Wi-Fi RSSI in dBm as text, or null when Wi-Fi is not connected or no WifiInfo is
     * available.
     */
    public static String getWifiRssi(Context context) {
        if (!Utils.isWifiConnected(context)) return null;
        WifiInfo wifiInfo = Utils.getWifiInfo(context);
        if (wifiInfo != null) return "" + wifiInfo.getRssi();
        return null;
    }

    /**
     * Reads the host app's versionName through the application context. It returns "-" on any
     * Throwable, while a missing versionName comes back as null.
     */
    public static String getAppVersionName(Context context) {
        try {
            context = context.getApplicationContext();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (Throwable e) {
            EDebug.l(e);
            return "-";
        }
    }

    /**
     * Same lookup as getAppVersionName, returning the package name or "-" on any failure.
     */
    public static String getAppPackageName(Context context) {
        try {
            context = context.getApplicationContext();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.packageName;
        } catch (Throwable e) {
            EDebug.l(e);
            return "-";
        }
    }

    /**
     * Runs router discovery and waits on join() with no time limit, so the caller blocks until
     * discovery ends. A found device gives four "|Router..." fields passed through
     * Utils.formatResult; no device formats an empty string; an exception returns "" directly.
     */
    static String getRouterInfo(Context context) {
        String routerInfo = "";
        try {
            RouterDiscovery routerAsync = new RouterDiscovery(context);
            routerAsync.start();
            routerAsync.join();
            RouterDevice routerInfoResult = routerAsync.getResult(context);

            if (routerInfoResult != null) {
                routerInfo += "|RouterFriendlyName=" + routerInfoResult.getFriendlyName() +
                        "|RouterModelName=" + routerInfoResult.getModelName() +
                        "|RouterModelNumber=" + routerInfoResult.getModelNumber() +
                        "|RouterManufacturer=" + routerInfoResult.getManufacturer();
            }
        } catch (Exception e) {
            EDebug.l(e);
            return "";
        }

        return Utils.formatResult(routerInfo);
    }


}
