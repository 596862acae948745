/*
 * Only the Item enum, with constants DB_LOG_C and SENT_LOG_C.
 */
package com.bradania.android.sdk.model;

public final class UsageStats {

    public enum Item {
        DB_LOG_C,
        SENT_LOG_C
    }
}
