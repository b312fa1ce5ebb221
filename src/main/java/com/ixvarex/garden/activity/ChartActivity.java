/*
 * Builds the chart series of one plant and hands them to PlantChartsFragment, which reads entries,
 * daysDifferences and the plant id from this activity. loadEntries reads the plant's logs and
 * light measures and takes the earliest dated one as day zero. It sorts both lists by time and
 * feeds every field through addEntry, which turns each timestamp into a whole-day count. The
 * series are filled once in onCreate, before the fragment is added.
 */
package com.ixvarex.garden.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.data.Entry;
import com.ixvarex.garden.R;
import com.ixvarex.garden.fragment.PlantChartsFragment;
import com.ixvarex.garden.stock.LogC;
import com.ixvarex.garden.stock.MeasureC;

import app.database.LogDatabaseHelper;
import app.database.MeasureDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Charts of one plant (extra PLANT_ID) over time: the sizes and counts of its logs and its light
 * measures. The x value of each point is the number of days since the plant's first log or measure.
 */
public class ChartActivity extends AppCompatActivity implements PlantChartsFragment.Listener {

    static final String TAG = "ChartActivity";

    /**
     * Points per series; the keys are the series tags of ChartControlCard.
     */
    public HashMap<String, ArrayList<Entry>> entries = new HashMap<>();
    /**
     * Per series, the day of its last point.
     */
    public HashMap<String, Integer> daysDifferences = new HashMap<>();
    String plantId;

    @Override
    public String getPlantId() {
        // The fragment asks for the id through PlantChartsFragment.Listener.
        return plantId;
    }

    /**
     * An empty value adds no point.
     */
    void addEntry(String key, long firstMillis, String millis, String value) {
        // A missing or empty field leaves a gap in that series only; the other series of the same
        // log still get their points.
        if (value == null || value.matches(""))
            return;
        // The time since day zero is truncated to whole days; for example, a log 1.5 days
        // (129,600,000 ms) after the first gives day 1.
        Integer day = (int) TimeUnit.MILLISECONDS.toDays(Long.parseLong(millis) - firstMillis);
        // A series is created at its first point, so a field that is empty in every log has no key
        // at all.
        if (!entries.containsKey(key))
            entries.put(key, new ArrayList<Entry>());
        entries.get(key).add(new Entry(Float.parseFloat(value), day));
        // This is overwritten on each point; since callers feed points in time order, the last
        // value written is the latest day of the series.
        daysDifferences.put(key, day);
    }

    /**
     * Logs and measures are sorted by time so every series runs left to right.
     */
    void loadEntries() {
        List<LogC> logs = LogDatabaseHelper.getInstance(this).getAllLogsByPlantId(plantId);
        List<MeasureC> measures = MeasureDatabaseHelper.getInstance(this).getAllMeasuresByPlantIdAndName(plantId, "LIGHT");
        List<LogC> datedLogs = new ArrayList<>();
        // Starts at Long.MAX_VALUE so the first date read becomes the minimum; with no dated logs
        // and no measures, no point is ever added, so the value is never used.
        long firstMillis = Long.MAX_VALUE;
        for (LogC log : logs) {
            // Logs without a date are left out of both day zero and the series.
            if (!log.getDate().matches("")) {
                datedLogs.add(log);
                firstMillis = Math.min(firstMillis, Long.parseLong(log.getDate()));
            }
        }
        // Every light measure can set day zero, so a measure older than all logs starts the x
        // axis.
        for (MeasureC measure : measures)
            firstMillis = Math.min(firstMillis, Long.parseLong(measure.getTimeInMillis()));
        Collections.sort(datedLogs, new Comparator<LogC>() {
            @Override
            public int compare(LogC l1, LogC l2) {
                return Long.valueOf(l1.getDate()).compareTo(Long.valueOf(l2.getDate()));
            }
        });
        Collections.sort(measures, new Comparator<MeasureC>() {
            @Override
            public int compare(MeasureC m1, MeasureC m2) {
                return Long.valueOf(m1.getTimeInMillis()).compareTo(Long.valueOf(m2.getTimeInMillis()));
            }
        });
        // Each dated log adds up to five points, one per filled field.
        for (LogC log : datedLogs) {
            addEntry("Height", firstMillis, log.getDate(), log.getHeight());
            addEntry("Width", firstMillis, log.getDate(), log.getWidth());
            addEntry("Leafs", firstMillis, log.getDate(), log.getLeafs());
            addEntry("Flowers", firstMillis, log.getDate(), log.getFlowers());
            addEntry("Fruits", firstMillis, log.getDate(), log.getFruits());
        }
        for (MeasureC measure : measures)
            addEntry("Light", firstMillis, measure.getTimeInMillis(), measure.getValue());
        Log.d(TAG, "loadEntries: logs=" + datedLogs.size() + " measures=" + measures.size() + " series=" + entries.keySet());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        plantId = getIntent().getStringExtra("PLANT_ID");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The series must be filled before the fragment is added, because the fragment reads them
        // from this activity.
        loadEntries();
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PlantChartsFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
