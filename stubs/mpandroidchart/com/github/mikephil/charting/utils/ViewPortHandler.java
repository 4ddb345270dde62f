// Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils.ViewPortHandler): only a parameter type of IValueFormatter here.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
