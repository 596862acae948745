/*
 * Finds a device location and turns it into a country code or a city name. getLocation first takes
 * the newest cached fix over the enabled providers. Only when there is none does it listen on the
 * network provider for up to waitMs, on a temporary HandlerThread. address reverse-geocodes a
 * location into at most one Address in a chosen locale. getCountryCode reads that Address and
 * falls back to the mobile network's country, and getCityName reads its locality.
 */
package com.bradania.android.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.telephony.TelephonyProvider;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The device's location, and the country and city it lies in.
 */
public final class LocationHelper {

    /**
     * The newest last known location of any provider; when there is none, waits up to waitMs for
     * a network fix. Null without the location permission or when nothing arrives.
     */
    public static Location getLocation(Context context, long waitMs) {
        // Either fine or coarse permission is enough. Without both, null is returned before the
        // LocationManager is touched.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            // The fix with the newest time wins. For example, cached fixes at times 1000 and 5000
            // give the one at 5000. With equal times, the first provider listed is kept.
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        // The method waits only when no cached fix exists, waitMs is positive and the network
        // provider is enabled. Otherwise it returns at once, possibly with null.
        if (best != null || waitMs <= 0 || !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return best;

        // A one-element array lets the listener lambda hand its fix back. The latch ends the wait
        // at the first fix that arrives.
        final Location[] fix = {null};
        final CountDownLatch latch = new CountDownLatch(1);
        LocationListener listener = location -> {
            fix[0] = location;
            latch.countDown();
        };
        // Updates are delivered on this thread's looper. The listener can therefore run while the
        // calling thread is blocked in await, even when that thread has no looper.
        HandlerThread thread = new HandlerThread("location");
        thread.start();
        try {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, listener, thread.getLooper());
            latch.await(waitMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            lm.removeUpdates(listener);
            thread.quit();
        }
        return fix[0];
    }

    private static Address address(Context context, Location location, Locale locale) {
        // Nothing is geocoded without a location or without a Geocoder backend on the device. Any
        // failure from the geocoder is logged and becomes null.
        if (location == null || !Geocoder.isPresent()) return null;
        try {
            List<Address> list = new Geocoder(context, locale)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            EDebug.l(e);
            return null;
        }
    }

    /**
     * The country code of the location, else of the mobile network; null when neither is known.
     */
    public static String getCountryCode(Context context, Location location) {
        Address address = address(context, location, Locale.getDefault());
        if (address != null && address.getCountryCode() != null) return address.getCountryCode();
        TelephonyManager tm = TelephonyProvider.getInstance().getTelephonyManager(context);
        String iso = tm == null ? null : tm.getNetworkCountryIso();
        // An empty ISO code counts as unknown. Other codes are upper-cased in the root locale, for
        // example "de" becomes "DE".
        return iso == null || iso.isEmpty() ? null : iso.toUpperCase(Locale.ROOT);
    }

    /** The city of the location, in English when inEnglish is set; null when unknown. */
    public static String getCityName(Context context, Location location, boolean inEnglish) {
        Address address = address(context, location, inEnglish ? Locale.ENGLISH : Locale.getDefault());
        return address == null ? null : address.getLocality();
    }
}
