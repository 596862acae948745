package com.bradania.android.sdk.probe;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The VIDEOTEST and VIDEOTESTADAPTIVE commands: the video is downloaded and its play-out is
 * followed against the clock, as a player would show it. Parameters: url, duration (the longest
 * the test lasts, 30000 ms when not given) and startBuffer (the milliseconds of video needed
 * before play starts or resumes, 2000 when not given).
 */
public final class VideoTest {

    private static final String STREAM = "#EXT-X-STREAM-INF:(?:[^\\n]*,)?BANDWIDTH=(\\d+)";
    private static final String SEGMENT = "#EXTINF:([\\d.]+)";

    /** Play-out of the downloaded video: start-up time, stalls and their length. */
    private static final class Player {
        final long start = System.currentTimeMillis();
        final long deadline;
        private final long startBuffer;
        private long last = start, startup = -1, stallStart, stallMs, bytes;
        /** Milliseconds of video downloaded and not yet played. */
        private double buffered;
        private boolean playing;
        private int stalls;

        Player(HashMap<String, String> p) {
            deadline = start + (p.containsKey("duration") ? Long.parseLong(p.get("duration").trim()) : 30000);
            startBuffer = p.containsKey("startBuffer") ? Long.parseLong(p.get("startBuffer").trim()) : 2000;
        }

        /** n bytes came holding ms milliseconds of video. */
        void add(long n, double ms) {
            long now = System.currentTimeMillis();
            if (playing && now - last >= buffered) {
                playing = false;
                stalls++;
                stallStart = last + (long) buffered;
                buffered = 0;
            } else if (playing) {
                buffered -= now - last;
            }
            last = now;
            bytes += n;
            buffered += ms;
            if (!playing && buffered >= startBuffer) play(now);
        }

        private void play(long now) {
            if (startup < 0) startup = now - start;
            else stallMs += now - stallStart;
            playing = true;
        }

        /**
         * "|StartupMs=|Stalls=|StallMs=|AchievedKbps=|Bytes=". When the whole video came, the rest
         * plays out; otherwise a stall going on at the end counts until now. StartupMs is -1 when
         * play never started; AchievedKbps is the download's rate.
         */
        String result(boolean whole) {
            add(0, 0);
            long now = System.currentTimeMillis();
            if (!playing && whole && buffered > 0) play(now);
            if (!playing && startup >= 0) stallMs += now - stallStart;
            return "|StartupMs=" + startup + "|Stalls=" + stalls + "|StallMs=" + stallMs
                    + "|AchievedKbps=" + Throughput.kbps(bytes, now - start) + "|Bytes=" + bytes;
        }
    }

    /** Plays the video file at url, whose bitrate (kbit/s) is given. */
    public static String runVideoTest(String command) {
        try {
            HashMap<String, String> p = CommandRunner.params(command);
            final double kbps = Double.parseDouble(p.get("bitrate").trim());
            final Player player = new Player(p);
            Throughput.fetch(p.get("url"), player.deadline, (b, n) -> player.add(n, n * 8 / kbps));
            return player.result(System.currentTimeMillis() < player.deadline);
        } catch (Exception e) {
            return "|ERROR=" + e;
        }
    }

    /**
     * Plays the HLS stream whose master playlist is at url: it starts on the lowest variant and
     * after each segment takes the highest variant whose bandwidth is at most 0.8 of the
     * throughput the segment had. Adds "|Switches=" and "|LastBandwidth=" (bit/s).
     */
    public static String runAdaptiveVideoTest(String command) {
        try {
            HashMap<String, String> p = CommandRunner.params(command);
            Player player = new Player(p);
            TreeMap<Long, String> variants = new TreeMap<>();
            for (String[] v : entries(p.get("url"), STREAM, player.deadline)) variants.put(Long.valueOf(v[0]), v[1]);
            HashMap<Long, List<String[]>> segments = new HashMap<>();
            long bandwidth = variants.firstKey();
            int switches = 0;
            boolean whole = false;
            for (int i = 0; System.currentTimeMillis() < player.deadline; i++) {
                if (!segments.containsKey(bandwidth))
                    segments.put(bandwidth, entries(variants.get(bandwidth), SEGMENT, player.deadline));
                List<String[]> list = segments.get(bandwidth);
                if (i >= list.size()) {
                    whole = true;
                    break;
                }
                long t = System.currentTimeMillis();
                final long[] n = {0};
                Throughput.fetch(list.get(i)[1], player.deadline, (b, k) -> n[0] += k);
                if (System.currentTimeMillis() >= player.deadline) break;
                player.add(n[0], Double.parseDouble(list.get(i)[0]) * 1000);
                if (i + 1 >= list.size()) continue; // the last segment: no variant to pick
                Long next = variants.floorKey((long) (n[0] * 8000 * 0.8 / Math.max(1, System.currentTimeMillis() - t)));
                if (next == null) next = variants.firstKey();
                if (next != bandwidth) switches++;
                bandwidth = next;
            }
            return player.result(whole) + "|Switches=" + switches + "|LastBandwidth=" + bandwidth;
        } catch (Exception e) {
            return "|ERROR=" + e;
        }
    }

    /** Each first group of tag in the playlist at url with the URI on the line after it. */
    private static List<String[]> entries(String url, String tag, long deadline) throws Exception {
        Matcher m = Pattern.compile(tag + "[^\\n]*\\n\\s*([^#\\s][^\\r\\n]*)").matcher(Throughput.text(url, deadline));
        List<String[]> list = new ArrayList<>();
        while (m.find()) list.add(new String[]{m.group(1), new URL(new URL(url), m.group(2).trim()).toString()});
        return list;
    }
}
