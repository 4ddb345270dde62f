// Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components.ComponentBase): the enabled flag of legend, description and axes.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean mEnabled = true;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
