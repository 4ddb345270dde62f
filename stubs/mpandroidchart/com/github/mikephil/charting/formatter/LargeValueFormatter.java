// Stand-in for MPAndroidChart's LargeValueFormatter (com.github.mikephil.charting.formatter.LargeValueFormatter): shortens large numbers with k, m, b, t, e.g. 856 -> "856", 5821 -> "5.8k", 101800 -> "102k", 1500000 -> "1.5m".
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * There are no setAppendix or setSuffix here, unlike the library, so labels always use these fixed
 * suffixes with nothing appended.
 */
public class LargeValueFormatter implements IValueFormatter, IAxisValueFormatter {
    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};

    private String makePretty(double value) {
        int i = 0;
        while (Math.abs(value) >= 999.5 && i < SUFFIX.length - 1) {
            value /= 1000;
            i++;
        }
        return new DecimalFormat(Math.abs(value) < 9.95 ? "#.#" : "#").format(value) + SUFFIX[i];
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return makePretty(value);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return makePretty(value);
    }
}
