/*
 * Exercises PlantDetailActivity for one stored plant, Basil: the Light tab's hourly light averages
 * fed by a shadowed light sensor, the ChartActivity started from its menu, and the CSV export of
 * the plant's logs, which depends on a purchase. setUp resets the app and installs providers
 * before storing the plant, so every test starts from that single plant id. tearDown resets
 * StoreAccount so an owned product does not carry into the next test. The helpers write logs and
 * LIGHT measures directly through the database helpers before the screen opens, and settle after
 * opening so views reflect those rows. NATIVE graphics mode lets countColour read real drawn
 * pixels off the chart.
 */
package com.ixvarex.garden;

import static com.ixvarex.garden.TestSupport.settle;
import static com.ixvarex.garden.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.StoreAccount;
import com.github.mikephil.charting.charts.LineChart;
import com.ixvarex.garden.activity.ChartActivity;
import com.ixvarex.garden.activity.PlantDetailActivity;
import com.ixvarex.garden.stock.LogC;
import com.ixvarex.garden.stock.MeasureC;
import com.ixvarex.garden.stock.PlantC;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.database.LogDatabaseHelper;
import app.database.MeasureDatabaseHelper;
import app.database.PlantDatabaseHandler;

/**
 * A plant's light measures on the Light tab, its chart and the CSV export of the logs, all started
 * from PlantDetailActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightChartExportTest {

    private Application app;
    private String plantId;
    /**
     * This field is set only by installLightSensor, and senseLight sends events for it, so
     * senseLight needs installLightSensor to run first.
     */
    private Sensor lightSensor;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.installProviders();
        app = ApplicationProvider.getApplicationContext();
        PlantC plant = new PlantC();
        plant.setName("Basil");
        plantId = String.valueOf(PlantDatabaseHandler.getInstance(app).addPlant(plant));
    }

    @After
    public void tearDown() {
        StoreAccount.reset();
    }

    /** The phone has a light sensor. */
    void installLightSensor() {
        // The sensor is registered with the SensorManager shadow and the light feature flag is
        // declared. Both happen before openLightTab, so they are in place when the screen starts.
        lightSensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(lightSensor).setMaximumRange(40000f);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(lightSensor);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT, true);
    }

    /**
     * Delivers one reading of lux to the listeners registered with the SensorManager shadow. The
     * tab must already be open for its listener to receive the reading.
     */
    void senseLight(float lux) {
        shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(lightSensor).setValues(new float[]{lux}).setTimestamp(1L).build());
    }

    /**
     * The date is stored as epoch milliseconds in a string, daysAgo days before now. The note
     * "grew to <height>" is the text the CSV test looks for in each exported row.
     */
    void addLog(int daysAgo, String height) {
        LogC log = new LogC();
        log.setPlantId(plantId);
        log.setDate(String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo)));
        log.setHeight(height);
        log.setUserNote("grew to " + height);
        LogDatabaseHelper.getInstance(app).addLog(log);
    }

    /**
     * Stores one LIGHT row for yesterday at the given hour. As the first test's numbers show,
     * value is the hour's average and count is how many readings went into it.
     */
    void addLightMeasure(int hour, String value, String count) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, -1);
        time.set(Calendar.HOUR_OF_DAY, hour);
        MeasureC measure = new MeasureC();
        measure.setName("LIGHT");
        measure.setValue(value);
        measure.setTimeInMillis(String.valueOf(time.getTimeInMillis()));
        measure.setHour(String.valueOf(hour));
        measure.setSeason("Season");
        measure.setUpdateCnt(count);
        measure.setUserNote("");
        measure.setPlantId(plantId);
        MeasureDatabaseHelper.getInstance(app).addMeasure(measure);
    }

    List<MeasureC> lightRows() {
        return MeasureDatabaseHelper.getInstance(app).getAllMeasuresByPlantIdAndName(plantId, "LIGHT");
    }

    /**
     * setup creates, starts and resumes the screen, then settle runs pending work so the tabs and
     * toolbar menu exist before the tests touch them.
     */
    PlantDetailActivity openPlant() {
        Intent intent = new Intent(app, PlantDetailActivity.class);
        intent.putExtra("CARD_NUMBER", 0);
        intent.putExtra("PLANT_ID", plantId);
        intent.putExtra("PLANT_NAME", "Basil");
        PlantDetailActivity detail = Robolectric.buildActivity(PlantDetailActivity.class, intent).setup().get();
        settle();
        return detail;
    }

    /**
     * The pager must have exactly three pages. Index 2 is the Light tab, and its card holds the
     * add button and the light text views.
     */
    View openLightTab() {
        PlantDetailActivity detail = openPlant();
        assertEquals(3, detail.pager.getAdapter().getCount());
        detail.pager.setCurrentItem(2);
        settle();
        return detail.findViewById(R.id.measureControlCardView);
    }

    /** Taps an item of the screen's toolbar menu, which must be showing. */
    static void tapMenu(PlantDetailActivity detail, int id) {
        // Asserting visibility first makes the test fail on a hidden item rather than firing its
        // action anyway.
        MenuItem item = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(id);
        assertTrue(item.isVisible());
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void lightReadingsAreStoredAsHourlyAveragesAndShown() {
        installLightSensor();
        // The seeded hours avoid the current hour, so they stay separate from the row the new
        // readings create. At 9 o'clock the morning row moves to 10, and at 14 the afternoon row
        // moves to 15.
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        addLightMeasure(now == 9 ? 10 : 9, "100.0", "3");
        addLightMeasure(now == 14 ? 15 : 14, "500.0", "1");
        String medium = app.getString(R.string.medium_light);

        View card = openLightTab();

        assertEquals(medium + ", 100 LX", text(card, R.id.morningTV));
        assertEquals(medium + ", 500 LX", text(card, R.id.afterNoonTV));
        // The tab averages the hourly values without weighting by count: (100 + 500) / 2 = 300.
        // Weighting by the counts 3 and 1 would give 200.
        assertEquals(medium + ", 300 LX", text(card, R.id.avgNumberSecTitleTV));

        senseLight(250f);
        card.findViewById(R.id.addBtn).performClick();
        assertEquals("Now - " + medium + ", 250 LX", text(card, R.id.currentMeasureTV));
        // The current hour joins as a third value: (100 + 500 + 250) / 3 = 283.3, shown as 283.
        assertEquals(medium + ", 283 LX", text(card, R.id.avgNumberSecTitleTV));
        senseLight(350f);
        // The second reading falls in the same hour, so it updates that hour's row instead of
        // adding a new one.
        card.findViewById(R.id.addBtn).performClick();

        List<MeasureC> rows = lightRows();
        assertEquals(3, rows.size());
        // Index 2 is this hour's row, after the two seeded ones. Its value is (250 + 350) / 2 =
        // 300 with count 2, and the tab average returns to (100 + 500 + 300) / 3 = 300.
        MeasureC thisHour = rows.get(2);
        assertEquals(String.valueOf(now), thisHour.getHour());
        assertEquals("300.0", thisHour.getValue());
        assertEquals("2", thisHour.getUpdateCnt());
        assertEquals(medium + ", 300 LX", text(card, R.id.avgNumberSecTitleTV));
    }

    @Test
    public void measuringBeforeAnyReadingShowsErrorAndStoresNothing() {
        installLightSensor();
        View card = openLightTab();

        // No sensor event has arrived, so the button has no reading to store and must show the
        // error instead.
        card.findViewById(R.id.addBtn).performClick();
        settle();

        TextView snackbar = card.getRootView().findViewById(R.id.snackbar_text);
        assertEquals("Error", snackbar.getText().toString());
        assertEquals(0, lightRows().size());
        assertEquals(app.getString(R.string.unknown), text(card, R.id.avgNumberSecTitleTV));
    }

    /**
     * Lays the chart out at a fixed 600 by 400, draws it into a bitmap of that size, and counts
     * pixels whose ARGB value exactly equals colour. Antialiased edges in other shades are not
     * counted, so callers compare against 0 or a loose lower bound.
     */
    static int countColour(LineChart chart, int colour) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 400);
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < 600; x++)
            for (int y = 0; y < 400; y++)
                if (bitmap.getPixel(x, y) == colour)
                    count++;
        return count;
    }

    @Test
    public void chartDrawsMeasuresAsLinesThatCanBeSwitchedOff() {
        addLog(10, "5");
        addLog(5, "9");
        addLog(1, "14");
        PlantDetailActivity detail = openPlant();

        tapMenu(detail, R.id.action_plant_chart);

        Intent chartIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChartActivity.class.getName(), chartIntent.getComponent().getClassName());
        assertEquals(plantId, chartIntent.getStringExtra("PLANT_ID"));
        ChartActivity chartScreen = Robolectric.buildActivity(ChartActivity.class, chartIntent).setup().get();
        settle();
        LineChart chart = chartScreen.findViewById(R.id.chart);
        // Pixels of this exact colour must be absent while the height series is switched off.
        int heightColour = 0xFF0099CC;
        assertEquals(0, countColour(chart, heightColour));

        // cb1 toggles the height series. Checked, it must cover more than 100 pixels; unchecked
        // again, none may remain.
        chartScreen.findViewById(R.id.cb1).performClick();
        settle();
        assertTrue(countColour(chart, heightColour) > 100);

        chartScreen.findViewById(R.id.cb1).performClick();
        settle();
        assertEquals(0, countColour(chart, heightColour));
    }

    @Test
    public void exportWithoutPurchaseOffersIt() {
        addLog(3, "5");
        addLog(1, "9");
        PlantDetailActivity detail = openPlant();
        // The log is cleared so the BillingClient scan below sees only messages produced by this
        // tap.
        ShadowLog.clear();

        tapMenu(detail, R.id.exportSql2File);
        settle();

        // Without the purchase, no confirmation dialog opens. Instead, a BillingClient log message
        // must mention the "export2file" product, and no CSV folder may appear.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        boolean offered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingClient"))
            offered |= item.msg.contains("export2file");
        assertTrue(offered);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Garden_planner/csv").exists());
    }

    @Test
    public void exportWhenOwnedWritesCsvOfTheLogs() throws Exception {
        StoreAccount.own("export2file", false);
        // AsyncTask work runs directly on the calling thread, so the export has finished by the
        // time settle returns and the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        addLog(3, "5");
        addLog(1, "9");
        PlantDetailActivity detail = openPlant();

        tapMenu(detail, R.id.exportSql2File);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation title counts the plant's logs, here the two added above.
        assertTrue(shadowOf(confirm).getTitle().toString().endsWith("(2 logs)"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals("Export successful!", ShadowToast.getTextOfLatestToast());
        File[] files = new File(Environment.getExternalStorageDirectory(), "Garden_planner/csv").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("garden_planner") && files[0].getName().endsWith(".csv"));
        // The first CSV line is the plant name and the second is the header. The logs follow
        // oldest first: the one from 3 days ago, then the one from 1 day ago.
        List<String> lines = Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
        assertEquals("Basil", lines.get(0));
        assertTrue(lines.get(1).contains("\"HEIGHT\""));
        assertTrue(lines.get(2).contains("grew to 5"));
        assertTrue(lines.get(3).contains("grew to 9"));
    }
}
