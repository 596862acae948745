/*
 * Runs throughput, video and page-load commands through ProbeRunner.run against one Backend shared
 * by the whole class, started once before the tests and closed after them. Results are checked
 * with the has helper, which looks for a field sequence between pipes. Backend paths with a rate
 * query pace the transfer, so rates can be compared with known numbers. The video test started
 * through startYoutubeTest borrows the Backend as an HTTP proxy and restores the proxy settings
 * afterwards.
 */
package com.bradania.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.Public.Model.YouTubeTestResult;
import com.bradania.android.sdk.Public.YouTubeTestListener;
import com.bradania.android.sdk.probe.ProbeRunner;
import com.bradania.android.sdk.settings.AppSettings;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellInfoLteBuilder;

import java.net.URL;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ThroughputVideoTest {

    /**
     * Static because the Backend lives for the whole class rather than for each test.
     */
    private static Backend backend;
    private static String url;

    @BeforeClass
    public static void start() throws Exception {
        backend = new Backend();
        url = backend.url();
    }

    @AfterClass
    public static void stop() {
        backend.close();
    }

    private static String run(String command) {
        return ProbeRunner.run(RuntimeEnvironment.getApplication(), command);
    }

    private static void has(String result, String regex) {
        // The fields must start right after a '|' and be followed by '|' or the end of the result.
        // For example, "|A=1|B=2" matches "A=1", but "|XA=1" and "|A=12" do not. matches has to
        // cover the whole string.
        assertTrue(result, result.matches(".*\\|" + regex + "(\\|.*|$)"));
    }

    @Test
    public void netflixDownloadsFromTheTargetListAndUploads() {
        String r = run("NETFLIXSPEEDTEST|targets=" + url + "/targets|uploadUrl=" + url + "/upload|duration=300");
        // The rate patterns need a nonzero first digit, so a zero rate fails.
        has(r, "DownloadKbps=[1-9]\\d*\\|DownloadBytes=\\d+\\|LatencyMs=\\d+\\|UploadKbps=[1-9]\\d*\\|UploadBytes=\\d+");
    }

    @Test
    public void netflixDownloadOnlyDoesNotUpload() {
        String r = run("NETFLIXDLSPEEDTEST|url=" + url + "/download|duration=300");
        has(r, "DownloadKbps=[1-9]\\d*\\|DownloadBytes=\\d+\\|LatencyMs=\\d+");
        // The download-only command must report no upload field at all.
        assertTrue(r, !r.contains("Upload"));
    }

    @Test
    public void akamaiReportsAFailedDownload() {
        // The "/none" path returns 404, which the command reports as an IOException in its ERROR
        // field.
        has(run("AKAMAI|url=" + url + "/none|duration=5000"), "ERROR=java.io.IOException: HTTP 404 .*");
    }

    @Test
    public void speedTestClientIsTaggedOk() {
        has(run("SPEEDTESTCLIENT|url=" + url + "/download|uploadUrl=" + url + "/upload|duration=300"), "UploadBytes=\\d+\\|TestStatus=OK");
    }

    @Test
    public void speedTestClientReportsARefusedUpload() {
        // A refused upload gives an ERROR field followed by TestStatus=ERROR rather than OK.
        has(run("SPEEDTESTCLIENT|url=" + url + "/download|uploadUrl=" + url + "/none|duration=300"),
                "ERROR=.+\\|TestStatus=ERROR");
    }

    @Test
    public void uploadCountsWhatThePacedServerTook() {
        // both directions at 1 MB/s: the POSTs answered in time count, the one cut off does not
        String r = run("NETFLIXSPEEDTEST|url=" + url + "/download?rate=1000000|uploadUrl=" + url + "/upload?rate=1000000|duration=1500");
        Matcher m = Pattern.compile("DownloadKbps=(\\d+).*UploadKbps=(\\d+)").matcher(r);
        assertTrue(r, m.find());
        // Both directions are paced at the same rate, so the upload-to-download ratio must stay
        // between 0.8 and 1.25.
        double ratio = Double.parseDouble(m.group(2)) / Double.parseDouble(m.group(1));
        assertTrue(r, ratio > 0.8 && ratio < 1.25);
    }

    @Test
    public void slowUploadGivesItsRate() {
        // 100000 B/s (800 kbit/s): a 1 MB POST would take 10 s, longer than the duration
        String r = run("SPEEDTESTCLIENT|url=" + url + "/download|uploadUrl=" + url + "/upload?rate=100000|duration=2000");
        Matcher m = Pattern.compile("UploadKbps=(\\d+)").matcher(r);
        // 100000 B/s times 8 is 800 kbit/s, and the result must fall within 160 of that, which is
        // 641 to 959.
        assertTrue(r, m.find() && Math.abs(Integer.parseInt(m.group(1)) - 800) < 160);
    }

    @Test
    public void malformedNumbersFailOnlyTheirCommand() {
        // "1s" is not a number, so each of the two commands fails alone with a
        // NumberFormatException segment. The leading PROBE segment gives no output, and SCREENSIZE
        // still runs.
        String r = run("PROBE<CMD>AKAMAI|url=" + url + "/download|duration=1s<CMD>PAGELOADWPTCEF|url=" + url
                + "/slow.html|afterFrameLoadTimeout=1s<CMD>SCREENSIZE|");
        assertTrue(r, r.matches("(\\|ERROR=java.lang.NumberFormatException: For input string: \"1s\"<CMD>){2}\\|WidthPx=.*"));
    }

    @Test
    public void routerSpeedTestWithoutUploadUrl() {
        // Without uploadUrl, the download fields are still reported, followed by ERROR=no
        // uploadUrl.
        has(run("ROUTERSPEEDTEST|url=" + url + "/download|duration=300"), "DownloadBytes=\\d+\\|LatencyMs=\\d+\\|ERROR=no uploadUrl");
    }

    @Test
    public void videoTestPlaysTheFile() {
        // Expects playback without stalls and exactly 400000 bytes received.
        has(run("VIDEOTEST|url=" + url + "/video.mp4|bitrate=800|duration=5000"), "StartupMs=\\d+\\|Stalls=0\\|StallMs=0\\|AchievedKbps=\\d+\\|Bytes=400000");
    }

    @Test
    public void adaptiveVideoSwitchesUp() {
        // The master playlist must lead to one switch up, ending on the variant with bandwidth
        // 1600000, with no stalls.
        has(run("VIDEOTESTADAPTIVE|url=" + url + "/hls/master.m3u8|duration=5000|startBuffer=1000"),
                "StartupMs=\\d+\\|Stalls=0\\|StallMs=0\\|AchievedKbps=\\d+\\|Bytes=650000\\|Switches=1\\|LastBandwidth=1600000");
    }

    @Test
    public void pageLoadLoadsTheResources() {
        // getDomains=1 adds the hosts the page loaded from.
        has(run("PAGELOADWPTCEF|url=" + url + "/YoutubeVideoTestAndroid.html|getDomains=1|afterFrameLoadTimeout=5000"),
                "Resources=3\\|FailedResources=0\\|TimedOut=false\\|Domains=127.0.0.1,localhost");
    }

    @Test
    public void pageLoadDoesNotCountACutOffResource() {
        // The slow resource is cut off by the 1000 timeout, so it counts as failed rather than
        // loaded, and TimedOut is true.
        has(run("PAGELOADWPTCEF|url=" + url + "/slow.html|afterFrameLoadTimeout=1000"), "Resources=0\\|FailedResources=1\\|TimedOut=true");
    }

    @Test
    public void youtubeTestGivesTheResultWithCells() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // youTubePermission is set in AppSettings before startYoutubeTest is called.
        context.getSharedPreferences(AppSettings.FILE, 0).edit().putBoolean("youTubePermission", true).commit();
        // One registered LTE cell must come back in the result's cell list.
        shadowOf(context.getSystemService(TelephonyManager.class)).setAllCellInfo(
                Collections.singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true).build()));
        // The old proxy settings are saved, then HTTP is routed through the Backend as a proxy, so
        // requests to other hosts such as videotest.example reach it. The finally block puts the
        // settings back.
        String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + new URL(url).getPort());
        CompletableFuture<YouTubeTestResult> done = new CompletableFuture<>();
        try {
            BaseProbe.startYoutubeTest(context, new YouTubeTestListener() {
                public void onError(String message) {
                    done.completeExceptionally(new AssertionError(message));
                }

                public void onResult(YouTubeTestResult result) {
                    done.complete(result);
                }
            });
            // Waits up to 20 seconds. onError completes the future exceptionally, so get then
            // throws with the error message inside.
            YouTubeTestResult result = done.get(20, TimeUnit.SECONDS);
            has(result.getResult(), "Resources=3\\|FailedResources=0\\|TimedOut=false\\|Domains=localhost,videotest.example");
            assertEquals(1, result.getCellInfoList().size());
            assertTrue(result.getCellInfoList().get(0).registered);
        } finally {
            restore("http.proxyHost", host);
            restore("http.proxyPort", port);
        }
    }

    /**
     * A property that was unset before the test is cleared rather than set to null.
     */
    private static void restore(String key, String value) {
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }
}
