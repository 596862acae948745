package com.bradania.android.sdk.collector;

import android.content.Context;
import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location details beyond the position, sent when the configuration enables location data.
 */
public final class LocationData {

    /** Adds "LocationData" with bearing and age (ms); nothing when location is null. */
    public static void addTo(Context context, Location location, JSONObject object) throws JSONException {
        if (location == null) return;
        JSONObject data = new JSONObject();
        if (location.hasBearing()) data.put("Bearing", location.getBearing());
        data.put("AgeMs", System.currentTimeMillis() - location.getTime());
        object.put("LocationData", data);
    }
}
