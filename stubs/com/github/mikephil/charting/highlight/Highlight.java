// Stand-in for MPAndroidChart v2 (com.github.PhilJay:MPAndroidChart v2.1.x), not served here.
package com.github.mikephil.charting.highlight;

/**
 * A highlighted value of a chart (only passed to OnChartValueSelectedListener).
 */
public class Highlight {
}
