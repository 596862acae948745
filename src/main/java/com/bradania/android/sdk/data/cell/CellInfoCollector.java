package com.bradania.android.sdk.data.cell;

import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Public.Model.SCellInfo;
import com.bradania.android.sdk.telephony.TelephonyProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one cell of the device for a test result.
 */
public final class CellInfoCollector {

    private final CellInfo cell;
    private String operator;

    private CellInfoCollector(CellInfo cell) {
        this.cell = cell;
    }

    /** One collector per cell the telephony manager reports; none without the location permission. */
    public static List<CellInfoCollector> collect(Context context) {
        List<CellInfoCollector> list = new ArrayList<>();
        TelephonyManager tm = TelephonyProvider.getInstance().getTelephonyManager(context);
        try {
            List<CellInfo> cells = tm == null ? null : tm.getAllCellInfo();
            if (cells != null) for (CellInfo cell : cells) list.add(new CellInfoCollector(cell));
        } catch (SecurityException e) {
            EDebug.l(e);
        }
        return list;
    }

    /** Reads the operator (MCC and MNC) of the network the cell belongs to. */
    public void init(Context context) {
        TelephonyManager tm = TelephonyProvider.getInstance().getDefaultDataTelephonyManager(context);
        operator = tm == null ? null : tm.getNetworkOperator();
    }

    public SCellInfo toSCellInfo() {
        int dbm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? cell.getCellSignalStrength().getDbm() : CellInfo.UNAVAILABLE;
        return new SCellInfo(cell.getClass().getSimpleName().replace("CellInfo", ""), cell.isRegistered(), dbm, operator);
    }
}
