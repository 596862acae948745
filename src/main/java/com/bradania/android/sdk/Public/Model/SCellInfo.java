package com.bradania.android.sdk.Public.Model;

/**
 * Cell info of a test result.
 */
public class SCellInfo {

    /** The radio technology, e.g. "Lte", "Gsm", "Nr". */
    public final String type;
    /** Whether the device is registered on (served by) the cell. */
    public final boolean registered;
    /** Signal strength in dBm, CellInfo.UNAVAILABLE when unknown. */
    public final int dbm;
    /** MCC and MNC of the network, null when unknown. */
    public final String operator;

    public SCellInfo(String type, boolean registered, int dbm, String operator) {
        this.type = type;
        this.registered = registered;
        this.dbm = dbm;
        this.operator = operator;
    }
}
