package com.bradania.android.sdk.probe;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The PAGELOADWPTCEF command: the page and the resources its tags reference, loaded over HTTP.
 * There is no JavaScript engine here: the script parameter is carried in the command, not run.
 */
final class PageLoad {

    private static final Pattern RESOURCE = Pattern.compile(
            "<(?:script|img|link|iframe|source|video|audio|embed)\\b[^>]*?\\s(?:src|href)\\s*=\\s*[\"']([^\"']+)",
            Pattern.CASE_INSENSITIVE);

    /**
     * Loads url and then its resources one by one until afterFrameLoadTimeout (ms, 15000 when not
     * given) has passed since the start. Gives "|LoadTimeMs=|Bytes=|Resources=|FailedResources=
     * |TimedOut=" and with getDomains=1 "|Domains=" the hosts that answered, or "|ERROR=..." when
     * the page did not load.
     */
    static String run(String command) {
        HashMap<String, String> p = CommandRunner.params(command);
        long start = System.currentTimeMillis();
        String timeout = p.get("afterFrameLoadTimeout");
        try {
            long deadline = start + (timeout != null ? Long.parseLong(timeout.trim()) : 15000);
            URL page = new URL(p.get("url"));
            String html = Throughput.text(page.toString(), deadline);
            final long[] bytes = {html.getBytes(StandardCharsets.UTF_8).length};
            TreeSet<String> hosts = new TreeSet<>();
            hosts.add(page.getHost());
            int loaded = 0, failed = 0;
            Matcher m = RESOURCE.matcher(html);
            while (m.find() && System.currentTimeMillis() < deadline) {
                try {
                    URL resource = new URL(page, m.group(1));
                    Throughput.fetch(resource.toString(), deadline, (b, n) -> bytes[0] += n);
                    hosts.add(resource.getHost());
                    // fetch stops at the deadline: a resource it cut off did not load
                    if (System.currentTimeMillis() < deadline) loaded++;
                    else failed++;
                } catch (Exception e) {
                    failed++;
                }
            }
            long now = System.currentTimeMillis();
            String result = "|LoadTimeMs=" + (now - start) + "|Bytes=" + bytes[0] + "|Resources=" + loaded
                    + "|FailedResources=" + failed + "|TimedOut=" + (now >= deadline);
            return "1".equals(p.get("getDomains")) ? result + "|Domains=" + String.join(",", hosts) : result;
        } catch (Exception e) {
            return "|ERROR=" + e;
        }
    }
}
