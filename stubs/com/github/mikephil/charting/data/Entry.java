// Stand-in for MPAndroidChart v2 (com.github.PhilJay:MPAndroidChart v2.1.x), not served here.
package com.github.mikephil.charting.data;

/**
 * One value of a data set, placed at an index on the x axis.
 */
public class Entry {

    private float mVal;

    private int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
