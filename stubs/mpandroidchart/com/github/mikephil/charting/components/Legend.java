// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components.Legend): only its enabled flag is used.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
