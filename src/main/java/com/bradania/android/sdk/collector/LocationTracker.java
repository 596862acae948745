package com.bradania.android.sdk.collector;

import android.location.Location;

public final class LocationTracker {
    /** The last location the SDK tracked, or null. */
    public static volatile Location lastLocation;
}
