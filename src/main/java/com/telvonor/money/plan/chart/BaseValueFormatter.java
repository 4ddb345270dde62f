/*
 * Lets one subclass serve as both the axis-label and the value-label formatter for MPAndroidChart:
 * each library callback drops its extra arguments and passes only the raw float on to format.
 */
package com.telvonor.money.plan.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Routes both chart formatter callbacks to {@link #format(float)}.
 */
public abstract class BaseValueFormatter implements IAxisValueFormatter, IValueFormatter {

    /**
     * Must return the label text from the value alone, because no axis, entry or data-set context
     * reaches it.
     */
    public abstract String format(float value);

    @Override
    @Deprecated
    public String getFormattedValue(float value, AxisBase axis) {
        return format(value);
    }

    @Override
    @Deprecated
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return format(value);
    }
}
