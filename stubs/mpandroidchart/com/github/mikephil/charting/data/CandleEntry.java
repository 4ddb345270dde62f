// Stand-in for MPAndroidChart's CandleEntry (com.github.mikephil.charting.data.CandleEntry): an entry with a high, read by the app's marker.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float high;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        // Open, close and low are dropped; MPAndroidChart keeps them.
        super(x, (shadowH + shadowL) / 2f);
        high = shadowH;
    }

    public float getHigh() {
        return high;
    }
}
