// Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting.data.PieData): the one data set of a pie.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(new ArrayList<>());
        getDataSets().add(dataSet);
    }
}
