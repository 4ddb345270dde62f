// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts.BarChart): keeps its data, axes and settings and draws plain bars, one group per entry index, in each data set's colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private boolean drawBarShadow;
    private boolean drawGridBackground;
    private float scaleMinimumX = 1f;
    private float scaleMinimumY = 1f;
    private final Paint paint = new Paint();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public BarData getBarData() {
        return mData;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleMinima(float scaleX, float scaleY) {
        scaleMinimumX = scaleX;
        scaleMinimumY = scaleY;
    }

    public void fitScreen() {
    }

    public void resetZoom() {
    }

    /**
     * Does nothing; MPAndroidChart moves each data set's bars to sit side by side from fromX,
     * which onDraw here does by entry index anyway.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getDataSetCount() == 0) return;
        int sets = mData.getDataSetCount();
        int groups = 0;
        float max = 0f;
        for (BarDataSet set : mData.getDataSets()) {
            groups = Math.max(groups, set.getEntryCount());
            for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getY());
        }
        if (groups == 0 || max <= 0f) return;
        float slot = getWidth() / (float) (groups * sets);
        for (int j = 0; j < sets; j++) {
            BarDataSet set = mData.getDataSetByIndex(j);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float left = (i * sets + j) * slot;
                // Entry x values are ignored and negative values drawn as zero-height bars;
                // MPAndroidChart places bars at their x and draws negatives below the zero line.
                float y = Math.max(0f, set.getEntryForIndex(i).getY());
                paint.setColor(set.getColor(i));
                canvas.drawRect(left + slot * 0.1f, getHeight() * (1 - y / max), left + slot * 0.9f, getHeight(), paint);
            }
        }
    }
}
