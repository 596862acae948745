// Stand-in for the chart library's line data set (not served): one labelled line of (x, y) points.
package com.github.mikephil.charting.data;

public class LineDataSet {
    public final String label;
    public final float[] xs;
    public final float[] ys;
    public final int color;

    public LineDataSet(String label, float[] xs, float[] ys, int color) {
        this.label = label;
        this.xs = xs;
        this.ys = ys;
        this.color = color;
    }
}
