package com.bradania.android.sdk.utils;

/**
 * Signal values checked against the ranges Android documents for each radio technology: a valid*
 * method gives the value back, or null when it is outside the range (as the platform's
 * UNAVAILABLE is); an asuTo* method converts an ASU level, or gives null for an invalid level.
 */
public final class SignalValidator {

    static Integer range(int value, int min, int max) {
        return value >= min && value <= max ? value : null;
    }

    static Integer level(int value) {
        return range(value, 0, 4);
    }

    public static final class Gsm {
        public static Integer validDbm(int v) { return range(v, -113, -51); }
        public static Integer validBitErrorRate(int v) { return range(v, 0, 7); }
        public static Integer validTimingAdvance(int v) { return range(v, 0, 219); }
        public static Integer validLevel(int v) { return level(v); }
        /** ASU 0..31: dBm = 2 * ASU - 113. */
        public static Integer asuToDbm(int asu) { return range(asu, 0, 31) == null ? null : 2 * asu - 113; }
    }

    public static final class Cdma {
        public static Integer validDbm(int v) { return range(v, -120, 0); }
        /** Ec/Io in dB * 10. */
        public static Integer validEcio(int v) { return range(v, -160, 0); }
        public static Integer validSnr(int v) { return range(v, 0, 8); }
        public static Integer validLevel(int v) { return level(v); }
    }

    public static final class Lte {
        public static Integer validRsrp(int v) { return range(v, -140, -43); }
        public static Integer validRsrq(int v) { return range(v, -34, 3); }
        /** RSSNR in dB. */
        public static Integer validRssnr(int v) { return range(v, -20, 30); }
        public static Integer validRssi(int v) { return range(v, -113, -51); }
        public static Integer validCqi(int v) { return range(v, 0, 15); }
        public static Integer validTimingAdvance(int v) { return range(v, 0, 1282); }
        public static Integer validLevel(int v) { return level(v); }
        /** ASU 0..97: RSRP = ASU - 140. */
        public static Integer asuToRsrp(int asu) { return range(asu, 0, 97) == null ? null : asu - 140; }
    }

    public static final class Wcdma {
        public static Integer validRscp(int v) { return range(v, -120, -24); }
        public static Integer validLevel(int v) { return level(v); }
        /** ASU 0..96: RSCP = ASU - 120. */
        public static Integer asuToRscp(int asu) { return range(asu, 0, 96) == null ? null : asu - 120; }
    }

    public static final class Nr {
        public static Integer validCsiRsrp(int v) { return range(v, -156, -31); }
        public static Integer validCsiRsrq(int v) { return range(v, -20, -3); }
        public static Integer validCsiSinr(int v) { return range(v, -23, 23); }
        public static Integer validSsRsrp(int v) { return range(v, -156, -31); }
        public static Integer validSsRsrq(int v) { return range(v, -43, 20); }
        public static Integer validSsSinr(int v) { return range(v, -23, 40); }
        /** ASU 0..97: SS-RSRP = ASU - 140. */
        public static Integer asuToSsRsrp(int asu) { return range(asu, 0, 97) == null ? null : asu - 140; }
    }

    public static final class Tdscdma {
        public static Integer validRscp(int v) { return range(v, -120, -24); }
        public static Integer validLevel(int v) { return level(v); }
    }
}
