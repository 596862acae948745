// Stand-in for the chart library's line data (not served): the data sets, none at first.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets = new ArrayList<>();

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
