package com.bradania.android.sdk.data.cell;

import android.content.Context;

import com.bradania.android.sdk.Public.Model.SCellInfo;

import java.util.List;

/**
 * Reads one cell of the device for a test result.
 */
public final class CellInfoCollector {

    public static List<CellInfoCollector> collect(Context context) {
        throw new UnsupportedOperationException("cell info collection is not implemented");
    }

    public void init(Context context) {
        throw new UnsupportedOperationException("cell info collection is not implemented");
    }

    public SCellInfo toSCellInfo() {
        throw new UnsupportedOperationException("cell info collection is not implemented");
    }
}
