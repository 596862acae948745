// Stand-in for the chart library's x-axis (not served): the positions it takes.
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition {
        TOP, BOTTOM
    }
}
