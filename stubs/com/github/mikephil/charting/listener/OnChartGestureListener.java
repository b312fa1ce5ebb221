// Stand-in for MPAndroidChart v2 (com.github.PhilJay:MPAndroidChart v2.1.x), not served here.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/**
 * Unlike MPAndroidChart, the stub chart never calls these.
 */
public interface OnChartGestureListener {
    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    void onChartTranslate(MotionEvent me, float dX, float dY);
}
