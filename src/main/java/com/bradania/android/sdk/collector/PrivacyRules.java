package com.bradania.android.sdk.collector;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Countries whose privacy law (the EEA's GDPR, Switzerland and the UK) keeps the SDK from sending
 * the device's unique id.
 */
public final class PrivacyRules {

    private static final Set<String> RESTRICTED = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "CH", "GB"));

    public static boolean isRestricted(Context context, String countryCode) {
        return countryCode != null && RESTRICTED.contains(countryCode.toUpperCase(Locale.ROOT));
    }
}
