// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components.Description): only its enabled flag is used.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
