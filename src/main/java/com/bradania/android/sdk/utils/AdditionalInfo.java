/*
 * Puts the default locale's language tag, such as "en-US", and the default time zone's ID into the
 * object, replacing any earlier Language or TimeZone values.
 */
package com.bradania.android.sdk.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device's language and time zone.
 */
public final class AdditionalInfo {

    public static void addTo(Context context, JSONObject object) throws JSONException {
        object.put("Language", Locale.getDefault().toLanguageTag());
        object.put("TimeZone", TimeZone.getDefault().getID());
    }
}
