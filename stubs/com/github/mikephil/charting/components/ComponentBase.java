// Stand-in for MPAndroidChart v2 (com.github.PhilJay:MPAndroidChart v2.1.x), not served here.
package com.github.mikephil.charting.components;

/**
 * A part of a chart (axis, legend) that can be switched off.
 */
public abstract class ComponentBase {

    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
