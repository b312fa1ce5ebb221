// Stand-in for MPAndroidChart v2 (com.github.PhilJay:MPAndroidChart v2.1.x), not served here.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Draws each data set of its LineData as a line with circles at the entries, over a grid with a
 * left and right y axis, an x axis with the x labels, a legend and a description.
 */
public class LineChart extends View {

    private LineData mData;

    private String mDescription = "Description";

    private String mNoDataText = "No chart data available.";

    private String mNoDataTextDescription;

    private boolean mHighlightEnabled = true;

    private boolean mTouchEnabled = true;

    private boolean mDragEnabled = true;

    private boolean mScaleEnabled = true;

    private boolean mPinchZoom = false;

    private boolean mHighlightIndicatorEnabled = true;

    private boolean mDrawGridBackground = true;

    private final Legend mLegend = new Legend();

    private final XAxis mXAxis = new XAxis();

    private final YAxis mAxisLeft = new YAxis();

    private final YAxis mAxisRight = new YAxis();

    /** Share of the x range drawn so far (animateX); 1 draws everything. */
    private float mPhaseX = 1f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mDensity;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    /** A second line of text shown under the no-data text. */
    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    /**
     * This switch and the touch, drag, scale, pinch-zoom and highlight-indicator switches below
     * are only stored and never read. This stub handles no touch, so the chart never drags, zooms
     * or highlights a value. MPAndroidChart's chart reacts to these gestures by default.
     */
    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
        mHighlightIndicatorEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Draws the lines from left to right over the given time.
     */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float dp(float value) {
        return value * mDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setTextSize(dp(10));
        mPaint.setTextAlign(Paint.Align.CENTER);

        if (mData == null || mData.getDataSets() == null || mData.getDataSets().isEmpty()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            if (mNoDataTextDescription != null && mNoDataTextDescription.length() > 0)
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f + dp(14), mPaint);
            return;
        }

        List<String> xVals = mData.getXVals();
        List<LineDataSet> sets = mData.getDataSets();

        // value range of the left axis
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (LineDataSet set : sets) {
            for (Entry e : set.getYVals()) {
                yMin = Math.min(yMin, e.getVal());
                yMax = Math.max(yMax, e.getVal());
            }
        }
        if (yMin > yMax) {
            yMin = 0f;
            yMax = 1f;
        }
        if (mAxisLeft.isStartAtZeroEnabled())
            yMin = Math.min(0f, yMin);
        if (yMax == yMin)
            yMax = yMin + 1f;

        // content area, leaving room for labels and legend
        float left = getPaddingLeft() + (mAxisLeft.isEnabled() ? dp(32) : dp(8));
        float right = getWidth() - getPaddingRight() - (mAxisRight.isEnabled() ? dp(32) : dp(8));
        float top = getPaddingTop() + dp(8);
        float bottom = getHeight() - getPaddingBottom() - (mLegend.isEnabled() ? dp(24) : dp(8));
        boolean xLabelsOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        if (mXAxis.isEnabled()) {
            if (xLabelsOnTop)
                top += dp(14);
            else
                bottom -= dp(14);
        }
        if (right <= left || bottom <= top)
            return;

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, mPaint);
        }

        int xCount = Math.max(xVals == null ? 0 : xVals.size(), 1);
        float xStep = xCount > 1 ? (right - left) / (xCount - 1) : 0f;

        drawYAxis(canvas, mAxisLeft, left, right, top, bottom, yMin, yMax, true);
        drawYAxis(canvas, mAxisRight, left, right, top, bottom, yMin, yMax, false);

        if (mXAxis.isEnabled()) {
            mPaint.setStrokeWidth(dp(1));
            for (int i = 0; i < xCount && xVals != null && i < xVals.size(); i++) {
                float x = left + i * xStep;
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(Color.GRAY);
                    canvas.drawLine(x, top, x, bottom, mPaint);
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.BLACK);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(xVals.get(i), x, xLabelsOnTop ? top - dp(4) : bottom + dp(12), mPaint);
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(Color.GRAY);
                float y = xLabelsOnTop ? top : bottom;
                canvas.drawLine(left, y, right, y, mPaint);
            }
        }

        // the lines, drawn up to the animated share of the x range
        float maxIndex = (xCount - 1) * mPhaseX;
        for (LineDataSet set : sets) {
            Path path = new Path();
            boolean first = true;
            mPaint.setColor(set.getColor());
            for (Entry e : set.getYVals()) {
                if (e.getXIndex() > maxIndex)
                    continue;
                float x = left + e.getXIndex() * xStep;
                float y = bottom - (e.getVal() - yMin) / (yMax - yMin) * (bottom - top);
                if (first)
                    path.moveTo(x, y);
                else
                    path.lineTo(x, y);
                first = false;
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, dp(set.getCircleSize()), mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, mPaint);
        }

        if (mLegend.isEnabled())
            drawLegend(canvas, sets, left, getHeight() - getPaddingBottom() - dp(8));

        if (mDescription != null && mDescription.length() > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.BLACK);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, right, getHeight() - getPaddingBottom() - dp(8), mPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float left, float right, float top, float bottom, float yMin, float yMax, boolean onLeft) {
        if (!axis.isEnabled())
            return;
        float x = onLeft ? left : right;
        mPaint.setStrokeWidth(dp(1));
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            // Labels are spread evenly between the raw data bounds: yMin 0, yMax 7 and 6 labels
            // give 0.0, 1.4, 2.8 and so on up to 7.0. MPAndroidChart instead rounds the interval
            // between labels to a readable step.
            float value = yMin + i * (yMax - yMin) / (count - 1);
            float y = bottom - i * (bottom - top) / (count - 1);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.GRAY);
                canvas.drawLine(left, y, right, y, mPaint);
            }
            if (i == count - 1 && !axis.isDrawTopYLabelEntryEnabled())
                continue;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.BLACK);
            mPaint.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            String label = String.format(java.util.Locale.getDefault(), "%.1f", value);
            canvas.drawText(label, onLeft ? x - dp(4) : x + dp(4), y + dp(3), mPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(x, top, x, bottom, mPaint);
        }
    }

    private void drawLegend(Canvas canvas, List<LineDataSet> sets, float x, float baseline) {
        mPaint.setTextAlign(Paint.Align.LEFT);
        float formSize = dp(8);
        for (LineDataSet set : sets) {
            mPaint.setColor(set.getColor());
            float centerY = baseline - formSize / 2f;
            switch (mLegend.getForm()) {
                case LINE:
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(dp(3));
                    canvas.drawLine(x, centerY, x + formSize, centerY, mPaint);
                    break;
                case CIRCLE:
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x + formSize / 2f, centerY, formSize / 2f, mPaint);
                    break;
                default:
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x, baseline - formSize, x + formSize, baseline, mPaint);
                    break;
            }
            x += formSize + dp(4);
            String label = set.getLabel() == null ? "" : set.getLabel();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.BLACK);
            canvas.drawText(label, x, baseline, mPaint);
            x += mPaint.measureText(label) + dp(10);
        }
    }
}
