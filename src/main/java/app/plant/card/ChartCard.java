/*
 * Draws plant measurement series as a line chart inside a cardslib card. When the card's views are
 * bound, it takes the series selection from the data source, finds the chart view and configures
 * touch, data, axes and legend. createChartData turns each selected series into a coloured
 * LineDataSet and sizes the x axis to fit them. setSelectedSeries and refreshChart rebuild the
 * data from the same source without touching the touch settings, and the chart listener methods
 * all do nothing.
 */
package app.plant.card;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.ixvarex.garden.R;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Line chart card fed by a ChartDataSource and filtered by a per-series selection. The data source
 * must be set before setupInnerViewElements runs, because it reads the selection from it.
 */
public class ChartCard extends Card implements OnChartValueSelectedListener, OnChartGestureListener {


    /**
     * Reassigned from the bound card view in both setupInnerViewElements and refreshChart.
     */
    public LineChart chart;

    ChartDataSource dataSource=null;
    /**
     * Every key in the data entry map must have an entry here, because createChartData unboxes the
     * lookup and a missing key throws NullPointerException.
     */
    HashMap<String, Boolean> selectedSeries=null;

    public interface ChartDataSource {
        HashMap<String, ArrayList<Entry> > getDataEntryMap();
        HashMap<String, Integer> getCountMap();
        HashMap<String, Boolean> getSeriesSelection();

    }


    public ChartCard(Context context, String title) {
        this(context, R.layout.card_charts, title);
    }

    public ChartCard(Context context, int resourceId, String title) {
        super(context, resourceId);
        initializeChart();
    }

    /**
     * Colours are fixed for Height, Width, Leafs, Flowers and Fruits, and other selected keys keep
     * the library's default colour. The method returns null whenever the count map is empty, even
     * if some sets were built. Otherwise max is the largest count plus one, raised to the longest
     * set's length if that is bigger. For example, counts {3, 5} with sets of 4 and 7 entries give
     * max 7 and labels "0" to "6".
     */
    private LineData createChartData() {
        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet> ();

        HashMap<String, ArrayList<Entry>> dataEntryMap= dataSource.getDataEntryMap();

        Log.d(TAG,"dataEntryMap size ="+dataEntryMap.size());

        for (String key : dataEntryMap.keySet()) {
            if(selectedSeries.get(key)) {
                ArrayList<Entry> val = dataEntryMap.get(key);
                LineDataSet set = new LineDataSet(val, key);
                set.setLineWidth(3f);
                set.setCircleSize(5f);

                if (key.matches("Height")) set.setColor(Color.parseColor("#FF0099CC"));
                else if (key.matches("Width")) set.setColor(Color.parseColor("#FFCC0000"));
                else if (key.matches("Leafs")) set.setColor(Color.parseColor("#FF669900"));
                else if (key.matches("Flowers")) set.setColor(Color.parseColor("#FF9933CC"));
                else if (key.matches("Fruits")) set.setColor(Color.parseColor("#FFFF8800"));
                sets.add(set);
            } // if selected series
        }

        // the x axis covers the largest count or number of entries
        ArrayList<Integer> count_l = new ArrayList<>();
        HashMap<String, Integer> map = dataSource.getCountMap();
        for (String key : map.keySet())
            count_l.add(map.get(key));
        ArrayList<Integer> nof_entries_l = new ArrayList<Integer>();
        for (LineDataSet set : sets)
            nof_entries_l.add(set.getYVals().size());

        if (!count_l.isEmpty()) {
            if (sets.size() ==1)
                Log.d(TAG,"count_l.size="+count_l.size()+"   sets.size()"+sets.size()+"   sets[0]"+sets.get(0).getYVals());
            Log.d(TAG, "nof_entries_l =" + nof_entries_l.size());
            Integer max = Collections.max(count_l) + 1;
            Log.d(TAG, "max=" + max);
            if (nof_entries_l.size()>0) {
                Integer max_nof_entries = Collections.max(nof_entries_l);

                Log.d(TAG, "max_nof_entries=" + max_nof_entries);
                if (max_nof_entries>max)
                    max=max_nof_entries;
            }

            //create the list of labels (values for x axis)
            ArrayList<String> xVals = new ArrayList<String>();
            for (Integer num = 0; num < max; ++num)
                xVals.add(num.toString());

            // create a data object with the datasets
            LineData data = new LineData(xVals, sets);

            return data;
        } else {
            return null;
        }

    } //createChartData

    private void initializeChart() {
        setExpanded(false);
        setShadow(false);
    }

    /**
     * Loads the data into the chart
     */
    private void setChartData(){
        //chart Data
        if (dataSource.getDataEntryMap()!= null) {
            // A null result leaves the chart showing whatever data it already had.
            LineData data = createChartData();
            if (data != null)
            {
                chart.setData(data);
            }
            else
                Log.d(TAG,"data==null");
        } else
            Log.d(TAG,"getDataEntryMap==null");

    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        // The selection is read only here and in setSelectedSeries, so it must be in place before
        // data is built.
        selectedSeries=dataSource.getSeriesSelection();

        // find chart ref and configure it
        chart = (LineChart) ((View)getCardView()).findViewById(R.id.chart);

        configureChart();

        setChartAxis();
    } // init chart


    /**
     * setChartAxis runs here and again in setupInnerViewElements right after, applying the same settings both times.
     */
    void  configureChart() {

        chart.setDescription("");
        //Text to be displayed when no data is available to be visualized.
        chart.setNoDataTextDescription(mContext.getString(R.string.need_data_for_chart));

        // Highlighting, touch, drag, scale and pinch zoom are all enabled, but the highlight
        // indicator is not drawn.
        chart.setHighlightEnabled(true);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(true);
        chart.setHighlightIndicatorEnabled(false);

        setChartData();
        // no description text
        chart.setDescription("");
        chart.setDrawGridBackground(false);

        setChartAxis();

        // get the legend
        Legend l = chart.getLegend();
        if (l!=null)
            // modify the legend ...
            l.setForm(Legend.LegendForm.LINE);
        // Forces a redraw so the new data, axes and legend appear.
        chart.invalidate();

    }

    /**
     * Repeats configureChart's data, axis and legend steps but leaves the touch settings alone.
     * animateX(0) runs a zero-length animation, so the new data appears at once.
     */
    public void refreshChart() {

        // find chart ref and configure it
        chart = (LineChart) ((View)getCardView()).findViewById(R.id.chart);

        setChartData();
        // no description text
        chart.setDescription("");
        chart.setDrawGridBackground(false);
        setChartAxis();
        chart.animateX(0);
        Legend l = chart.getLegend();
        if (l!=null)
            // modify the legend ...
            l.setForm(Legend.LegendForm.LINE);
        chart.invalidate();

    }


    /**
     * Only the left axis is shown, with six labels and its range starting at zero. The x axis
     * labels sit along the bottom.
     */
    void setChartAxis () {
        Log.d(TAG,"setChartAxis");

        // configure axis
        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setLabelCount(6);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawGridLines(true);

        YAxis rightAxis =  chart.getAxisRight();
        rightAxis.setEnabled(false);
    }


    /**
     * Redraws immediately, so the card must already be bound to its view and dataSource must be
     * set.
     */
    public void setSelectedSeries( HashMap<String, Boolean>  selected) {
        selectedSeries=selected;
        refreshChart();
    }


    public void setDataSource(ChartDataSource dataSource) {
        this.dataSource = dataSource;
    }

    // chart listeners, all no-ops

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }
} // class //
