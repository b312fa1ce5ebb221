package com.ixvarex.garden;

import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;

import com.ixvarex.garden.activity.IapApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.database.LogDatabaseHelper;
import app.database.MeasureDatabaseHelper;
import app.database.NotificationDatabaseHelper;
import app.database.PlantDatabaseHandler;
import app.database.UserNotesDatabaseHandler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the tests share. installProviders does what the system does for the app and Robolectric leaves
 * out: it creates the manifest's content providers.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void installProviders() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clears what outlives a test's application: the database helpers are app singletons (closed, so the next
     * getInstance opens this test's files), FileProvider caches its roots (each test has its own storage folder)
     * and hasRemoveAds is a static flag only a purchase sets.
     */
    public static void resetApp() throws Exception {
        for (Class<?> helper : new Class<?>[]{PlantDatabaseHandler.class, NotificationDatabaseHelper.class,
                MeasureDatabaseHelper.class, LogDatabaseHelper.class, UserNotesDatabaseHandler.class}) {
            for (Field field : helper.getDeclaredFields()) {
                if (field.getType() == helper) {
                    field.setAccessible(true);
                    if (field.get(null) != null) {
                        ((SQLiteOpenHelper) field.get(null)).close();
                    }
                    field.set(null, null);
                }
            }
        }
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field removeAds = IapApplication.class.getDeclaredField("removeAdsPurchased");
        removeAds.setAccessible(true);
        removeAds.setBoolean(null, false);
    }

    /** Idles the main looper half a second on, for what the screens post with a delay. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** True when view or a view under it shows exactly this text. */
    public static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void clickPreference(PreferenceActivity screen, String key) {
        ListView items = screen.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            Object item = items.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                items.performItemClick(null, i, i);
            }
        }
    }

    public static ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }
}
