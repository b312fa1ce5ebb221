/*
 * Exercises reminders end to end under Robolectric. It covers stored NotificationC rows shown as
 * cards on PlantDetailActivity, and the add and edit screen AddNotificationActivity driven through
 * its pickers. It also covers alarms on the shadow AlarmManager fired into posted notifications.
 * Each test gets the state TestSupport.resetApp leaves, one plant named Basil, and a default time
 * zone of UTC, which tearDown restores. reminder() builds a row, store() saves it, and schedule()
 * also arms it through ToolsManager.setNotification. onlyAlarm and fire then read and trigger the
 * single alarm. Times are compared to the minute or within 60000 ms, because the app and the test
 * read the clock at different moments.
 */
package com.ixvarex.garden;

import static com.ixvarex.garden.TestSupport.clickPreference;
import static com.ixvarex.garden.TestSupport.onlyAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialPickerLayout;
import com.ixvarex.garden.activity.AddNotificationActivity;
import com.ixvarex.garden.activity.MainActivity;
import com.ixvarex.garden.activity.PlantDetailActivity;
import com.ixvarex.garden.activity.SettingsActivity;
import com.ixvarex.garden.stock.NotificationC;
import com.ixvarex.garden.stock.PlantC;
import com.ixvarex.tools.NotificationServiceC;
import com.ixvarex.tools.ToolsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.database.NotificationDatabaseHelper;
import app.database.PlantDatabaseHandler;

/**
 * Reminders end to end: the plant's reminder list, adding, editing and
 * deleting a reminder, and the alarm firing into a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * One day in milliseconds, 86,400,000. It is long so that sums with currentTimeMillis and
     * multiples such as 3 * DAY stay in long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private Context context;
    private AlarmManager alarmManager;
    private String plantId;
    /**
     * The zone in force before the test, put back in tearDown.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        TestSupport.installProviders();
        zone = TimeZone.getDefault();
        // UTC has no daylight saving, so DAY-based offsets and hour-of-day checks cannot shift by
        // an hour across a clock change.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        context = ApplicationProvider.getApplicationContext();
        // resetApp runs before the plant is added so the new plant is not wiped along with the
        // earlier state.
        TestSupport.resetApp();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PlantC plant = new PlantC();
        plant.setName("Basil");
        // The plant's row id, as a string, links every reminder built here to Basil and is passed
        // to the plant screen.
        plantId = PlantDatabaseHandler.getInstance(context).addPlant(plant).toString();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
        TimeZone.setDefault(zone);
    }

    /**
     * The tall h1200dp screen leaves room for all three cards. RecyclerView creates child views
     * only for visible rows, so getChildCount counts only what fits.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void plantScreenListsEachReminderWithItsState() {
        long now = System.currentTimeMillis();
        // The reminder() arguments are action, item1, period position (0 days, 1 weeks, 2 months,
        // per the card texts), count, time, enabled and until. Water has a next alarm three days
        // ahead, so its card reads Next.
        NotificationC next = reminder("Water", "0", "0", "2", "08:00", "T", "");
        next.setNextAlarmDate(String.valueOf(now + 3 * DAY));
        store(next);
        // Fertilize is stored disabled with "F", so its card says Disabled whatever its schedule.
        store(reminder("Fertilize", "1", "1", "1", "09:15", "F", ""));
        // Prune's until date is a day in the past, so its card reads Expired.
        store(reminder("Prune", "6", "2", "3", "18:45", "F", String.valueOf(now - DAY)));

        RecyclerView list = openPlant().findViewById(R.id.notificationCardRV);

        assertEquals(3, list.getChildCount());
        // Cards appear in insertion order. The title joins action, count, period name (plural past
        // 1) and hour, as in "every 3 Months".
        assertCard(list.getChildAt(0), "Water every 2 Days at 08:00", "Next: ");
        assertCard(list.getChildAt(1), "Fertilize every 1 Week at 09:15", "Disabled");
        assertCard(list.getChildAt(2), "Prune every 3 Months at 18:45", "Expired");
    }

    @Test
    public void addReminderStoresItAndSetsItsAlarm() {
        PlantDetailActivity plantScreen = openPlant();
        // The floating button starts AddNotificationActivity. Robolectric only records the intent,
        // so the test builds the screen from it.
        plantScreen.findViewById(R.id.notificationListFab).performClick();
        Intent add = shadowOf(plantScreen).getNextStartedActivity();
        assertEquals(AddNotificationActivity.class.getName(), add.getComponent().getClassName());
        AddNotificationActivity addScreen = Robolectric.buildActivity(AddNotificationActivity.class, add).setup().get();
        TestSupport.idle();

        addScreen.findViewById(R.id.actionIB2).performClick();              // Fertilize
        // tap sends real touch events rather than performClick, because performClick skips any
        // touch listener on the view.
        tap(addScreen.findViewById(R.id.daysCircleBtn));                    // every 2
        ((Spinner) addScreen.findViewById(R.id.periodSpinner)).setSelection(1); // weeks
        TestSupport.idle();
        addScreen.findViewById(R.id.mondayBtn).performClick();
        pickTime(addScreen, 7, 30);
        // The start is ten days ahead, so the expected alarm is the first Monday at 07:30 after
        // that day.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 10);
        ((Spinner) addScreen.findViewById(R.id.startSpinner)).setSelection(1); // start on a date
        TestSupport.idle();
        pickDate(addScreen, R.id.startDateTV, start);
        ((Spinner) addScreen.findViewById(R.id.untilSpinner)).setSelection(1); // until 1/1 two years on
        ((EditText) addScreen.findViewById(R.id.userNotificationNoteET)).setText("feed well");
        TestSupport.idle();
        // The toolbar's add item saves the reminder and finishes the screen.
        shadowOf(addScreen).clickMenuItem(R.id.action_add_notification);
        TestSupport.idle();

        assertTrue(addScreen.isFinishing());
        List<NotificationC> rows = NotificationDatabaseHelper.getInstance(context).getAllNotificationsByPlantId(plantId);
        assertEquals(1, rows.size());
        NotificationC row = rows.get(0);
        assertEquals("Fertilize every 2 Weeks at 07:30", row.describeRepeat(context));
        // The Monday button is stored as day "1".
        assertEquals("1", row.getNotificationDay2());
        assertEquals("T", row.getIsEnabled());
        assertEquals("Basil", row.getPlantName());
        assertEquals("feed well", row.getUserNote());
        Calendar until = Calendar.getInstance();
        // untilDate is stored as epoch milliseconds in a string.
        until.setTimeInMillis(Long.parseLong(row.getUntilDate()));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 2, until.get(Calendar.YEAR));
        assertEquals(1, until.get(Calendar.DAY_OF_YEAR));
        // the time picked is remembered for the next reminder
        assertEquals("7", context.getSharedPreferences("MyApp_Settings", 0).getString("DEFAULT_NOTIF_HR", null));

        ScheduledAlarm alarm = onlyAlarm();
        // Dividing by 60000 compares to the minute, which drops any seconds the two sides set
        // differently. For example, if start falls on a Friday, the alarm is the Monday three days
        // later at 07:30.
        assertEquals(firstMondayAt(start, 7, 30) / 60000, alarm.triggerAtTime / 60000);
        // nextAlarmDate holds the exact trigger time, so the card and the alarm agree.
        assertEquals(row.getNextAlarmDate(), String.valueOf(alarm.triggerAtTime));
        // The alarm's saved intent targets NotificationServiceC and carries the reminder's row id
        // under NotificationId.
        Intent fire = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.ixvarex.tools.NotificationServiceC", fire.getAction());
        assertEquals(NotificationServiceC.class.getName(), fire.getComponent().getClassName());
        assertEquals(row.getId(), fire.getStringExtra("NotificationId"));
        assertTrue(fire.getBooleanExtra("notificationEn", false));
    }

    @Test
    public void anUntilDateInThePastLocksTheReminderOff() {
        AddNotificationActivity addScreen = openAddScreen();
        ((Spinner) addScreen.findViewById(R.id.untilSpinner)).setSelection(1);
        TestSupport.idle();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        pickDate(addScreen, R.id.untilDateTV, yesterday);

        // A past until date turns the switch off and makes it unclickable, so this reminder cannot
        // be switched back on here.
        Switch enabled = addScreen.findViewById(R.id.switch1);
        assertFalse(enabled.isChecked());
        assertFalse(enabled.isClickable());
        assertEquals(context.getString(R.string.until_date_is_expired), enabled.getError().toString());
        // The add button below the form saves as the menu item does. The row is stored, but
        // disabled.
        addScreen.findViewById(R.id.addBtn).performClick();
        TestSupport.idle();
        assertEquals("F", NotificationDatabaseHelper.getInstance(context).getAllNotifications().get(0).getIsEnabled());
        // No alarm at all, because the stored row is disabled.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    /** A count of 0 entered on the picker's keys is refused; no reminder is added with it. */
    @Test
    public void aCountOfZeroIsRefusedAndNotAdded() {
        AddNotificationActivity addScreen = openAddScreen();
        TextView count = addScreen.findViewById(R.id.everyXdaysTV);
        count.performClick();
        TestSupport.idle();
        // number_dialog is the tag under which the add screen shows its count picker.
        DialogFragment pickerDialog = (DialogFragment) addScreen.getSupportFragmentManager().findFragmentByTag("number_dialog");
        View picker = pickerDialog.getView();
        // This is the middle key of the picker's fourth key row, and the next check confirms that
        // it is 0.
        Button zero = picker.findViewById(com.codetroopers.betterpickers.R.id.fourth)
                .findViewById(com.codetroopers.betterpickers.R.id.key_middle);
        assertEquals("0", zero.getText().toString());
        zero.performClick();
        picker.findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        TestSupport.idle();

        // the picker (1 to 365) keeps itself open with its error; the card never hears of the 0
        TextView error = picker.findViewById(com.codetroopers.betterpickers.R.id.error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(addScreen.getString(com.codetroopers.betterpickers.R.string.min_max_error, 1, 365), error.getText().toString());
        assertTrue(pickerDialog.getDialog().isShowing());
        assertEquals("1", count.getText().toString());
        // add still stores the count the card had
        addScreen.findViewById(R.id.addBtn).performClick();
        TestSupport.idle();
        assertEquals("1", NotificationDatabaseHelper.getInstance(context).getAllNotifications().get(0).getRepeatPeriodValue());
    }

    /** A reminder left to start now stores its start time, and My plants then shows its ring. */
    @Test
    public void aReminderLeftToStartNowShowsOnMyPlants() {
        AddNotificationActivity addScreen = openAddScreen();
        // A new reminder starts with the switch on.
        assertTrue(((Switch) addScreen.findViewById(R.id.switch1)).isChecked());
        // The clock is read just before the add so that the stored start falls within a minute of
        // it.
        long added = System.currentTimeMillis();
        addScreen.findViewById(R.id.addBtn).performClick();
        TestSupport.idle();

        NotificationC row = NotificationDatabaseHelper.getInstance(context).getAllNotifications().get(0);
        // The start is stored as epoch milliseconds, and the 60000 delta allows for the clock
        // moving between the two readings.
        assertEquals(added, Long.parseLong(row.getStartAlarmDate()), 60000.0);
        // A fresh MainActivity reads the stored reminder and shows its ring frame.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.circleProgress1FL).getVisibility());
    }

    /** A start date picked and then set back to start now starts now. */
    @Test
    public void aStartDateSetBackToStartNowStartsNow() {
        AddNotificationActivity addScreen = openAddScreen();
        Spinner start = addScreen.findViewById(R.id.startSpinner);
        start.setSelection(1);
        TestSupport.idle();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 10);
        pickDate(addScreen, R.id.startDateTV, later);
        // Going back to position 0 must drop the picked date. Otherwise the start would be ten
        // days out, 864,000,000 ms, and far outside the delta below.
        start.setSelection(0);
        TestSupport.idle();
        long added = System.currentTimeMillis();
        addScreen.findViewById(R.id.addBtn).performClick();
        TestSupport.idle();

        NotificationC row = NotificationDatabaseHelper.getInstance(context).getAllNotifications().get(0);
        assertEquals(added, Long.parseLong(row.getStartAlarmDate()), 60000.0);
    }

    /** A custom action typed after a built-in one was tapped keeps its text through an edit. */
    @Test
    public void aCustomActionKeepsItsTextWhenEdited() {
        AddNotificationActivity addScreen = openAddScreen();
        addScreen.findViewById(R.id.actionIB2).performClick();               // Fertilize
        addScreen.findViewById(R.id.actionIB12).performClick();              // custom
        // The custom action asks for its text in an AlertDialog, and the positive button confirms
        // Mulch.
        AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) custom.findViewById(R.id.userCustomActionET)).setText("Mulch");
        custom.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        addScreen.findViewById(R.id.addBtn).performClick();
        TestSupport.idle();

        // openEditScreen opens the card whose title starts with Mulch.
        AddNotificationActivity editScreen = openEditScreen("Mulch");
        assertEquals("Mulch", ((TextView) editScreen.findViewById(R.id.actionTV12)).getText().toString());
        // Saving the edit unchanged must keep Mulch rather than fall back to Fertilize, which was
        // tapped first.
        editScreen.findViewById(R.id.addBtn).performClick();
        TestSupport.idle();
        assertEquals("Mulch", NotificationDatabaseHelper.getInstance(context).getAllNotifications().get(0).getUserAction());
    }

    @Test
    public void editReminderMovesItsAlarmAndDisablingCancelsIt() {
        // Every 3 days at 13:00, armed with the app's own scheduling so that there is an alarm to
        // move.
        NotificationC water = schedule(reminder("Water", "0", "0", "3", "13:00", "T", ""));
        long before = onlyAlarm().triggerAtTime;

        AddNotificationActivity editScreen = openEditScreen("Water");
        // In edit mode the add button reads Update.
        assertEquals(context.getString(R.string.Update), ((Button) editScreen.findViewById(R.id.addBtn)).getText().toString());
        tap(editScreen.findViewById(R.id.every1DayBtn));
        pickTime(editScreen, 7, 30);
        editScreen.findViewById(R.id.addBtn).performClick();
        TestSupport.idle();

        NotificationC row = NotificationDatabaseHelper.getInstance(context).getNotification(Integer.parseInt(water.getId()));
        assertEquals("Water every 1 Day at 07:30", row.describeRepeat(context));
        long after = onlyAlarm().triggerAtTime;
        assertTrue(after != before);
        // A daily 07:30 reminder rings at the next 07:30, today if that is still ahead and
        // otherwise tomorrow.
        assertEquals(todayOrTomorrowAt(7, 30) / 60000, after / 60000);

        editScreen = openEditScreen("Water");
        ((Switch) editScreen.findViewById(R.id.switch1)).performClick();
        // The switch click just before turned the reminder off. Update then stores "F" and cancels
        // its alarm.
        editScreen.findViewById(R.id.addBtn).performClick();
        TestSupport.idle();

        assertEquals("F", NotificationDatabaseHelper.getInstance(context).getNotification(Integer.parseInt(water.getId())).getIsEnabled());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void deleteReminderRemovesRowAndAlarmOnly() {
        // Water is stored first, so it gets row id 1.
        NotificationC water = schedule(reminder("Water", "0", "0", "2", "08:00", "T", ""));
        // Fertilize is category 1, the same number as the water reminder's id.
        schedule(reminder("Fertilize", "1", "0", "5", "09:00", "T", ""));
        assertEquals("1", water.getId());

        AddNotificationActivity editScreen = openEditScreen("Fertilize");
        // The delete item shows a toast, removes the row and finishes the screen.
        shadowOf(editScreen).clickMenuItem(R.id.action_delete_notification);
        TestSupport.idle();

        assertEquals("Deleting notification...", ShadowToast.getTextOfLatestToast());
        assertTrue(editScreen.isFinishing());
        List<NotificationC> rows = NotificationDatabaseHelper.getInstance(context).getAllNotifications();
        assertEquals(1, rows.size());
        assertEquals(water.getId(), rows.get(0).getId());
        // Water's alarm is the one left, so the delete cancelled only Fertilize's alarm, even
        // though Fertilize's category and Water's id are both 1.
        assertEquals(water.getId(), shadowOf(onlyAlarm().operation).getSavedIntent().getStringExtra("NotificationId"));
    }

    @Test
    public void firedAlarmPostsNotificationAndSetsTheNextOne() {
        // Every 3 days at 07:30 with a note, so the posted text can be checked.
        NotificationC fertilize = reminder("Fertilize", "1", "0", "3", "07:30", "T", "");
        fertilize.setUserNote("feed well");
        schedule(fertilize);
        // fire returns the clock reading taken just before firing, which is the base for the next
        // alarm.
        long firedAt = fire(onlyAlarm());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("9900", notification.getChannelId());
        // The text is the greeting, then plant and action in brackets, then the note on a new
        // line.
        assertEquals(context.getString(R.string.HappyGardenning) + " [Basil - Fertilize]\nfeed well",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens MainActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // MainActivity shows its one-time "well done" dialog after the first alarm
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("user_first_alarm", false));
        // a reminder of no checklist item marks none
        assertFalse(context.getSharedPreferences("MyApp_Settings", 0).contains("isCheckListItemCompletednullnull"));

        // the next ring is one period on, and the reminder waits for the user to mark it done
        ScheduledAlarm next = onlyAlarm();
        // The next alarm is 3 * DAY = 259,200,000 ms after firing, within a minute.
        assertEquals(firedAt + 3 * DAY, next.triggerAtTime, 60000.0);
        NotificationC row = NotificationDatabaseHelper.getInstance(context).getNotification(Integer.parseInt(fertilize.getId()));
        assertEquals(String.valueOf(next.triggerAtTime), row.getNextAlarmDate());
        // Waiting4UserRefill set to "T" leaves the reminder waiting for the user to mark it done.
        assertEquals("T", row.getWaiting4UserRefill());
    }

    /** An alarm that carries a checklist item's tag and key marks that item done and hands both on. */
    @Test
    public void firedAlarmMarksTheChecklistItemItCarries() {
        schedule(reminder("Water", "0", "0", "2", "08:00", "T", ""));
        Intent fired = shadowOf(onlyAlarm().operation).getSavedIntent();
        // The fired intent is copied, given an Alarm tag and a CheckListItemKey, and broadcast by
        // hand.
        context.sendBroadcast(new Intent(fired).putExtra("Alarm", "water_me").putExtra("CheckListItemKey", "day3"));
        TestSupport.idle();

        // The done key is isCheckListItemCompleted followed by the key and then the tag: day3 then
        // water_me.
        assertTrue(context.getSharedPreferences("MyApp_Settings", 0).getBoolean("isCheckListItemCompletedday3water_me", false));
        Notification posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("water_me", tap.getStringExtra("AwardKey"));
        assertEquals("day3", tap.getStringExtra("CheckListItemKey"));
        // The rearmed alarm carries both extras on.
        Intent next = shadowOf(onlyAlarm().operation).getSavedIntent();
        assertEquals("water_me", next.getStringExtra("Alarm"));
        assertEquals("day3", next.getStringExtra("CheckListItemKey"));
    }

    @Test
    public void noAlarmIsSetPastTheUntilDate() {
        // daily, first ring in about two hours, ending in twelve
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.HOUR_OF_DAY, 2);
        // The time string is hour:minute with only the minute zero-padded, for example 14:05.
        String time = soon.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", soon.get(Calendar.MINUTE));
        // The until date is twelve hours from now, earlier than the second daily ring about 26
        // hours away.
        NotificationC water = reminder("Water", "0", "0", "1", time, "T", String.valueOf(System.currentTimeMillis() + DAY / 2));
        schedule(water);
        fire(onlyAlarm());

        assertEquals(1, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // The reminder rang once, and the next ring would fall past the until date, so nothing is
        // armed.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void remindersOffInSettingsPostNothingButAlarmsKeepRunning() {
        schedule(reminder("Water", "0", "0", "2", "08:00", "T", ""));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // clickPreference toggles reminder_notification_en from on to off.
        clickPreference(settings, "reminder_notification_en");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("reminder_notification_en", true));

        long firedAt = fire(onlyAlarm());
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // Nothing is posted, yet the next alarm is still set 2 * DAY, 172,800,000 ms, after
        // firing.
        assertEquals(firedAt + 2 * DAY, onlyAlarm().triggerAtTime, 60000.0);
        RecyclerView list = openPlant().findViewById(R.id.notificationCardRV);
        assertCard(list.getChildAt(0), "Water every 2 Days at 08:00", context.getString(R.string.disabled_by_app_settings));
    }

    @Test
    public void remindersOnAgainInSettingsSetTheStoredAlarms() {
        // Only stored, not armed, so any alarm afterwards must come from the settings switch.
        store(reminder("Water", "0", "0", "2", "08:00", "T", ""));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        clickPreference(settings, "reminder_notification_en");
        // Off and then on again. Turning it on arms the stored reminder.
        clickPreference(settings, "reminder_notification_en");
        TestSupport.idle();

        assertTrue(onlyAlarm().triggerAtTime > System.currentTimeMillis());
    }

    // --- steps a user takes -------------------------------------------------------------------

    private PlantDetailActivity openPlant() {
        // PLANT_ID and PLANT_NAME select the plant the screen shows.
        Intent detail = new Intent(context, PlantDetailActivity.class)
                .putExtra("PLANT_ID", plantId).putExtra("PLANT_NAME", "Basil");
        PlantDetailActivity plantScreen = Robolectric.buildActivity(PlantDetailActivity.class, detail).setup().get();
        TestSupport.idle();
        return plantScreen;
    }

    /** Through the menu's add item; addReminderStoresItAndSetsItsAlarm uses the button. */
    private AddNotificationActivity openAddScreen() {
        // Opens the plant screen, then runs the toolbar menu's add item directly.
        PlantDetailActivity plantScreen = openPlant();
        ((Toolbar) plantScreen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add, 0);
        AddNotificationActivity addScreen = Robolectric.buildActivity(AddNotificationActivity.class,
                shadowOf(plantScreen).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        return addScreen;
    }

    private AddNotificationActivity openEditScreen(String action) {
        PlantDetailActivity plantScreen = openPlant();
        RecyclerView list = plantScreen.findViewById(R.id.notificationCardRV);
        // Clicks each card whose title begins with action. The tests keep titles distinct so that
        // only one matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (((TextView) card.findViewById(R.id.resource_nameTV)).getText().toString().startsWith(action)) {
                card.performClick();
            }
        }
        Intent edit = shadowOf(plantScreen).getNextStartedActivity();
        // UPDATE_MODE true marks the intent as the edit path.
        assertTrue(edit.getBooleanExtra("UPDATE_MODE", false));
        AddNotificationActivity editScreen = Robolectric.buildActivity(AddNotificationActivity.class, edit).setup().get();
        TestSupport.idle();
        return editScreen;
    }

    private static void tap(View button) {
        // A down and then an up at point (1,1), inside the view, make a full touch gesture.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private void pickTime(AddNotificationActivity screen, int hour, int minute) {
        screen.findViewById(R.id.setTimeTV).performClick();
        TestSupport.idle();
        // The time picker is found by its fragment tag. setTime followed by Done reports the time
        // back to the screen.
        View picker = screen.getSupportFragmentManager().findFragmentByTag("timePickerDialogFragment").getView();
        ((RadialPickerLayout) picker.findViewById(com.codetroopers.betterpickers.R.id.time_picker)).setTime(hour, minute);
        picker.findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        TestSupport.idle();
    }

    /** Taps the date field, then the day in the calendar and Done. */
    private static void pickDate(AddNotificationActivity screen, int field, Calendar day) {
        screen.findViewById(field).performClick();
        TestSupport.idle();
        // The calendar picker is found by type among the fragments. onDayOfMonthSelected sets the
        // day as a user tap would, and Done reports it. MONTH is zero-based, as Calendar gives it.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CalendarDatePickerDialogFragment) {
                ((CalendarDatePickerDialogFragment) fragment).onDayOfMonthSelected(
                        day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                fragment.getView().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
            }
        }
        TestSupport.idle();
    }

    private static void assertCard(View card, String repeat, String state) {
        assertEquals(repeat, ((TextView) card.findViewById(R.id.resource_nameTV)).getText().toString());
        // startsWith is used because the state text may be followed by a date, as with "Next: ".
        assertTrue(((TextView) card.findViewById(R.id.nextAlarmDateTv)).getText().toString().startsWith(state));
    }

    // --- reminders stored and armed through the app's own classes -----------------------------

    private NotificationC reminder(String action, String item1, String period, String count, String time,
                                   String enabled, String until) {
        NotificationC n = new NotificationC();
        n.setPlantId(plantId);
        n.setPlantName("Basil");
        n.setUserAction(action);
        n.setItem1(item1);
        n.setPeriodNamePos(period);
        n.setRepeatPeriodValue(count);
        n.setNotificationHour(time);
        n.setUntilDate(until);
        n.setIsEnabled(enabled);
        return n;
    }

    private NotificationC store(NotificationC n) {
        // addNotification returns the new row id, which is stored on n so that later edits and
        // asserts can find the row.
        n.setId(NotificationDatabaseHelper.getInstance(context).addNotification(n).toString());
        return n;
    }

    private NotificationC schedule(NotificationC n) {
        store(n);
        // Arms the alarm through the app's own scheduling code.
        ToolsManager.setNotification(context, n, true);
        TestSupport.idle();
        return n;
    }

    /** What AlarmManager does when the alarm is due; returns the time it went off. */
    private long fire(ScheduledAlarm alarm) {
        long now = System.currentTimeMillis();
        // fireAlarm sends the alarm's pending intent at once, and the idle lets the receiver
        // finish.
        shadowOf(alarmManager).fireAlarm(alarm);
        TestSupport.idle();
        return now;
    }

    /** The first Monday at hour:minute after the moment from. */
    private static long firstMondayAt(Calendar from, int hour, int minute) {
        // The result is strictly after from. For example, from Monday 10:00 it gives the following
        // Monday at 07:30, while from Monday 06:00 it gives that same day at 07:30.
        long now = from.getTimeInMillis();
        Calendar c = (Calendar) from.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY || c.getTimeInMillis() <= now) {
            c.add(Calendar.DATE, 1);
        }
        return c.getTimeInMillis();
    }

    private static long todayOrTomorrowAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        // At 08:00 today's 07:30 has passed, so the result moves to tomorrow. At 07:00 it stays
        // today.
        if (c.getTimeInMillis() <= System.currentTimeMillis()) {
            c.add(Calendar.DATE, 1);
        }
        return c.getTimeInMillis();
    }
}
