// Stand-in for the chart library's line chart (not served): keeps the settings the app makes and
// draws each data set as a line over the bounds of all points.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    /** An axis or the legend: its colours and whether it is drawn. */
    public static class Axis {
        private int axisLineColor = Color.BLACK;
        private boolean enabled = true;
        private XAxis.XAxisPosition position = XAxis.XAxisPosition.TOP;

        /** Labels are not drawn. */
        public void setTextColor(int color) {
        }

        /** Grid lines are not drawn. */
        public void setGridColor(int color) {
        }

        public void setAxisLineColor(int color) {
            axisLineColor = color;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setPosition(XAxis.XAxisPosition position) {
            this.position = position;
        }
    }

    private final Axis axisLeft = new Axis();
    /**
     * The right axis is kept but never drawn by onDraw, unlike the chart library, which draws an
     * enabled right axis.
     */
    private final Axis axisRight = new Axis();
    private final Axis xAxis = new Axis();
    /**
     * The legend is never drawn here, while the chart library draws an enabled legend.
     */
    private final Axis legend = new Axis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description;
    private int gridBackgroundColor = Color.WHITE;
    private boolean drawBorders;
    private int borderColor = Color.BLACK;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Axis getAxisLeft() {
        return axisLeft;
    }

    public Axis getAxisRight() {
        return axisRight;
    }

    public Axis getXAxis() {
        return xAxis;
    }

    public Axis getLegend() {
        return legend;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = 40f, top = 10f, right = getWidth() - 10f, bottom = getHeight() - 30f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(gridBackgroundColor);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        if (drawBorders) {
            paint.setColor(borderColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (xAxis.enabled) {
            paint.setColor(xAxis.axisLineColor);
            float y = xAxis.position == XAxis.XAxisPosition.BOTTOM ? bottom : top;
            canvas.drawLine(left, y, right, y, paint);
        }
        if (axisLeft.enabled) {
            paint.setColor(axisLeft.axisLineColor);
            canvas.drawLine(left, top, left, bottom, paint);
        }
        // With no data, this stub has already drawn the frame and axes, whereas the chart library
        // draws only its no-data text.
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (int k = 0; k < set.xs.length; k++) {
                minX = Math.min(minX, set.xs[k]);
                maxX = Math.max(maxX, set.xs[k]);
                minY = Math.min(minY, set.ys[k]);
                maxY = Math.max(maxY, set.ys[k]);
            }
        }
        float spanX = Math.max(maxX - minX, 1f), spanY = Math.max(maxY - minY, 1f);
        paint.setStrokeWidth(3f);
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.color);
            for (int k = 1; k < set.xs.length; k++) {
                canvas.drawLine(left + (set.xs[k - 1] - minX) / spanX * (right - left),
                        bottom - (set.ys[k - 1] - minY) / spanY * (bottom - top),
                        left + (set.xs[k] - minX) / spanX * (right - left),
                        bottom - (set.ys[k] - minY) / spanY * (bottom - top), paint);
            }
        }
        paint.setStrokeWidth(0f);
    }
}
