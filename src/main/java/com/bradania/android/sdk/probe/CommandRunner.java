package com.bradania.android.sdk.probe;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.VoIP.VoipTest;
import com.bradania.android.sdk.model.SignalSummary;
import com.bradania.android.sdk.telephony.TelephonyProvider;
import com.bradania.android.sdk.utils.LocationHelper;
import com.bradania.android.sdk.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The commands of ProbeCommandsManager.runCommand, each giving "|Key=value" fields, and the radio
 * and connection monitoring around them.
 */
public final class CommandRunner {

    /** Output of the command running now, for commands that report in parts. */
    public static volatile String resultBuffer = "";

    private static volatile TelephonyManager monitoredTm;
    private static volatile PhoneStateListener monitor;
    private static volatile Looper monitorLooper;
    private static volatile ConnectivityManager.NetworkCallback connectionMonitor;

    /**
     * Records, until stopMonitoring, each service state and signal strength (keyed by time) with
     * the signal's dBm in the summary, and each change of the active connection. The signal
     * strength and the connection at the start are recorded first.
     */
    public static synchronized void startMonitoring(final Context context, final HashMap<Long, String> serviceStateMap,
                                                    final HashMap<Long, String> signalStrengthMap, final SignalSummary summary,
                                                    final List<String> activeConnections) {
        stopMonitoring(context);
        final TelephonyManager tm = TelephonyProvider.getInstance().getDefaultDataTelephonyManager(context);
        addConnection(context, tm, activeConnections);
        if (tm != null) {
            if (Build.VERSION.SDK_INT >= 28) recordSignal(tm.getSignalStrength(), signalStrengthMap, summary);
            final CountDownLatch registered = new CountDownLatch(1);
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        Looper.prepare();
                        monitorLooper = Looper.myLooper();
                        monitor = new PhoneStateListener() {
                            @Override
                            public void onServiceStateChanged(ServiceState state) {
                                synchronized (serviceStateMap) {
                                    serviceStateMap.put(System.currentTimeMillis(), String.valueOf(state));
                                }
                            }

                            @Override
                            public void onSignalStrengthsChanged(SignalStrength strength) {
                                recordSignal(strength, signalStrengthMap, summary);
                            }
                        };
                        monitoredTm = tm;
                        tm.listen(monitor, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    } catch (Exception e) {
                        EDebug.l(e);
                    } finally {
                        registered.countDown();
                    }
                    Looper.loop();
                }
            }, "monitor");
            thread.setDaemon(true);
            thread.start();
            try {
                registered.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectionMonitor = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                addConnection(context, tm, activeConnections);
            }

            @Override
            public void onLost(Network network) {
                addConnection(context, tm, activeConnections);
            }
        };
        cm.registerDefaultNetworkCallback(connectionMonitor);
    }

    public static synchronized void stopMonitoring(Context context) {
        if (monitoredTm != null && monitor != null) monitoredTm.listen(monitor, PhoneStateListener.LISTEN_NONE);
        if (monitorLooper != null) monitorLooper.quit();
        if (connectionMonitor != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(connectionMonitor);
        }
        monitoredTm = null;
        monitor = null;
        monitorLooper = null;
        connectionMonitor = null;
    }

    private static void recordSignal(SignalStrength strength, HashMap<Long, String> map, SignalSummary summary) {
        if (strength == null) return;
        synchronized (map) {
            map.put(System.currentTimeMillis(), strength.toString());
        }
        if (Build.VERSION.SDK_INT < 29) return;
        for (CellSignalStrength cell : strength.getCellSignalStrengths()) {
            if (cell.getDbm() != CellInfo.UNAVAILABLE) {
                summary.add(cell.getDbm());
                return;
            }
        }
    }

    /** Adds "<time>|<connection>" when the connection differs from the last one added. */
    private static void addConnection(Context context, TelephonyManager tm, List<String> list) {
        String connection = Utils.getActiveConnection(context, tm);
        synchronized (list) {
            if (list.isEmpty() || !list.get(list.size() - 1).endsWith("|" + connection))
                list.add(System.currentTimeMillis() + "|" + connection);
        }
    }

    /** An IPv4 address held little-endian in an int, as the Wi-Fi manager gives it. */
    private static String ip(int address) {
        return (address & 0xff) + "." + (address >> 8 & 0xff) + "." + (address >> 16 & 0xff) + "." + (address >>> 24);
    }

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static String runNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) return "|Connected=false";
        TelephonyManager tm = TelephonyProvider.getInstance().getDefaultDataTelephonyManager(context);
        String result = "|Connection=" + Utils.getActiveConnection(context, tm) + "|State=" + ni.getDetailedState()
                + "|Connected=" + ni.isConnected() + "|Roaming=" + ni.isRoaming() + "|Metered=" + cm.isActiveNetworkMetered();
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps != null)
            result += "|DownKbps=" + caps.getLinkDownstreamBandwidthKbps() + "|UpKbps=" + caps.getLinkUpstreamBandwidthKbps();
        return result;
    }

    /** Empty when the Wi-Fi manager has no DHCP lease. */
    public static String runDhcpInfo(Context context) {
        DhcpInfo d = wifi(context).getDhcpInfo();
        if (d == null) return "";
        return "|IpAddress=" + ip(d.ipAddress) + "|Gateway=" + ip(d.gateway) + "|Netmask=" + ip(d.netmask)
                + "|Dns1=" + ip(d.dns1) + "|Dns2=" + ip(d.dns2) + "|DhcpServer=" + ip(d.serverAddress)
                + "|LeaseDuration=" + d.leaseDuration;
    }

    /** Empty when there is no Wi-Fi connection info. */
    public static String runWifiInfo(Context context) {
        WifiInfo w = Utils.getWifiInfo(context);
        if (w == null) return "";
        return "|Connected=" + Utils.isWifiConnected(context) + "|SSID=" + w.getSSID() + "|BSSID=" + w.getBSSID()
                + "|Rssi=" + w.getRssi() + "|LinkSpeed=" + w.getLinkSpeed() + "|Frequency=" + w.getFrequency()
                + "|IpAddress=" + ip(w.getIpAddress());
    }

    /** The access points of the last scan: "|Count=n" and "|AP<i>=SSID;BSSID;level;frequency". */
    public static String runWifiScan(Context context) {
        List<ScanResult> results = wifi(context).getScanResults();
        StringBuilder sb = new StringBuilder("|Count=").append(results.size());
        for (int i = 0; i < results.size(); i++) {
            ScanResult r = results.get(i);
            sb.append("|AP").append(i + 1).append('=').append(r.SSID).append(';').append(r.BSSID)
                    .append(';').append(r.level).append(';').append(r.frequency);
        }
        return sb.toString();
    }

    public static String runScreenSize() {
        DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        double inches = Math.hypot(m.widthPixels / (double) m.xdpi, m.heightPixels / (double) m.ydpi);
        return "|WidthPx=" + m.widthPixels + "|HeightPx=" + m.heightPixels + "|DensityDpi=" + m.densityDpi
                + "|Inches=" + Utils.round(inches, 2);
    }

    public static String runDeviceInfo() {
        return "|Manufacturer=" + Build.MANUFACTURER + "|Model=" + Build.MODEL + "|Brand=" + Build.BRAND
                + "|Device=" + Build.DEVICE + "|Hardware=" + Build.HARDWARE + "|Product=" + Build.PRODUCT
                + "|Release=" + Build.VERSION.RELEASE + "|Sdk=" + Build.VERSION.SDK_INT;
    }

    public static String runTelephonyManagerInfo(Context context) {
        TelephonyManager tm = TelephonyProvider.getInstance().getDefaultDataTelephonyManager(context);
        if (tm == null) return "";
        return "|NetworkOperator=" + tm.getNetworkOperator() + "|NetworkOperatorName=" + tm.getNetworkOperatorName()
                + "|NetworkCountryIso=" + tm.getNetworkCountryIso() + "|SimOperator=" + tm.getSimOperator()
                + "|SimOperatorName=" + tm.getSimOperatorName() + "|SimCountryIso=" + tm.getSimCountryIso()
                + "|SimState=" + tm.getSimState() + "|PhoneType=" + tm.getPhoneType()
                + "|NetworkType=" + ProbeCommandsManager.getNetworkTypeName(context, tm)
                + "|DataState=" + tm.getDataState() + "|Roaming=" + tm.isNetworkRoaming();
    }

    /** The device's location as its location providers know it. */
    public static String runProviderLocation(Context context) {
        Location l = LocationHelper.getLocation(context, 8000);
        if (l == null) return "|Location=none";
        return "|Provider=" + l.getProvider() + "|Latitude=" + l.getLatitude() + "|Longitude=" + l.getLongitude()
                + "|Accuracy=" + l.getAccuracy() + "|Time=" + l.getTime()
                + "|CountryCode=" + LocationHelper.getCountryCode(context, l);
    }

    /**
     * The parameters of a command given as "NAME|key=value|...": each key with the text after its
     * first '='. The name itself and parts without '=' are left out.
     */
    static HashMap<String, String> params(String command) {
        HashMap<String, String> params = new HashMap<>();
        String[] parts = command.split("\\|");
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) params.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1));
        }
        return params;
    }

    private static UnsupportedOperationException notImplemented(String command) {
        return new UnsupportedOperationException(command + " is not implemented");
    }

    public static String runPublicIp(String command) {
        throw notImplemented("PUBLICIP");
    }

    public static String runPing(String command) {
        throw notImplemented("PING");
    }

    public static String runTcpPing(String command) {
        throw notImplemented("TCPPING");
    }

    public static String runTraceroute(String command, long startTimestamp, long timeout) {
        throw notImplemented("TRACERT");
    }

    public static String runIpToDomain(String command) {
        throw notImplemented("IP2DN");
    }

    public static String runDomainToIp(String command) {
        throw notImplemented("DN2IP");
    }

    public static String runTcpConnect(String command) {
        throw notImplemented("TCPCONNECT");
    }

    public static String runHttpGet(String command) {
        throw notImplemented("HTTPGET");
    }

    public static String runHttpGetFull(String command) {
        throw notImplemented("HTTPGETFULL");
    }

    public static String runHttpGetGgc(String command) {
        throw notImplemented("HTTPGETGGC");
    }

    public static String runHttpPostFull(String command) {
        throw notImplemented("HTTPPOSTFULL");
    }

    public static String runPageLoad(Context context, String command) {
        return PageLoad.run(command);
    }

    public static String runNetflixSpeedTest(Context context, String command) {
        return Throughput.measure(command, true);
    }

    public static String runNetflixDownloadSpeedTest(Context context, String command) {
        return Throughput.measure(command, false);
    }

    public static String runRouterSpeedTest(Context context, String command) {
        return Throughput.measure(command, true);
    }

    public static String runRouterInfo(Context context, String command) {
        throw notImplemented("ROUTERINFO");
    }

    public static String runAkamai(Context context, String command) {
        return Throughput.measure(command, false);
    }

    public static String runSpeedTestClient(Context context, String command, ProbeCommand probeCommand) {
        return Throughput.measure(command, true);
    }

    public static String runVoip(Context context, String command, VoipTest.Parameters parameters) {
        throw notImplemented("VOIP");
    }
}
