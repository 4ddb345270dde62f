// Stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting.utils.ColorTemplate): colour lists for data sets (plain colours chosen here, not the library's).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Only these five lists and getHoloBlue are kept; the library's MATERIAL_COLORS and its rgb and
 * createColors helpers are absent.
 */
public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(200, 230, 160), Color.rgb(250, 240, 150), Color.rgb(250, 200, 150), Color.rgb(150, 220, 250), Color.rgb(250, 160, 170)
    };
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(220, 60, 120), Color.rgb(250, 150, 0), Color.rgb(250, 210, 40), Color.rgb(100, 180, 60), Color.rgb(40, 150, 200)
    };
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(190, 40, 50), Color.rgb(240, 120, 30), Color.rgb(240, 190, 20), Color.rgb(60, 130, 70), Color.rgb(50, 80, 160)
    };
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(200, 230, 230), Color.rgb(140, 210, 210), Color.rgb(110, 180, 190), Color.rgb(70, 140, 150), Color.rgb(40, 100, 110)
    };
    public static final int[] PASTEL_COLORS = {
            Color.rgb(120, 90, 150), Color.rgb(170, 120, 130), Color.rgb(130, 150, 110), Color.rgb(180, 170, 120), Color.rgb(150, 120, 100)
    };

    /** Android's holo blue. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
