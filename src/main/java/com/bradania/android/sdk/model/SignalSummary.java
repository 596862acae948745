package com.bradania.android.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Minimum, maximum and mean of the signal strengths (dBm) seen while commands run.
 */
public class SignalSummary {

    private int count;
    private int min = Integer.MAX_VALUE;
    private int max = Integer.MIN_VALUE;
    private long sum;

    public synchronized void add(int dbm) {
        count++;
        min = Math.min(min, dbm);
        max = Math.max(max, dbm);
        sum += dbm;
    }

    /** Count, Min, Max and Avg; only Count when nothing was added. */
    public synchronized JSONObject getSummary() throws JSONException {
        JSONObject summary = new JSONObject();
        summary.put("Count", count);
        if (count > 0) {
            summary.put("Min", min);
            summary.put("Max", max);
            summary.put("Avg", (double) sum / count);
        }
        return summary;
    }
}
