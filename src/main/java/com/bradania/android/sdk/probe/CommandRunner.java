/*
 * Carries out the probe commands. A parameterised command comes as "NAME|key=value|...": params
 * splits it, required and intParam read and check the values, the measurement runs, and the result
 * is a chain of "|Key=value" fields. A failure comes back as "|ERROR=..." text from error, not as
 * an exception. Timing uses System.nanoTime through ms and totals. ping wraps the system ping
 * process, and http sets up, runs and disconnects each HTTP exchange. startMonitoring and
 * stopMonitoring share static listener state, which each start replaces and each stop clears.
 */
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The commands of ProbeCommandsManager.runCommand, each giving "|Key=value" fields, and the radio
 * and connection monitoring around them.
 */
public final class CommandRunner {

    /** Output of the command running now, for commands that report in parts. */
    public static volatile String resultBuffer = "";

    /**
     * The manager the phone-state listener was registered on, kept so stopMonitoring unregisters
     * on that same instance.
     */
    private static volatile TelephonyManager monitoredTm;
    private static volatile PhoneStateListener monitor;
    /**
     * Looper of the monitor thread; quitting it ends that thread's loop.
     */
    private static volatile Looper monitorLooper;
    /**
     * Default-network callback from startMonitoring; unregistered and cleared by stopMonitoring.
     */
    private static volatile ConnectivityManager.NetworkCallback connectionMonitor;

    /**
     * Records, until stopMonitoring, each service state and signal strength (keyed by time) with
     * the signal's dBm in the summary, and each change of the active connection. The signal
     * strength and the connection at the start are recorded first.
     */
    public static synchronized void startMonitoring(final Context context, final HashMap<Long, String> serviceStateMap,
                                                    final HashMap<Long, String> signalStrengthMap, final SignalSummary summary,
                                                    final List<String> activeConnections) {
        // A second start first tears down any earlier listener, looper thread and network
        // callback. Both methods are synchronized on the class, so a start and a stop never
        // interleave.
        stopMonitoring(context);
        final TelephonyManager tm = TelephonyProvider.getInstance().getDefaultDataTelephonyManager(context);
        // The connection at the start is recorded before any callback can fire, so the list is
        // never empty once monitoring runs.
        addConnection(context, tm, activeConnections);
        if (tm != null) {
            // getSignalStrength exists only from API 28. On older versions the first signal entry
            // comes from the listener callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) recordSignal(tm.getSignalStrength(), signalStrengthMap, summary);
            // startMonitoring returns only after tm.listen has been called or has failed on the
            // new thread, or after 5 seconds at most.
            final CountDownLatch registered = new CountDownLatch(1);
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // The no-argument PhoneStateListener constructor needs a Looper on the
                        // current thread, and its callbacks are delivered on that looper. That is
                        // why the listener is created here, after prepare.
                        Looper.prepare();
                        monitorLooper = Looper.myLooper();
                        monitor = new PhoneStateListener() {
                            @Override
                            public void onServiceStateChanged(ServiceState state) {
                                // The maps are plain HashMaps shared with the caller, so each
                                // write locks on the map object itself.
                                synchronized (serviceStateMap) {
                                    // Keys are wall-clock milliseconds, so two changes in the same
                                    // millisecond leave only the later one.
                                    serviceStateMap.put(System.currentTimeMillis(), String.valueOf(state));
                                }
                            }

                            @Override
                            public void onSignalStrengthsChanged(SignalStrength strength) {
                                recordSignal(strength, signalStrengthMap, summary);
                            }
                        };
                        // Set only once the listener exists, so stopMonitoring unregisters only a
                        // listener that was actually created.
                        monitoredTm = tm;
                        tm.listen(monitor, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    } catch (Exception e) {
                        EDebug.l(e);
                    } finally {
                        // Counting down in finally releases the waiting caller even when
                        // registration throws.
                        registered.countDown();
                    }
                    // Dispatches listener callbacks on this thread until stopMonitoring quits the
                    // looper.
                    Looper.loop();
                }
            }, "monitor");
            // A daemon thread does not keep the process's VM alive.
            thread.setDaemon(true);
            thread.start();
            try {
                // The await result is ignored: after a timeout, setup goes on and the listener may
                // register later.
                registered.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both callbacks re-read the active connection rather than using the Network argument, and
        // addConnection drops repeats. Only actual changes are recorded.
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
        // The callback follows the system default network and is called with onAvailable at once
        // when one is up. The duplicate entry that would add is dropped by addConnection.
        cm.registerDefaultNetworkCallback(connectionMonitor);
    }

    public static synchronized void stopMonitoring(Context context) {
        // LISTEN_NONE on the same manager removes the listener.
        if (monitoredTm != null && monitor != null) monitoredTm.listen(monitor, PhoneStateListener.LISTEN_NONE);
        // quit ends Looper.loop, so the monitor thread runs to its end.
        if (monitorLooper != null) monitorLooper.quit();
        if (connectionMonitor != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(connectionMonitor);
        }
        // Clearing all four fields makes a repeated stop a no-op.
        monitoredTm = null;
        monitor = null;
        monitorLooper = null;
        connectionMonitor = null;
    }

    private static void recordSignal(SignalStrength strength, HashMap<Long, String> map, SignalSummary summary) {
        // A null strength records nothing.
        if (strength == null) return;
        synchronized (map) {
            // The full text is stored on every API level; a dBm value reaches the summary only
            // from API 29, where getCellSignalStrengths exists.
            map.put(System.currentTimeMillis(), strength.toString());
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;
        // Only the first cell with a known dBm counts. For example [UNAVAILABLE, -95, -80] adds
        // only -95.
        for (CellSignalStrength cell : strength.getCellSignalStrengths()) {
            if (cell.getDbm() != CellInfo.UNAVAILABLE) {
                summary.add(cell.getDbm());
                return;
            }
        }
    }

    /** Adds "<time>|<connection>" when the connection differs from the last one added. */
    private static void addConnection(Context context, TelephonyManager tm, List<String> list) {
        // Compares with the last entry's suffix. With last entry "1000|X", connection X adds
        // nothing; connection Y adds "2000|Y" when the time is 2000.
        String connection = Utils.getActiveConnection(context, tm);
        synchronized (list) {
            if (list.isEmpty() || !list.get(list.size() - 1).endsWith("|" + connection))
                list.add(System.currentTimeMillis() + "|" + connection);
        }
    }

    /** An IPv4 address held little-endian in an int, as the Wi-Fi manager gives it. */
    private static String ip(int address) {
        // Each byte is shifted down and masked; the top byte uses >>> so no sign bits come in. For
        // example 0x0101A8C0 gives 192.168.1.1.
        return (address & 0xff) + "." + (address >> 8 & 0xff) + "." + (address >> 16 & 0xff) + "." + (address >>> 24);
    }

    private static WifiManager wifi(Context context) {
        // The Wi-Fi service is taken from the application context, not from the given one.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static String runNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // With no active network only this one field is returned.
        if (ni == null) return "|Connected=false";
        TelephonyManager tm = TelephonyProvider.getInstance().getDefaultDataTelephonyManager(context);
        String result = "|Connection=" + Utils.getActiveConnection(context, tm) + "|State=" + ni.getDetailedState()
                + "|Connected=" + ni.isConnected() + "|Roaming=" + ni.isRoaming() + "|Metered=" + cm.isActiveNetworkMetered();
        // caps is null when the active network has no capabilities, and the bandwidth fields are
        // then left out.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps != null)
            result += "|DownKbps=" + caps.getLinkDownstreamBandwidthKbps() + "|UpKbps=" + caps.getLinkUpstreamBandwidthKbps();
        return result;
    }

    /** Empty when the Wi-Fi manager has no DHCP lease. */
    public static String runDhcpInfo(Context context) {
        DhcpInfo d = wifi(context).getDhcpInfo();
        // Without a lease the command gives no fields at all.
        if (d == null) return "";
        // Every address goes through ip; leaseDuration is in seconds.
        return "|IpAddress=" + ip(d.ipAddress) + "|Gateway=" + ip(d.gateway) + "|Netmask=" + ip(d.netmask)
                + "|Dns1=" + ip(d.dns1) + "|Dns2=" + ip(d.dns2) + "|DhcpServer=" + ip(d.serverAddress)
                + "|LeaseDuration=" + d.leaseDuration;
    }

    /** Empty when there is no Wi-Fi connection info. */
    public static String runWifiInfo(Context context) {
        WifiInfo w = Utils.getWifiInfo(context);
        // Empty output, like runDhcpInfo, when nothing is known.
        if (w == null) return "";
        return "|Connected=" + Utils.isWifiConnected(context) + "|SSID=" + w.getSSID() + "|BSSID=" + w.getBSSID()
                + "|Rssi=" + w.getRssi() + "|LinkSpeed=" + w.getLinkSpeed() + "|Frequency=" + w.getFrequency()
                + "|IpAddress=" + ip(w.getIpAddress());
    }

    /** The access points of the last scan: "|Count=n" and "|AP<i>=SSID;BSSID;level;frequency". */
    public static String runWifiScan(Context context) {
        List<ScanResult> results = wifi(context).getScanResults();
        // Count comes first and the access points are numbered from 1, so two results give
        // "|Count=2|AP1=...|AP2=...". level is in dBm and frequency in MHz.
        StringBuilder sb = new StringBuilder("|Count=").append(results.size());
        for (int i = 0; i < results.size(); i++) {
            ScanResult r = results.get(i);
            sb.append("|AP").append(i + 1).append('=').append(r.SSID).append(';').append(r.BSSID)
                    .append(';').append(r.level).append(';').append(r.frequency);
        }
        return sb.toString();
    }

    public static String runScreenSize() {
        // The system metrics are read, so no Context is needed.
        DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        // Diagonal inches from the width and height in inches. For example 1080x2400 px at 400 dpi
        // on both axes gives 2.7 and 6.0, so hypot is about 6.58.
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
        // Empty when there is no default-data telephony manager.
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
        // With no location known the result says so instead of failing.
        if (l == null) return "|Location=none";
        return "|Provider=" + l.getProvider() + "|Latitude=" + l.getLatitude() + "|Longitude=" + l.getLongitude()
                + "|Accuracy=" + l.getAccuracy() + "|Time=" + l.getTime()
                + "|CountryCode=" + LocationHelper.getCountryCode(context, l);
    }

    /**
     * The parameters of a command given as "NAME|key=value|...": each key with the text after its
     * first '='. The name itself and parts without '=' are left out.
     */
    public static HashMap<String, String> params(String command) {
        HashMap<String, String> params = new HashMap<>();
        // '|' is escaped because split takes a regular expression.
        String[] parts = command.split("\\|");
        // Index 1 onward skips the command name.
        for (int i = 1; i < parts.length; i++) {
            // eq > 0 drops parts with no '=' or one that begins with '='. Keys are trimmed, values
            // are not, and a repeated key keeps its last value. For example "PING|host=a=b|count=
            // 3|flag" gives host "a=b" and count " 3".
            int eq = parts[i].indexOf('=');
            if (eq > 0) params.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1));
        }
        return params;
    }

    /** "|ERROR=" with the failure's class and message. */
    private static String error(Exception e) {
        // Logged first; the message may be null and then appears as "null".
        EDebug.l(e);
        return "|ERROR=" + e.getClass().getSimpleName() + ": " + e.getMessage();
    }

    private static String required(HashMap<String, String> params, String key) {
        String value = params.get(key);
        // A missing or blank value throws. Each command's catch turns that into, for example,
        // "|ERROR=IllegalArgumentException: no host given".
        if (value == null || value.trim().isEmpty()) throw new IllegalArgumentException("no " + key + " given");
        return value.trim();
    }

    private static int intParam(HashMap<String, String> params, String key, int value) {
        String s = params.get(key);
        // An absent key gives the default, while text that is not a number throws
        // NumberFormatException, which the caller reports as ERROR.
        return s == null ? value : Integer.parseInt(s.trim());
    }

    /** Milliseconds since the System.nanoTime start, to two places. */
    private static double ms(long start) {
        // nanoTime is monotonic, so wall-clock changes don't affect durations; 1e6 ns make one ms.
        return Utils.round((System.nanoTime() - start) / 1e6, 2);
    }

    /** "|Bytes|TotalMs|SpeedKbps" of bytes moved since the System.nanoTime start. */
    private static String totals(long bytes, long start) {
        double total = ms(start);
        // Bits per millisecond equal kilobits per second. For example 1,000,000 bytes in 800 ms
        // give 8,000,000 / 800 = 10000 kbps.
        return "|Bytes=" + bytes + "|TotalMs=" + total + "|SpeedKbps=" + Utils.round(bytes * 8 / total, 2);
    }

    /** Runs the system ping, without name lookups of replies, and returns its output and errors. */
    private static String ping(String... args) throws IOException, InterruptedException {
        // -n keeps ping from looking up names of replying addresses.
        List<String> command = new ArrayList<>(Arrays.asList("ping", "-n"));
        command.addAll(Arrays.asList(args));
        // stderr is merged into stdout, so error messages are read with the output. The stream is
        // read to its end before waitFor, and ping's exit status is not used.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) out.append(line).append('\n');
        }
        process.waitFor();
        return out.toString();
    }

    /** "|ERROR=" with ping's last line, when it gave no statistics (e.g. an unknown host). */
    private static String pingError(String out) {
        String[] lines = out.trim().split("\n");
        // The last non-empty line of the output becomes the error text.
        return "|ERROR=" + lines[lines.length - 1];
    }

    /**
     * PUBLICIP|url=..|timeout=..: the address the server at url (answering the caller's address as
     * text) reports for this device, as "|PublicIP=".
     */
    public static String runPublicIp(String command) {
        return http(params(command), c -> {
            // Any status other than 200 is an error, and no body is read then.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) return "|ERROR=HTTP " + c.getResponseCode();
            // Only the first line of the body is used, trimmed.
            String ip = new BufferedReader(new InputStreamReader(c.getInputStream())).readLine();
            return ip == null || ip.trim().isEmpty() ? "|ERROR=No address in the answer" : "|PublicIP=" + ip.trim();
        });
    }

    /**
     * PING|host=..|count=4|timeout=<seconds to wait for each reply, 2>: the system ping's
     * "|Host|Sent|Received|Loss" (percent) and, when a reply came, "|Min|Avg|Max" (ms).
     */
    public static String runPing(String command) {
        HashMap<String, String> p = params(command);
        try {
            String host = required(p, "host");
            int count = intParam(p, "count", 4);
            int timeout = intParam(p, "timeout", 2);
            // -c sets the number of pings, -W the wait in seconds for each reply and -w an overall
            // deadline of count plus timeout. The defaults 4 and 2 give a 6-second deadline.
            String out = ping("-c", "" + count, "-W", "" + timeout, "-w", "" + (count + timeout), host);
            // Parses the summary line. For example "4 packets transmitted, 3 received, 25% packet
            // loss" gives Sent 4, Received 3 and Loss 25; the lazy .*? skips any fields between.
            Matcher m = Pattern.compile("(\\d+) packets transmitted, (\\d+) received.*?([\\d.]+)% packet loss").matcher(out);
            // Without a summary line ping failed outright, and its last line is reported.
            if (!m.find()) return pingError(out);
            String result = "|Host=" + host + "|Sent=" + m.group(1) + "|Received=" + m.group(2) + "|Loss=" + m.group(3);
            // Reads the round-trip line. For example "= 10.1/12.3/15.0/1.2 ms" gives Min 10.1, Avg
            // 12.3 and Max 15.0. The line is missing when no reply came, and these fields are then
            // left out.
            m = Pattern.compile("= ([\\d.]+)/([\\d.]+)/([\\d.]+)/").matcher(out);
            if (m.find()) result += "|Min=" + m.group(1) + "|Avg=" + m.group(2) + "|Max=" + m.group(3);
            return result;
        } catch (Exception e) {
            return error(e);
        }
    }

    /** Milliseconds a TCP connect to the host's port takes, the name looked up beforehand. */
    private static double connectMs(String host, int port, int timeout) throws IOException {
        InetSocketAddress address = new InetSocketAddress(host, port);
        // The constructor does the lookup before the timer starts, so ConnectMs excludes DNS time;
        // a failed lookup is reported as UnknownHostException.
        if (address.isUnresolved()) throw new UnknownHostException(host);
        // try-with-resources closes the socket right after the timed connect.
        try (Socket socket = new Socket()) {
            long start = System.nanoTime();
            socket.connect(address, timeout);
            return ms(start);
        }
    }

    /**
     * TCPPING|host=..|port=..|count=4|timeout=<ms, 2000>: count timed connects, "|Host|Port|Sent|Received"
     * and "|Min|Avg|Max" (ms), or the last failure when none connected.
     */
    public static String runTcpPing(String command) {
        HashMap<String, String> p = params(command);
        try {
            String host = required(p, "host");
            int port = Integer.parseInt(required(p, "port"));
            int count = intParam(p, "count", 4);
            int timeout = intParam(p, "timeout", 2000);
            int received = 0;
            // min starts at MAX_VALUE and max at 0; they are reported only when at least one
            // connect succeeded.
            double min = Double.MAX_VALUE, max = 0, sum = 0;
            IOException failure = null;
            for (int i = 0; i < count; i++) {
                try {
                    double t = connectMs(host, port, timeout);
                    received++;
                    sum += t;
                    min = Math.min(min, t);
                    max = Math.max(max, t);
                } catch (IOException e) {
                    // A failed attempt counts in Sent but not in Received; only the last failure
                    // is kept.
                    failure = e;
                }
            }
            String result = "|Host=" + host + "|Port=" + port + "|Sent=" + count + "|Received=" + received;
            // For example 4 failed connects give
            // "|Host=..|Port=..|Sent=4|Received=0|ERROR=SocketTimeoutException: ...".
            if (received == 0) return result + error(failure);
            // Only Avg is rounded; Min and Max are single measured values.
            return result + "|Min=" + min + "|Avg=" + Utils.round(sum / received, 2) + "|Max=" + max;
        } catch (Exception e) {
            return error(e);
        }
    }

    /**
     * TRACERT|host=..|maxHops=30|timeout=<seconds to wait at each hop, 2>: pings with a growing TTL
     * until the host answers, "|Host|Hop<ttl>=<address, * for none>;<ms>...|Hops". A hop that
     * could not finish within the run's timeout (from startTimestamp; 0 or less for none) is not
     * started: "|TimedOut=true" ends the result instead.
     */
    public static String runTraceroute(String command, long startTimestamp, long timeout) {
        HashMap<String, String> p = params(command);
        try {
            String host = required(p, "host");
            int wait = intParam(p, "timeout", 2);
            int maxHops = intParam(p, "maxHops", 30);
            Pattern from = Pattern.compile("[Ff]rom (\\S+?):? icmp_seq");
            StringBuilder sb = new StringBuilder("|Host=").append(host);
            for (int ttl = 1; ttl <= maxHops; ttl++) {
                // A hop is started only if its full wait fits the budget. For example with timeout
                // 30000 and wait 2, no hop begins once less than 2000 ms remain.
                if (timeout > 0 && System.currentTimeMillis() + wait * 1000L > startTimestamp + timeout)
                    return sb.append("|TimedOut=true").toString();
                long start = System.nanoTime();
                // One ping with TTL ttl: a router on the way answers "From <address>", and the
                // host itself answers with " bytes from ".
                String out = ping("-c", "1", "-W", "" + wait, "-t", "" + ttl, host);
                // No summary line means ping itself failed, for example an unknown host, and the
                // trace ends with that error.
                if (!out.contains("packets transmitted")) return pingError(out);
                Matcher m = from.matcher(out);
                // The hop time includes starting the ping process. "*" marks a hop where no one
                // answered.
                sb.append("|Hop").append(ttl).append('=').append(m.find() ? m.group(1) : "*").append(';').append(ms(start));
                // The host answered, so ttl is the hop count.
                if (out.contains(" bytes from ")) return sb.append("|Hops=").append(ttl).toString();
            }
            // maxHops was reached without an answer from the host.
            return sb.append("|Hops=").append(maxHops).toString();
        } catch (Exception e) {
            return error(e);
        }
    }

    /** IP2DN|ip=..: the name the resolver gives the address, "|IP|Domain|ResolveMs". */
    public static String runIpToDomain(String command) {
        try {
            String ip = required(params(command), "ip");
            // A literal address is parsed without a lookup; the timed reverse lookup happens in
            // getHostName.
            InetAddress address = InetAddress.getByName(ip);
            long start = System.nanoTime();
            String name = address.getHostName();
            // getHostName returns the address text itself when no name is found, and that case is
            // reported as an error.
            if (name.equals(address.getHostAddress())) return "|IP=" + ip + "|ERROR=No name for the address";
            return "|IP=" + ip + "|Domain=" + name + "|ResolveMs=" + ms(start);
        } catch (Exception e) {
            return error(e);
        }
    }

    /** DN2IP|host=..: the resolver's addresses of the name, "|Host|IPs=<a,b..>|ResolveMs". */
    public static String runDomainToIp(String command) {
        try {
            String host = required(params(command), "host");
            long start = System.nanoTime();
            // The forward lookup is timed, and all addresses are joined with commas.
            InetAddress[] addresses = InetAddress.getAllByName(host);
            double t = ms(start);
            StringBuilder ips = new StringBuilder();
            for (InetAddress a : addresses) ips.append(ips.length() > 0 ? "," : "").append(a.getHostAddress());
            return "|Host=" + host + "|IPs=" + ips + "|ResolveMs=" + t;
        } catch (Exception e) {
            return error(e);
        }
    }

    /** TCPCONNECT|host=..|port=..|timeout=<ms, 5000>: one timed connect, "|Host|Port|ConnectMs". */
    public static String runTcpConnect(String command) {
        HashMap<String, String> p = params(command);
        try {
            String host = required(p, "host");
            int port = Integer.parseInt(required(p, "port"));
            // One timed connect, with a 5000 ms default timeout.
            return "|Host=" + host + "|Port=" + port + "|ConnectMs=" + connectMs(host, port, intParam(p, "timeout", 5000));
        } catch (Exception e) {
            return error(e);
        }
    }

    /**
     * Lets each HTTP command supply only its exchange, while http handles the connection setup,
     * the errors and disconnect.
     */
    private interface Exchange {
        String run(HttpURLConnection connection) throws IOException;
    }

    /**
     * Runs the exchange on a connection to the url parameter, with its timeout parameter (ms,
     * 10000) for connecting and for each read; "|ERROR=" when anything fails.
     */
    private static String http(HashMap<String, String> p, Exchange exchange) {
        HttpURLConnection c = null;
        try {
            // openConnection does not connect yet, so any timing inside the exchange includes
            // connect and request.
            c = (HttpURLConnection) new URL(required(p, "url")).openConnection();
            c.setConnectTimeout(intParam(p, "timeout", 10000));
            // The same timeout parameter bounds the connect and each read; the default is 10000
            // ms.
            c.setReadTimeout(intParam(p, "timeout", 10000));
            return exchange.run(c);
        } catch (Exception e) {
            return error(e);
        } finally {
            // Disconnects in finally, after a success or an error alike.
            if (c != null) c.disconnect();
        }
    }

    /**
     * A timed GET of the url parameter: "|Url|Status|TtfbMs" (until the response headers), and when
     * full "|Bytes|TotalMs|SpeedKbps" of the whole body.
     */
    private static String get(String command, final boolean full) {
        final HashMap<String, String> p = params(command);
        return http(p, c -> {
            // getResponseCode makes the connection and sends the request, so TtfbMs covers the
            // connect, the request and the wait for the headers.
            long start = System.nanoTime();
            int status = c.getResponseCode();
            String result = "|Url=" + p.get("url") + "|Status=" + status + "|TtfbMs=" + ms(start);
            if (!full) return result;
            // Bodies of responses with status 400 or above come from the error stream, which can
            // be null; Bytes is then 0.
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            long bytes = 0;
            if (in != null) {
                byte[] buffer = new byte[65536];
                // The body is counted and thrown away.
                for (int n; (n = in.read(buffer)) != -1; ) bytes += n;
                in.close();
            }
            // totals uses the same start, so TotalMs includes the time to first byte.
            return result + totals(bytes, start);
        });
    }

    /** HTTPGET|url=..|timeout=..: status and time to first byte. */
    public static String runHttpGet(String command) {
        // Only the status and headers are awaited; no body is read.
        return get(command, false);
    }

    /** HTTPGETFULL|url=..|timeout=..: status, time to first byte, bytes, time and speed. */
    public static String runHttpGetFull(String command) {
        // Reads the whole body, so speed is measured too.
        return get(command, true);
    }

    /** HTTPGETGGC|url=..|timeout=..: as HTTPGETFULL, for a cache server's URL. */
    public static String runHttpGetGgc(String command) {
        // Works exactly like runHttpGetFull.
        return get(command, true);
    }

    /**
     * HTTPPOSTFULL|url=..|size=<bytes, 1000000>|timeout=..: a timed upload of size bytes,
     * "|Url|Status|Bytes|TotalMs|SpeedKbps" up to the response.
     */
    public static String runHttpPostFull(String command) {
        final HashMap<String, String> p = params(command);
        return http(p, c -> {
            // size is read as an int, so it is limited to int range.
            long size = intParam(p, "size", 1000000);
            c.setDoOutput(true);
            // Fixed-length streaming sends the body as it is written, with its length set in
            // advance.
            c.setFixedLengthStreamingMode(size);
            byte[] buffer = new byte[65536];
            long start = System.nanoTime();
            try (OutputStream out = c.getOutputStream()) {
                // Writes the zero-filled buffer in chunks. For example 1,000,000 bytes make 15
                // chunks of 65536 (983,040 bytes) and a last one of 16,960.
                for (long left = size; left > 0; left -= buffer.length)
                    out.write(buffer, 0, (int) Math.min(left, buffer.length));
            }
            // The timing covers the upload and the wait for the response status.
            int status = c.getResponseCode();
            return "|Url=" + p.get("url") + "|Status=" + status + totals(size, start);
        });
    }

    public static String runPageLoad(Context context, String command) {
        // Delegates the whole command string to PageLoad.
        return PageLoad.run(command);
    }

    public static String runNetflixSpeedTest(Context context, String command) {
        // This and the other Throughput wrappers below differ only in the boolean they pass to
        // Throughput.measure.
        return Throughput.measure(command, true);
    }

    public static String runNetflixDownloadSpeedTest(Context context, String command) {
        return Throughput.measure(command, false);
    }

    public static String runRouterSpeedTest(Context context, String command) {
        return Throughput.measure(command, true);
    }

    /** The router's UPnP description fields, or an error when no router answers. */
    public static String runRouterInfo(Context context, String command) {
        // An empty string from getRouterInfo means no router answered.
        String info = ProbeCommandsManager.getRouterInfo(context);
        return info.isEmpty() ? "|ERROR=NoRouterFound" : info;
    }

    public static String runAkamai(Context context, String command) {
        return Throughput.measure(command, false);
    }

    public static String runSpeedTestClient(Context context, String command, ProbeCommand probeCommand) {
        return Throughput.measure(command, true);
    }

    public static String runVoip(Context context, String command, VoipTest.Parameters parameters) {
        HashMap<String, String> p = params(command);
        try {
            // All six parameters are read from the command. A missing numeric one makes its parse
            // throw, and error turns that into the result text.
            return VoipTest.run(p.get("serverIP"), Integer.parseInt(p.get("callAttemptCount")),
                    Long.parseLong(p.get("callDuration")), Integer.parseInt(p.get("payloadTypeValue")),
                    Long.parseLong(p.get("sipTimeout")), Long.parseLong(p.get("rtpTimeout")), parameters).toString();
        } catch (Exception e) {
            return error(e);
        }
    }
}
