/*
 * Builds the on-screen form of a card for creating a new plant reminder or editing an existing
 * one, and writes every user choice straight into the shared `notification` object, which the
 * caller reads afterwards. The constructors pick a left-to-right or right-to-left layout, set
 * `updateMode` and prepare the notification. `setupInnerViewElements` then wires each section in
 * turn: action icons, enabled switch, start and until dates, note, time and the repeat controls.
 * The date, time and number pickers all report back to this card through `onDateSet`, `onTimeSet`
 * and `onDialogNumberSet`, and a dialog's tag tells start dates from until dates. The chosen time
 * is also saved in the "MyApp_Settings" preferences as the default for later reminders.
 */
package app.plant.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;
import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.NotificationC;
import com.ixvarex.tools.ToolsManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;

import it.gmariotti.cardslib.library.internal.Card;

public class AddReminderCard extends Card implements CalendarDatePickerDialogFragment.OnDateSetListener,
        RadialTimePickerDialogFragment.OnTimeSetListener,
        NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {
    /**
     * The reminder being built or edited. Every listener in this card writes into this one
     * instance, so replacing it after setup would leave the listeners updating the old object.
     */
    public NotificationC notification = null;
    /**
     * Receives the enabled state of the reminder. It is called during setup when not in update
     * mode, so it must be set through setToggleListener before the card view is built.
     */
    ReminderToggleListener toggleListener = null;
    /**
     * Four round repeat buttons. Indexes 0 to 2 stand for 1, 2 and 3 days (index i means i + 1
     * days), and index 3 is a custom button that is shown only for counts of 4 or more.
     */
    android.widget.Button[] repeatButtons;
    /**
     * Holds this card so the anonymous click listener can register it as the number picker's
     * handler.
     */
    AddReminderCard numberCallback;
    /**
     * Labels for the 12 action slots, in the same order as actionButtons. Slot 11 is the
     * user-defined custom action.
     */
    TextView[] actionLabels;
    ImageButton[] actionButtons;
    LinearLayout reminderGallery;
    /**
     * Rebuilt by refreshPeriodSpinner from either the singular or the plural label list, depending
     * on the current repeat count.
     */
    ArrayAdapter<String> periodAdapter;
    ArrayList<String> singleLabels;
    ArrayList<String> pluralLabels;
    FragmentManager fragmentManager;
    /**
     * True when editing an existing notification. It controls whether each section pre-fills its
     * fields from `notification` or uses defaults.
     */
    private boolean updateMode;
    /**
     * Last hour and minute picked in the time picker. They are only set by onTimeSet.
     */
    private int hour;
    private int minute;
    /**
     * When false, the time picker is shown as a dialog. When true, it is added into the
     * R.id.container view by a fragment transaction.
     */
    private boolean useFragmentTransaction;
    private AlertDialog customActionDialog;
    /**
     * Creates a card for a new reminder. It chooses the right-to-left layout when the default
     * locale needs it and delegates with updateMode false.
     */
    public AddReminderCard(Context context, FragmentManager fragmentManager, String plantId) {

        this(context, ToolsManager.isDefaultLocaleRtl()? R.layout.card_add_reminder_rtl:R.layout.card_add_reminder,
                Boolean.FALSE,
                fragmentManager,
                plantId);

    }

    /**
     * Allocates the fixed-size view arrays before any setup method fills them. It always creates a
     * fresh notification for plantId, even when the edit constructor is about to replace it.
     */
    public AddReminderCard(Context context, int resource, Boolean updateMode, FragmentManager fragmentManager, String plantId) {
        super(context, resource);

        actionLabels = new TextView[12];
        actionButtons = new ImageButton[12];
        repeatButtons = new android.widget.Button[4];

        this.updateMode = false;
        customActionDialog = null;
        this.updateMode = updateMode;
        numberCallback = this;
        this.fragmentManager = fragmentManager;

        initNotification(plantId);

    }

    /**
     * Edit constructor. The delegated constructor first builds a default notification from the
     * plant id, and this constructor then swaps in the existing one. The expand card added during
     * that default setup stays attached.
     */
    public AddReminderCard(Context context, NotificationC notification, FragmentManager fragmentManager) {

        this(context, ToolsManager.isDefaultLocaleRtl()? R.layout.card_add_reminder_rtl:R.layout.card_add_reminder,
                Boolean.TRUE,
                fragmentManager,
                notification.getPlantId()
                );

        this.notification = notification;
        this.fragmentManager = fragmentManager;

    }

    /**
     * Starts a new reminder with the plant id and the saved default time. With nothing saved, the
     * time is "13:00"; with saved "8" and "05", it is "8:05". The card also gets an expand section
     * and starts collapsed, with no shadow.
     */
    private void initNotification(String plantId) {
        notification = new NotificationC();
        notification.setPlantId(plantId);


        SharedPreferences sharedPref = getContext().getSharedPreferences("MyApp_Settings",Context.MODE_PRIVATE);

        String default_hr = sharedPref.getString("DEFAULT_NOTIF_HR", "13");
        String default_min = sharedPref.getString("DEFAULT_NOTIF_MIN", "00");
        notification.setNotificationHour(default_hr+":"+default_min);

        this.addCardExpand(new DemoExpandCard(getContext()));
        this.setExpanded(false);
        this.setShadow(false);

    }


    /**
     * Left-pads a non-negative value below 10 with a zero, so 7 gives "07" and 12 gives "12". Time
     * values from the picker fall in 0–23 and 0–59.
     */
    private static String padTwoDigits(final int x) {
        if (x >= 10) {
            return String.valueOf(x);
        } else {
            return "0" + String.valueOf(x);
        }
    }

    /**
     * Shows the picked time zero-padded, so hour 9 and minute 5 become "09:05". It stores that
     * same string as the notification hour, which keeps the label and the data in step.
     */
    private void updateTimeText() {

        String time = padTwoDigits(this.hour)+":"+padTwoDigits(this.minute);
        TextView setTimeTV=((TextView) ((View)getCardView()).findViewById(R.id.setTimeTV));
        setTimeTV.setText(time);


        String hourMinute = String.valueOf(padTwoDigits(this.hour)+":"+padTwoDigits(this.minute));

        notification.setNotificationHour(hourMinute);

    }

    /**
     * Called by the card library once the card view exists; every setup method here looks up views
     * through getCardView, so none of them can run earlier. For a new reminder, the listener is
     * told the reminder is enabled before any controls are wired. The repeat and weekday controls
     * are set up last because their listeners need the arrays and views found here.
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, final View view) {

        if (!updateMode) {
            toggleListener.onEnabledChanged(true);
        }


        // Get a reference to the action buttons
        setupActionButtons();
        setupNotificationSwitch();

        // Setup the start and until dates
        setupStartDate();
        setupUntilDate();

        // Setup extra expandable elements
        setupExtras();

        // Setup notification note
        setupNoteField();

        setupTimeView();

        // Get gallery
        findReminderGallery();

        // Get references to the repeat controls
        final android.widget.Button addBtn = view.findViewById(R.id.addBtn);
        final TextView everyXdaysTV = view.findViewById(R.id.everyXdaysTV);
        final LinearLayout daysNameLL = view.findViewById(R.id.daysNameLL);
        final ConstraintLayout numberOfDaysLL = view.findViewById(R.id.numberOfDaysLL);


        repeatButtons[0] = view.findViewById(R.id.every1DayBtn);
        repeatButtons[1] = view.findViewById(R.id.daysCircleBtn);
        repeatButtons[2] = view.findViewById(R.id.every3DayBtn);
        repeatButtons[3] = view.findViewById(R.id.otherBtn);

        // The custom-count button stays hidden until a count of 4 or more is chosen.
        repeatButtons[3].setVisibility(View.GONE);

        // Each button's tag stores its index as text so the shared listener can recover which
        // button fired. For example, releasing button 1 gives i = 1, so days = 2: the label and
        // the repeat value become "2", and the spinner switches to plural labels.
        for (Integer i = 0; i < repeatButtons.length; i++) {
            repeatButtons[i].setTag(i.toString());
            repeatButtons[i].setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // Consuming ACTION_DOWN is what makes the same listener receive the later
                    // ACTION_UP, where the selection actually happens.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        return true;
                    }


                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                        Integer i = Integer.parseInt(view.getTag().toString());

                        deselectRepeatButtons(repeatButtons);
                        setButtonPressed(repeatButtons[i], true);
                        Integer days = i + 1;
                        everyXdaysTV.setText(days.toString());
                        addBtn.setEnabled(true);
                        Log.i("", "1 addBtn.setEnabled(true)");

                        notification.setRepeatPeriodValue(days.toString());

                        refreshPeriodSpinner();
                        Log.i("", "Enable press " + i);
                        return true;
                    }
                    return false;
                }
            });

        }

        // Opens a whole-number picker limited to 1 to 365, with no sign or decimal keys. The
        // result arrives in onDialogNumberSet through numberCallback.
        everyXdaysTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BigDecimal maxDays = BigDecimal.valueOf(365);
                BigDecimal minDays = BigDecimal.valueOf(1);

                final NumberPickerBuilder np = new NumberPickerBuilder();

                np.addNumberPickerDialogHandler(numberCallback);
                np.setReference(43434);
                np.setFragmentManager(fragmentManager);
                np.setStyleResId(R.style.BetterPickersDialogFragment_Light);
                np.setPlusMinusVisibility(View.GONE);
                np.setDecimalVisibility(View.GONE);
                np.setMinNumber(minDays);
                np.setMaxNumber(maxDays);

                np.show();

            }
        });



        // Weekday buttons from Sunday at index 0 to Saturday at index 6. This matches
        // Calendar.DAY_OF_WEEK minus 1, because Calendar.SUNDAY is 1.
        android.widget.Button[] dayButtons = new android.widget.Button[7];

        dayButtons[0] = view.findViewById(R.id.sundayBtn);
        dayButtons[1] = view.findViewById(R.id.mondayBtn);
        dayButtons[2] = view.findViewById(R.id.tuesdayBtn);
        dayButtons[3] = view.findViewById(R.id.wednesdayBtn);
        dayButtons[4] = view.findViewById(R.id.thursdayBtn);
        dayButtons[5] = view.findViewById(R.id.fridayBtn);
        dayButtons[6] = view.findViewById(R.id.saturdayBtn);


        // Only one weekday can be selected at a time: each click clears all seven buttons,
        // highlights the clicked one and stores its index as the notification day.
        for (Integer i = 0; i < dayButtons.length; i++) {

            dayButtons[i].setTag(i.toString());

            dayButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer i = Integer.parseInt(view.getTag().toString());
                    deselectRepeatButtons(dayButtons);
                    addBtn.setEnabled(true);
                    Log.i("", "3 addBtn.setEnabled(true)");
                    setButtonPressed(dayButtons[i], Boolean.TRUE);
                    notification.setNotificationDay(i.toString());

                    Log.i("", "Enable press " + i);

                }
            });
        }


        // The spinner's position is saved as periodNamePos. Position 0 shows the number-of-days
        // row, and positions 1 to 3 all show the weekday row and are handled the same way.
        final Spinner periodSpinner = (Spinner) view.findViewById(R.id.periodSpinner);
        refreshPeriodSpinner();
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                notification.setPeriodNamePos(Integer.valueOf(position).toString());

                Log.d(TAG, "1.getPeriodNamePos-=>" + notification.getPeriodNamePos());
                // Take action based on position selected
                switch (position) {
                    case 0:
                        numberOfDaysLL.setVisibility(View.VISIBLE);
                        daysNameLL.setVisibility(View.GONE);

                        // A reminder with no repeat count defaults to every 1 day, with the first
                        // button highlighted.
                        if (notification.getRepeatPeriodValue() == null || notification.getRepeatPeriodValue().matches("")) {
                            setButtonPressed(repeatButtons[0], Boolean.TRUE);
                            everyXdaysTV.setText("1");
                            notification.setRepeatPeriodValue("1");
                        } else {

                            // Stored counts of 1 to 3 highlight button rp − 1; for example, "2"
                            // selects index 1. Counts of 4 or more select the custom button and
                            // label it, so "10" shows 10 followed by the localized Days string.
                            Integer rp = Integer.parseInt(notification.getRepeatPeriodValue());

                            if (rp < 4) {
                                setButtonPressed(repeatButtons[rp - 1], Boolean.TRUE);
                                everyXdaysTV.setText(rp.toString());
                                repeatButtons[3].setVisibility(View.GONE);
                            } else {

                                deselectRepeatButtons(repeatButtons);
                                setButtonPressed(repeatButtons[3], Boolean.TRUE);
                                repeatButtons[3].setText(rp + mContext.getString(R.string.Days));
                                repeatButtons[3].setVisibility(View.VISIBLE);

                            }


                        }
                        break;
                    case 1:
                        numberOfDaysLL.setVisibility(View.GONE);
                        daysNameLL.setVisibility(View.VISIBLE);

                            // With no stored day, today's weekday is used and saved; on a
                            // Wednesday, DAY_OF_WEEK is 4, so index 3 is selected. Otherwise the
                            // stored index re-selects its button.
                            if (notification.getNotificationDay2() == null || notification.getNotificationDay2().matches("")) {

                                Integer i = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                                setButtonPressed(dayButtons[i], Boolean.TRUE);
                                notification.setNotificationDay(i.toString());

                            } else {

                                Integer i = Integer.parseInt(notification.getNotificationDay2());
                                setButtonPressed(dayButtons[i], Boolean.TRUE);

                            }

                        break;
                    case 2:
                        numberOfDaysLL.setVisibility(View.GONE);
                        daysNameLL.setVisibility(View.VISIBLE);

                            if (notification.getNotificationDay2() == null || notification.getNotificationDay2().matches("")) {
                                Integer i = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                                setButtonPressed(dayButtons[i], Boolean.TRUE);
                                notification.setNotificationDay(i.toString());

                            } else {

                                Integer i = Integer.parseInt(notification.getNotificationDay2());
                                setButtonPressed(dayButtons[i], Boolean.TRUE);
                            }

                        break;

                    case 3:

                        daysNameLL.setVisibility(View.VISIBLE);
                        numberOfDaysLL.setVisibility(View.GONE);
                            if (notification.getNotificationDay2() == null || notification.getNotificationDay2().matches("")) {


                                Integer i = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                                setButtonPressed(dayButtons[i], Boolean.TRUE);
                                notification.setNotificationDay(i.toString());

                            } else {
                                Integer i = Integer.parseInt(notification.getNotificationDay2());
                                setButtonPressed(dayButtons[i], Boolean.TRUE);
                            }

                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // In edit mode, setting the spinner position lets its selection listener restore the
        // repeat or weekday controls from the stored values.
        if (updateMode) {
            Log.i("", "isUpdateMode==>YES");

            addBtn.setText(mContext.getString(R.string.Update));
            everyXdaysTV.setText(notification.getRepeatPeriodValue());
            periodSpinner.setSelection(Integer.parseInt(notification.getPeriodNamePos()));

        }

    }


    /**
     * Shows and edits the reminder's start. Dates are shown as day/month/year with the month plus
     * 1, because Calendar months start at 0; for example, day 5 with month index 2 shows as "5/3/"
     * followed by the year.
     */
    void setupStartDate() {
        final TextView startDayTV = ((TextView) ((View)getCardView()).findViewById(R.id.startDateTV));

        if (updateMode) {
            if (notification.getEffectiveStartDate() != null && !notification.getEffectiveStartDate().matches("")) {

                Calendar c2 = Calendar.getInstance();
                c2.setTimeInMillis(Long.parseLong(notification.getEffectiveStartDate()));

                int mDay2 = c2.get(Calendar.DAY_OF_MONTH);
                int mYear2 = c2.get(Calendar.YEAR);
                int mMonth2 = c2.get(Calendar.MONTH);

                startDayTV.setText(mDay2 + "/" + (mMonth2 + 1) + "/" + mYear2);

            }
        }
        // A new reminder with no start alarm date starts now, stored as epoch milliseconds in a
        // string. getStartAlarmDate must not be null here.
        if (notification.getStartAlarmDate().matches("")) {
            notification.setStartAlarmDate(String.valueOf(System.currentTimeMillis()));
        }


        // Use current date by default
        final Calendar c = Calendar.getInstance();
        // Today's date, used below as the displayed text when the start is not in the future.
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        // Opens the date picker preselected with the stored effective start date, or with today if
        // none is stored. The picked date comes back in onDateSet under the tag
        // "startDateCalendarDatePickerDialog", which onDateSet checks.
        startDayTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar c = Calendar.getInstance();
                CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment();
                if (notification.getEffectiveStartDate() == null || notification.getEffectiveStartDate().matches("")) {

                    cdp.setOnDateSetListener(AddReminderCard.this);
                    cdp.setFirstDayOfWeek(Calendar.SUNDAY);
                    cdp.setPreselectedDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                } else {
                    c.setTimeInMillis(Long.parseLong(notification.getEffectiveStartDate()));
                    cdp.setOnDateSetListener(AddReminderCard.this);
                    cdp.setFirstDayOfWeek(Calendar.SUNDAY);
                    cdp.setPreselectedDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                }

                cdp.show(fragmentManager, "startDateCalendarDatePickerDialog");


            }
        });

        // Spinner position 0 means start now. Any other position shows the date field for picking
        // a later start.
        Spinner startSpinner = (Spinner) ((View)getCardView()).findViewById(R.id.startSpinner);
        startSpinner.setAdapter(new ArrayAdapter<>(getCardView().getContext(), R.layout.spinner_item, ((View)getCardView()).getResources().getStringArray(R.array.start_actions)));
        startSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Spinner position 0 means the reminder starts right away, so the date field is
                // hidden and the start is now. Any other position shows the date picker field.
                if (position == 0) {
                    startDayTV.setVisibility(View.GONE);
                    notification.setStartAlarmDate(String.valueOf(System.currentTimeMillis()));

                } else {
                    startDayTV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // getEffectiveStartDate must hold an epoch-millisecond number here, or parsing throws. A
        // start in the future selects "start later" and shows that date; anything else selects
        // "now" and hides the field.
        String startDate = notification.getEffectiveStartDate();

        Long startDateInMillis = Long.parseLong(startDate);
        if (startDateInMillis > System.currentTimeMillis()) {
            startSpinner.setSelection(1);
            startDayTV.setVisibility(View.VISIBLE);
            Calendar c2 = Calendar.getInstance();
            c2.setTimeInMillis(startDateInMillis);

            int mDay2 = c2.get(Calendar.DAY_OF_MONTH);
            int mYear2 = c2.get(Calendar.YEAR);
            int mMonth2 = c2.get(Calendar.MONTH);

            startDayTV.setText(mDay2 + "/" + (mMonth2 + 1) + "/" + mYear2);

        } else {
            startSpinner.setSelection(0);
            startDayTV.setVisibility(View.GONE);
            startDayTV.setText(mDay + "/" + (mMonth + 1) + "/" + mYear);

        }
    }

    /**
     * Manages the optional end date. Spinner position 0 means no end and stores an empty until
     * date. Any other position shows the date field and, if no date is stored yet, fills in 1
     * January two years after the current year, keeping the current time of day.
     */
    void setupUntilDate() {
        final TextView untilDayTV = ((TextView) ((View)getCardView()).findViewById(R.id.untilDateTV));
        Spinner untilSpinner = (Spinner) ((View)getCardView()).findViewById(R.id.untilSpinner);
        untilSpinner.setAdapter(new ArrayAdapter<>(getCardView().getContext(), R.layout.spinner_item, ((View)getCardView()).getResources().getStringArray(R.array.until_actions)));
        untilSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    untilDayTV.setVisibility(View.GONE);
                    notification.setUntilDate("");
                } else {
                    untilDayTV.setVisibility(View.VISIBLE);

                    if (notification.getUntilDate().matches("")) {

                        final Calendar c = Calendar.getInstance();
                        //Set it 2 years ahead of time
                        int mYear = c.get(Calendar.YEAR) + 2;


                        c.set(Calendar.YEAR, mYear);
                        c.set(Calendar.MONTH, Calendar.JANUARY);
                        c.set(Calendar.DATE,1);

                        notification.setUntilDate(String.valueOf(c.getTimeInMillis()));

                        untilDayTV.setText("1/1/" + mYear);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Opens the picker on the stored until date, or on a preset in the current year when none
        // is stored. The result returns to onDateSet under the "untilDateCalendarDatePickerDialog"
        // tag.
        untilDayTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CalendarDatePickerDialogFragment cdp;
                Calendar c = Calendar.getInstance();
                cdp = new CalendarDatePickerDialogFragment();


                if (notification.getUntilDate() == null || notification.getUntilDate().matches("")) {

                    cdp.setOnDateSetListener(AddReminderCard.this);
                    cdp.setFirstDayOfWeek(Calendar.SUNDAY);
                    cdp.setPreselectedDate(c.get(Calendar.YEAR), 1, 1);
                } else {
                    c.setTimeInMillis(Long.parseLong(notification.getUntilDate()));
                    cdp.setOnDateSetListener(AddReminderCard.this);
                    cdp.setFirstDayOfWeek(Calendar.SUNDAY);
                    cdp.setPreselectedDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                }

                cdp.show(fragmentManager, "untilDateCalendarDatePickerDialog");


            }
        });

        // Sets the spinner from stored data. With a stored date, selecting position 1 does not
        // overwrite it, because the listener fills a default only when the until date is empty.
        if (notification.getUntilDate() == null || notification.getUntilDate().matches("")) {
            untilSpinner.setSelection(0);
        } else {

            String untilDate = notification.getUntilDate();
            Long untilDateInMillis = Long.parseLong(untilDate);
            untilSpinner.setSelection(1);
            Calendar c2 = Calendar.getInstance();
            c2.setTimeInMillis(untilDateInMillis);

            int mDay2 = c2.get(Calendar.DAY_OF_MONTH);
            int mYear2 = c2.get(Calendar.YEAR);
            int mMonth2 = c2.get(Calendar.MONTH);

            untilDayTV.setText(mDay2 + "/" + (mMonth2 + 1) + "/" + mYear2);

        }
    }

    /**
     * Shared callback for both date pickers; the dialog tag decides which field is updated. The
     * calendar keeps the current time of day, so the stored milliseconds combine the picked date
     * with the moment of picking.
     */
    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {


        // Build calendar obj
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DATE, dayOfMonth);

        String dateInMillis = String.valueOf(c.getTimeInMillis());


        if (dialog.getTag().matches("startDateCalendarDatePickerDialog")) {
            ((TextView)((View)getCardView()).findViewById(R.id.startDateTV)).setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

            notification.setStartAlarmDate(dateInMillis);

        }

        if (dialog.getTag().matches("untilDateCalendarDatePickerDialog")) {

            ((TextView)((View)getCardView()).findViewById(R.id.untilDateTV)).setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

            notification.setUntilDate(dateInMillis);

            // An until date earlier than now turns the reminder off, unchecks the switch and locks
            // it with an error. Unchecking fires the switch's change listener, which also records
            // "F" and notifies toggleListener. A date that is not in the past unlocks the switch
            // again.
            Switch active_switch=(Switch)((View)getCardView()).findViewById(R.id.switch1);

            c = Calendar.getInstance();
            long currentTime=c.getTimeInMillis();

            if(Long.parseLong(notification.getUntilDate())<currentTime){

                notification.setIsEnabled("F");
                active_switch.setChecked(false);
                active_switch.setClickable(false);
                active_switch.setError(mContext.getString(R.string.until_date_is_expired));

            }else {

                active_switch.setClickable(true);
                active_switch.setError(null);


            }


        }

    }


    /**
     * Looks up a string resource through the card view's context, so it works only after the view
     * exists.
     */
    String resolveString(Integer resId) {
        return getCardView().getContext().getString(resId);
    }




    /**
     * Handles the number picker result. Nothing changes when the number equals the stored repeat
     * count. Positive numbers behave like the repeat buttons: 2 selects index 1 and hides the
     * custom button, while 7 shows the custom button as "7 Days". Zero or less clears the count,
     * disables the add button and flags the label with an error.
     */
    @Override
    public void onDialogNumberSet(int selectionGroup, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber) {
        Log.d(TAG, "onDialogNumberSet: SELECT_DAYS_NUM=?" + selectionGroup);

        android.widget.Button addBtn = (android.widget.Button) ((View)getCardView()).findViewById(R.id.addBtn);
        TextView everyXdaysTV = (TextView) ((View)getCardView()).findViewById(R.id.everyXdaysTV);

        Log.d(TAG, "number===>" + number);

        Integer i = number.intValue();

        if (!i.toString().matches(notification.getRepeatPeriodValue())) {

            deselectRepeatButtons(repeatButtons);


            if (i > 0) {


                if (i < 4) {

                    setButtonPressed(repeatButtons[i - 1], Boolean.TRUE);
                    repeatButtons[3].setVisibility(View.GONE);
                } else {

                    setButtonPressed(repeatButtons[3], Boolean.TRUE);
                    repeatButtons[3].setText(i + " Days");
                    repeatButtons[3].setVisibility(View.VISIBLE);


                }

                notification.setRepeatPeriodValue(i.toString());
                everyXdaysTV.setText(i.toString());

                addBtn.setEnabled(true);
                Log.i("", "2 addBtn.setEnabled(true)");
                refreshPeriodSpinner();

            } else {
                notification.setRepeatPeriodValue("");
                addBtn.setEnabled(false);
                everyXdaysTV.setError(mContext.getString(R.string.insert_a_number));
                Log.i("", "addBtn.setEnabled(false)");

            }
        }

    }

    /**
     * Keeps the picked time and also saves it as the default for future new reminders. The minute
     * is zero-padded but the hour is not, so 8:05 is saved as "8" and "05" while the label shows
     * "08:05".
     */
    @Override
    public void onTimeSet(RadialTimePickerDialogFragment view, int hourOfDay, int minute) {

        this.hour = hourOfDay;
        this.minute = minute;

        SharedPreferences mSharedPref = getContext().getSharedPreferences("MyApp_Settings",Context.MODE_PRIVATE);

        SharedPreferences.Editor editor=mSharedPref.edit();
        Log.d(TAG, "onTimeSet: "+this.hour);
        editor.putString("DEFAULT_NOTIF_HR",String.valueOf(this.hour));
        editor.putString("DEFAULT_NOTIF_MIN",this.minute<10?"0"+String.valueOf(this.minute):String.valueOf(this.minute));
        editor.apply();
        updateTimeText();
    }


    /**
     * Puts every button in the given array into the unpressed look, before the caller highlights
     * one.
     */
    void deselectRepeatButtons(android.widget.Button[] repeatButtons) {
        for (int i = 0; i < repeatButtons.length; i++) {
            setButtonPressed(repeatButtons[i], Boolean.FALSE);
            Log.i("", "Disable press " + i);
        }
    }

    /**
     * Fills the 12 action slots with icons and labels. Their indexes are the values used with
     * ToolsManager's category lookups and stored in Item1. Slots 8 to 10 are loaded out of order,
     * but each index still gets its own icon and label, and slot 11 is the custom action.
     */
    void setupActionButtons() {
        // Put buttons in order in array
        actionButtons[0] = (ImageButton) ((View)getCardView()).findViewById(R.id.actionIB1);
        actionButtons[1] = (ImageButton) ((View)getCardView()).findViewById(R.id.actionIB2);
        actionButtons[2] = (ImageButton) ((View)getCardView()).findViewById(R.id.actionIB3);
        actionButtons[3] = (ImageButton) ((View)getCardView()).findViewById(R.id.actionIB4);
        actionButtons[4] = (ImageButton) ((View)getCardView()).findViewById(R.id.actionIB5);
        actionButtons[5] = (ImageButton) ((View)getCardView()).findViewById(R.id.actionIB6);
        actionButtons[6] = (ImageButton) ((View)getCardView()).findViewById(R.id.actionIB7);
        actionButtons[7] = (ImageButton) ((View)getCardView()).findViewById(R.id.actionIB8);
        actionButtons[8] = (ImageButton) ((View)getCardView()).findViewById(R.id.actionIB9);
        actionButtons[9] = (ImageButton) ((View)getCardView()).findViewById(R.id.actionIB10);
        actionButtons[10] = (ImageButton) ((View)getCardView()).findViewById(R.id.actionIB11);
        actionButtons[11] = (ImageButton) ((View)getCardView()).findViewById(R.id.actionIB12);

        // Put labels in order in array
        actionLabels[0] = (TextView) ((View)getCardView()).findViewById(R.id.actionTV1);
        actionLabels[1] = (TextView) ((View)getCardView()).findViewById(R.id.actionTV2);
        actionLabels[2] = (TextView) ((View)getCardView()).findViewById(R.id.actionTV3);
        actionLabels[3] = (TextView) ((View)getCardView()).findViewById(R.id.actionTV4);
        actionLabels[4] = (TextView) ((View)getCardView()).findViewById(R.id.actionTV5);
        actionLabels[5] = (TextView) ((View)getCardView()).findViewById(R.id.actionTV6);
        actionLabels[6] = (TextView) ((View)getCardView()).findViewById(R.id.actionTV7);
        actionLabels[7] = (TextView) ((View)getCardView()).findViewById(R.id.actionTV8);
        actionLabels[8] = (TextView) ((View)getCardView()).findViewById(R.id.actionTV9);
        actionLabels[9] = (TextView) ((View)getCardView()).findViewById(R.id.actionTV10);
        actionLabels[10] = (TextView) ((View)getCardView()).findViewById(R.id.actionTV11);
        actionLabels[11] = (TextView) ((View)getCardView()).findViewById(R.id.actionTV12);


        Picasso.get().load(R.drawable.water2).into(actionButtons[0]);
        actionLabels[0].setText(resolveString(R.string.water));
        Picasso.get().load(R.drawable.fertiliser).into(actionButtons[1]);
        actionLabels[1].setText(resolveString(R.string.Fertilize));
        Picasso.get().load(R.drawable.sow_seeds).into(actionButtons[2]);
        actionLabels[2].setText(resolveString(R.string.Sow));
        Picasso.get().load(R.drawable.planting).into(actionButtons[3]);
        actionLabels[3].setText(resolveString(R.string.Plant));
        Picasso.get().load(R.drawable.thin).into(actionButtons[4]);
        actionLabels[4].setText(resolveString(R.string.Thin));
        Picasso.get().load(R.drawable.repot).into(actionButtons[5]);
        actionLabels[5].setText(resolveString(R.string.Repot));
        Picasso.get().load(R.drawable.prune).into(actionButtons[6]);
        actionLabels[6].setText(resolveString(R.string.Prune));
        Picasso.get().load(R.drawable.harvest).into(actionButtons[7]);
        actionLabels[7].setText(resolveString(R.string.Harvest));
        Picasso.get().load(R.drawable.apply_pesticide).into(actionButtons[9]);
        actionLabels[9].setText(resolveString(R.string.Pesticide));
        Picasso.get().load(R.drawable.spray).into(actionButtons[10]);
        actionLabels[10].setText(resolveString(R.string.Spray));
        Picasso.get().load(R.drawable.move_soil).into(actionButtons[8]);
        actionLabels[8].setText(resolveString(R.string.Move_soil));
        Picasso.get().load(R.drawable.prize).into(actionButtons[11]);
        actionLabels[11].setText(resolveString(R.string.custom_action));



        Integer i;
        // In edit mode, the selected slot comes from Item1 when set, otherwise from parsing the
        // saved action text. A result of 9999 is shown in the custom slot with the saved text as
        // its label. All other slots are grayed and the chosen one pulses. For non-custom slots,
        // the action text is reset to that slot's category name.
        if (updateMode) {
            // Select an existing button if in update mode

            String userDefinedIcon = notification.getItem1();

            if(userDefinedIcon!=null && !userDefinedIcon.matches("")){
                i = Integer.valueOf(userDefinedIcon);
            }else {
                i = ToolsManager.parseCategory(getContext(), notification.getUserAction());
            }

            if (i == 9999) {
                i = 11;
                actionLabels[11].setText(notification.getUserAction());
            }


            for (Integer n = 0; n < actionButtons.length; n++) {
                if (i != n) {
                    ToolsManager.makeGrayscale(actionButtons[n]);
                } else {
                    actionButtons[n].setColorFilter(0); // this will remove the color filter
                    YoYo.with(Techniques.Pulse).playOn(actionButtons[n]);

                }
            }

            if (i != 11) {
                notification.setUserAction(ToolsManager.getCategoryName(getContext(), i));
            }
        } else {
            // A new reminder takes slot 0's category as its action in the data. No button is
            // highlighted or grayed at this point.
            i = 0;
            notification.setUserAction(ToolsManager.getCategoryName(getContext(), i).toString());
        }

        // Tags carry each slot's index. A click on a regular slot saves its category name and
        // index at once, while the custom slot saves nothing until its dialog is confirmed. Either
        // way, the clicked slot is highlighted right away.
        for (i = 0; i < actionButtons.length; i++) {
            actionButtons[i].setTag(i.toString());
            actionButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer i = Integer.parseInt(view.getTag().toString());
                    // The custom slot does not save an action or Item1 until the dialog's OK is
                    // pressed.
                    if (i == 11) {
                        // Show alert
                        showCustomActionDialog();

                    } else {
                        // Save the value
                        notification.setUserAction(ToolsManager.getCategoryName(getContext(), i));
                        notification.setItem1(i.toString());
                    }

                    Log.d(TAG, "i==" + i);

                    for (Integer n = 0; n < actionButtons.length; n++) {
                        if (i != n) {
                            ToolsManager.makeGrayscale(actionButtons[n]);
                        } else {
                            actionButtons[n].setColorFilter(0); // this will remove the color filter
                            YoYo.with(Techniques.Pulse).playOn(actionButtons[n]);

                        }
                    }

                }
            });
        }

    }

    /**
     * Switches a round button between the filled look (white text) and the outline look (black
     * text).
     */
    void setButtonPressed(android.widget.Button btn, Boolean pressed) {
        if (pressed) {
            btn.setBackgroundResource(R.drawable.circle_pressed);
            btn.setTextColor(Color.WHITE);
        } else {
            btn.setTextColor(Color.BLACK);
            btn.setBackgroundResource(R.drawable.circle_not_pressed);
        }
    }

    public void setToggleListener(ReminderToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    /**
     * Re-reads both label arrays from resources on each call, and chooses plural labels when the
     * repeat count is above 1. For example, "3" uses plural, while "1" or an empty value uses
     * singular. The current position is read before setAdapter and restored after it, so swapping
     * the labels keeps the user's choice.
     */
    void refreshPeriodSpinner() {


        String[] sg = ((View)getCardView()).getResources().getStringArray(R.array.repeated_times_single);
        String[] pl = ((View)getCardView()).getResources().getStringArray(R.array.repeated_times_plural);

        //Create a list from array
        singleLabels = new ArrayList<String>(sg.length);
        pluralLabels = new ArrayList<String>(pl.length);

        for (String s : sg) {
            singleLabels.add(s);
        }
        for (String s : pl) {
            pluralLabels.add(s);
        }

        if (notification.getRepeatPeriodValue() == null || notification.getRepeatPeriodValue().matches("")) {

            periodAdapter = new ArrayAdapter<>(getCardView().getContext(), R.layout.spinner_item_middle_font, singleLabels);

        } else {

            if (Integer.parseInt(notification.getRepeatPeriodValue()) > 1) {
                periodAdapter = new ArrayAdapter<>(getCardView().getContext(), R.layout.spinner_item_middle_font, pluralLabels);

            } else {
                periodAdapter = new ArrayAdapter<>(getCardView().getContext(), R.layout.spinner_item_middle_font, singleLabels);

            }


        }

        Spinner periodSpinner=(Spinner) ((View)getCardView()).findViewById(R.id.periodSpinner);
        Integer selection = periodSpinner.getSelectedItemPosition();
        periodSpinner.setAdapter(periodAdapter);
        periodSpinner.setSelection(selection);
    }

    void setupExtras() {

    }

    /**
     * Stores a reference to the gallery container; nothing else in this card fills it.
     */
    void findReminderGallery() {
        reminderGallery = (LinearLayout) ((View)getCardView()).findViewById(R.id.reminderGalleryLL);
    }




    /**
     * In edit mode, shows "T" as on and anything else as off. The checked state is set before the
     * listener is attached, so loading it does not notify toggleListener. A past until date locks
     * the switch against taps, but only when an until date is stored.
     */
    void setupNotificationSwitch() {
        final Switch active_switch = (Switch) ((View)getCardView()).findViewById(R.id.switch1);

        if (updateMode) {

            if (notification.getIsEnabled().matches("T")) {
                active_switch.setChecked(true);
            } else {
                active_switch.setChecked(false);
            }



            Calendar c = Calendar.getInstance();
            long currentTime=c.getTimeInMillis();

            if(!notification.getUntilDate().matches("")&& Long.parseLong(notification.getUntilDate())<currentTime){

                active_switch.setClickable(false);

            }


        }

        // An empty enabled flag, as in a new reminder, is treated as enabled and stored as "T".
        if (notification.getIsEnabled().matches("")) {
            notification.setIsEnabled("T");
            active_switch.setEnabled(true);
        }

        // From here on, every toggle writes "T" or "F" and forwards the new state to
        // toggleListener.
        active_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                notification.setIsEnabled(checked ? "T" : "F");
                toggleListener.onEnabledChanged(checked);
            }
        });
    }

    /**
     * Shows the stored hour when editing, or the saved default otherwise, which initNotification
     * already copied into a new notification. The label and the notification only take the padded
     * form once a time is picked.
     */
    void setupTimeView() {
        TextView setTimeTV=((TextView) ((View)getCardView()).findViewById(R.id.setTimeTV));
        if (updateMode) {
            setTimeTV.setText(notification.getNotificationHour());
        }
        else {

            SharedPreferences mSharedPref = getContext().getSharedPreferences("MyApp_Settings",Context.MODE_PRIVATE);

            String default_hr = mSharedPref.getString("DEFAULT_NOTIF_HR", "13");
            String default_min = mSharedPref.getString("DEFAULT_NOTIF_MIN", "00");
            setTimeTV.setText(default_hr + ":" + default_min);
        }

        setTimeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimePicker();

            }
        });
    }

    /**
     * Pre-fills the note when editing. Each edit then copies the whole current text into the
     * notification, so an emptied field stores an empty note.
     */
    void setupNoteField() {
        EditText userNote = (EditText) ((View)getCardView()).findViewById(R.id.userNotificationNoteET);

        if (updateMode) {
            userNote.setText(notification.getUserNote());
        }


        userNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                return;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                return;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                notification.setUserNote(editable.toString());
            }


        });

    }

    /**
     * Builds a dialog for typing a custom action. Only the OK button saves anything: the typed
     * text becomes the action and the custom slot's label, even when it is empty.
     * setCancelable(false) stops outside taps from closing it, so the key listener handles the
     * back key instead.
     */
    void showCustomActionDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getCardView().getContext());
        EditText input = new EditText(getCardView().getContext());
        LayoutInflater inflater = (LayoutInflater) getCardView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_custom_user_action, null, false);
        alertDialogBuilder.setTitle(resolveString(R.string.custom_action));
        alertDialogBuilder.setView(dialogView);

        alertDialogBuilder.setPositiveButton(resolveString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                EditText userCustomActionET = (EditText) dialogView.findViewById(R.id.userCustomActionET);
                // Whatever text is entered, including an empty string, becomes the action and the
                // custom slot's label; Item1 becomes the text's category, as an edit reads it back.
                String entry = userCustomActionET.getText().toString();
                notification.setUserAction(entry);
                // Item1 stores the category parsed from the text rather than 11, matching how edit
                // mode reads actions back.
                notification.setItem1(String.valueOf(ToolsManager.parseCategory(getContext(), entry)));
                actionLabels[11].setText(notification.getUserAction());
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(resolveString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        alertDialogBuilder.setCancelable(false);

        customActionDialog = alertDialogBuilder.create();

        customActionDialog.show();
    }

    //   Everything here has to do with working with the time
    public void showTimePicker() {

        // Default time for notifications is 13:00
        Calendar now = Calendar.getInstance();

        // The picker opens at the saved default time, not at the time stored in this notification.
        // Both preferences must hold whole numbers; "00" parses to 0.
        SharedPreferences mSharedPref = getContext().getSharedPreferences("MyApp_Settings",Context.MODE_PRIVATE);

        Integer default_hr = Integer.valueOf(mSharedPref.getString("DEFAULT_NOTIF_HR", "13"));
        Integer default_min = Integer.valueOf(mSharedPref.getString("DEFAULT_NOTIF_MIN", "00"));


        RadialTimePickerDialogFragment tpd = new RadialTimePickerDialogFragment();
        tpd.setOnTimeSetListener(this);
        // Forces 24-hour mode, matching the HH:mm text written by updateTimeText.
        tpd.setForced24hFormat();
        tpd.setStartTime(default_hr,default_min);


        if (useFragmentTransaction) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.container, tpd, "timePickerDialogFragment");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
        } else {
            tpd.show(fragmentManager, "timePickerDialogFragment");
        }

    }


    /**
     * Lets the host react when the reminder is turned on or off, either from the switch or from an
     * expired until date.
     */
    public interface ReminderToggleListener {
        void onEnabledChanged(Boolean toggle);
    }

}
