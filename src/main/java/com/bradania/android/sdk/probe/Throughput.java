package com.bradania.android.sdk.probe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * The measuring routine of the speed-test commands: downloads from the URLs the parameters or a
 * target list give and, when asked, uploads, each for a bounded time, giving throughput and
 * latency. The video and page-load commands read over HTTP through fetch and text.
 */
final class Throughput {

    private static final int UPLOAD_SIZE = 1 << 16;
    /** Requests at most in one direction, however short they are. */
    private static final int MAX_REQUESTS = 1000;

    /** Receives the bytes of a download as they arrive. */
    interface Chunk {
        void add(byte[] b, int n);
    }

    /**
     * Measures as the command's parameters say: url (comma-separated URLs) and targets (the URL of
     * a list giving a URL a line) to download from in turn, uploadUrl to POST to when upload is
     * set, duration the milliseconds of each direction (10000 when not given); a URL that fails is
     * left out from then on, and the upload ends when it fails. Gives
     * "|DownloadKbps=|DownloadBytes=|LatencyMs=" (LatencyMs the shortest wait for a response) and
     * with upload "|UploadKbps=|UploadBytes=" (the POSTs the server answered, over the time until
     * the last answer), or "|ERROR=..." when a direction moved no bytes.
     */
    static String measure(String command, boolean upload) {
        HashMap<String, String> p = CommandRunner.params(command);
        long duration;
        try {
            duration = p.containsKey("duration") ? Long.parseLong(p.get("duration").trim()) : 10000;
        } catch (NumberFormatException e) {
            return "|ERROR=" + e;
        }
        List<String> urls = new ArrayList<>();
        if (p.containsKey("url")) urls.addAll(Arrays.asList(p.get("url").split(",")));
        String error = null;
        try {
            if (p.containsKey("targets"))
                urls.addAll(Arrays.asList(text(p.get("targets"), System.currentTimeMillis() + duration).trim().split("\\s+")));
        } catch (IOException e) {
            error = e.toString();
        }
        if (urls.isEmpty()) return "|ERROR=" + (error != null ? error : "no url");

        final long[] bytes = {0};
        long latency = Long.MAX_VALUE;
        long start = System.currentTimeMillis(), deadline = start + duration;
        for (int i = 0; i < MAX_REQUESTS && !urls.isEmpty() && System.currentTimeMillis() < deadline; i++) {
            String url = urls.get(i % urls.size());
            try {
                latency = Math.min(latency, fetch(url, deadline, (b, n) -> bytes[0] += n));
            } catch (IOException e) {
                error = e.toString();
                urls.remove(url);
            }
        }
        if (bytes[0] == 0) return "|ERROR=" + error;
        String result = "|DownloadKbps=" + kbps(bytes[0], System.currentTimeMillis() - start) + "|DownloadBytes=" + bytes[0] + "|LatencyMs=" + latency;
        if (!upload) return result;

        String uploadUrl = p.get("uploadUrl");
        if (uploadUrl == null) return result + "|ERROR=no uploadUrl";
        byte[] buf = new byte[16384];
        new Random().nextBytes(buf);
        long sent = 0, took = 0;
        error = null;
        start = System.currentTimeMillis();
        deadline = start + duration;
        for (int i = 0; i < MAX_REQUESTS && System.currentTimeMillis() < deadline; i++) {
            HttpURLConnection c = null;
            try {
                c = open(uploadUrl, deadline);
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(UPLOAD_SIZE);
                OutputStream out = c.getOutputStream();
                int left = UPLOAD_SIZE;
                for (; left > 0 && System.currentTimeMillis() < deadline; left -= buf.length) {
                    out.write(buf, 0, Math.min(left, buf.length));
                }
                if (left <= 0) {
                    out.close();
                    if (c.getResponseCode() / 100 != 2) throw new IOException("HTTP " + c.getResponseCode() + " " + uploadUrl);
                    sent += UPLOAD_SIZE;
                    took = System.currentTimeMillis() - start;
                }
            } catch (IOException e) {
                error = e.toString();
                break;
            } finally {
                if (c != null) c.disconnect();
            }
        }
        if (sent == 0) return result + "|ERROR=" + (error != null ? error : "no upload answered in time");
        return result + "|UploadKbps=" + kbps(sent, took) + "|UploadBytes=" + sent;
    }

    /** kbit/s of bytes moved in ms milliseconds. */
    static long kbps(long bytes, long ms) {
        return bytes * 8 / Math.max(1, ms);
    }

    private static HttpURLConnection open(String url, long deadline) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url.trim()).openConnection();
        int left = (int) Math.max(1, deadline - System.currentTimeMillis());
        c.setConnectTimeout(left);
        c.setReadTimeout(left);
        return c;
    }

    /**
     * GETs url, handing its body to sink until it ends or the deadline passes, and returns the
     * milliseconds until the response came. Throws on an answer other than 2xx.
     */
    static long fetch(String url, long deadline, Chunk sink) throws IOException {
        long start = System.currentTimeMillis();
        HttpURLConnection c = open(url, deadline);
        try {
            int code = c.getResponseCode();
            long latency = System.currentTimeMillis() - start;
            if (code / 100 != 2) throw new IOException("HTTP " + code + " " + url);
            InputStream in = c.getInputStream();
            byte[] buf = new byte[16384];
            for (int n; System.currentTimeMillis() < deadline && (n = in.read(buf)) > 0; ) sink.add(buf, n);
            return latency;
        } finally {
            c.disconnect();
        }
    }

    /** The body of url as UTF-8 text, as far as it came before the deadline. */
    static String text(String url, long deadline) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        fetch(url, deadline, (b, n) -> out.write(b, 0, n));
        return out.toString("UTF-8");
    }
}
