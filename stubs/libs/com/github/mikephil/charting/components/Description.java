/*
 * Stand-in for the unavailable MPAndroidChart library: the chart description. The callers only turn it
 * off and set no text, so the stand-in charts keep it and draw nothing for it.
 */
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
