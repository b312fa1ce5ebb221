/*
 * Renders one reminder into a card view: the constructor or bind stores the view, reminder and
 * callback, routes card clicks to the callback's open, then render draws the action icon, note,
 * repeat description and a status line. The status line is chosen from the stored next-alarm time,
 * the enabled flag and the until date, and a global preference can override it last. bind reuses
 * the card for a recycled view by redoing the same steps.
 */
package app.plant.card;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.NotificationC;
import com.ixvarex.tools.ToolsManager;

import java.util.Calendar;

public class NotificationSummaryCard  {

    public interface NotificationCallback {
        void open(NotificationC notification);
    }
    /**
     * Read by the click handler at click time, so after bind a click opens the new reminder.
     */
    NotificationC notification;

    NotificationCallback listener = null;
    private Context context = null;
    private View view = null;

    public NotificationSummaryCard( View view, NotificationC notification, NotificationCallback listener) {
        setListener(listener);
        this.view = view;
        this.notification = notification;
        this.context = view.getContext();
        this.view = view;
        setupClickListener();//card
        render();
    }

    private void setupClickListener(){
        this.view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.open(notification);
            }
        });
    }

    View getView() {
        return this.view;
    }
    Context getContext() {
        return this.context;
    }
    public void bind(View view, NotificationC notification, NotificationCallback ref) {
        setListener(ref);
        this.view = view;
        this.notification = notification;
        this.context = view.getContext();
        this.view = view;
        setupClickListener();
        render();
    }



    public void setListener(NotificationCallback listener) {
        this.listener = listener;
    }
    /**
     * Numbers 0 to 11 from parseCategory each map to one drawable; any other value loads nothing
     * and leaves whatever the view already showed, including an icon from a previous binding.
     */
    void setIcon() {
        ImageView image = (ImageView) getView().findViewById(R.id.actionIV);//default icon

        Integer action_enum = ToolsManager.parseCategory(this.context, notification.getUserAction());

        if (action_enum == 0)
            Picasso.get().load(R.drawable.water2).into(image);
        if (action_enum == 1)
            Picasso.get().load(R.drawable.fertiliser).into(image);
        if (action_enum == 2)
            Picasso.get().load(R.drawable.sow_seeds).into(image);
        if (action_enum == 3)
            Picasso.get().load(R.drawable.planting).into(image);
        if (action_enum == 4)
            Picasso.get().load(R.drawable.thin).into(image);
        if (action_enum == 5)
            Picasso.get().load(R.drawable.repot).into(image);
        if (action_enum == 6)
            Picasso.get().load(R.drawable.prune).into(image);
        if (action_enum == 7)
            Picasso.get().load(R.drawable.harvest).into(image);
        if (action_enum == 9)
            Picasso.get().load(R.drawable.apply_pesticide).into(image);
        if (action_enum == 10)
            Picasso.get().load(R.drawable.spray).into(image);
        if (action_enum == 8)
            Picasso.get().load(R.drawable.move_soil).into(image);
        if (action_enum == 11)
            Picasso.get().load(R.drawable.prize).into(image);
    }

    public void render() {

        setIcon();

        TextView usernotetv = (TextView) getView().findViewById(R.id.userNotificationNoteTv);
        usernotetv.setText(notification.getUserNote());

        TextView nextAlarmDate = (TextView) getView().findViewById(R.id.nextAlarmDateTv);

        TextView repeatTv = (TextView) getView().findViewById(R.id.resource_nameTV);
        repeatTv.setText(notification.describeRepeat(getView().getContext()));

        // Parsed below as epoch milliseconds, so any non-empty value must be a whole number or
        // Long.parseLong throws.
        String nextAlarm = notification.getNextAlarmDate2(); // null "" if unknown

        // This branch only logs; the text for this case is chosen further down.
        if ((nextAlarm == null || nextAlarm.matches("")) && notification.getIsEnabled().matches("T")) {
            Log.d("NotifSumCardN", "Estimating next alarm before db is updated");
            Log.d("NotifSumCardN", "Estimating next alarm before db is updated "+nextAlarm);
        }



        // A known alarm on an enabled reminder shows the next date; otherwise the text is
        // Disabled, Expired, or Updating when enabled with no stored alarm. Only the exact value
        // "T" counts as enabled, since matches("T") needs the whole string to equal T.
        if (nextAlarm!=null && !nextAlarm.matches("")) {
            Long timeframe = Long.parseLong(nextAlarm);

            Calendar now = Calendar.getInstance();
            Calendar next_alarm_cal = Calendar.getInstance();
            next_alarm_cal.setTimeInMillis(timeframe);

            int y1 = next_alarm_cal.get(Calendar.YEAR);
            int m1 = next_alarm_cal.get(Calendar.MONTH);
            int d1 = next_alarm_cal.get(Calendar.DATE);

                // formatAlarmDate receives the raw millisecond string, not the Calendar built
                // above.
                String formatedDate = ToolsManager.formatAlarmDate(getContext(), nextAlarm); //with relevant time in formatted mode



            if (notification.getIsEnabled().matches("T")) {// reminder enabled
                nextAlarmDate.setText(context.getString(R.string.next_notification) + formatedDate);
            }

            else {
                if (notification.getUntilDate().matches("")) { // if until date has not been set user disabled this task disabled
                    nextAlarmDate.setText(context.getString(R.string.Disabled));
                }
                else {

                    // The until date is epoch milliseconds; only a time strictly before now counts
                    // as expired, so one equal to now still reads Disabled.
                    Long until_tf = Long.parseLong(notification.getUntilDate());

                    if (until_tf < now.getTimeInMillis()) { // until date has passed
                        nextAlarmDate.setText(context.getString(R.string.Expired));
                    }
                    else {
                        nextAlarmDate.setText(context.getString(R.string.Disabled));
                    }

                }

           }

        }
        else {

            if (notification.getIsEnabled().matches("T")){ // this task is enabled but does not have a next alarm date
                nextAlarmDate.setText(context.getString(R.string.Updating));
            }
            else {
                Calendar now = Calendar.getInstance();

                if (notification.getUntilDate().matches("")) { // if until date has not been set user disabled this task disabled
                    nextAlarmDate.setText(context.getString(R.string.Disabled));
                }
                else {

                    Long until_tf = Long.parseLong(notification.getUntilDate());

                    if (until_tf < now.getTimeInMillis()) { // until date has passed
                        nextAlarmDate.setText(context.getString(R.string.Expired));
                    }
                    else {
                        nextAlarmDate.setText(context.getString(R.string.Disabled));
                    }

                }

            }

        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getView().getContext());
        // Checked last so that, when reminders are off app-wide, this text replaces whatever
        // status was set above; a missing preference counts as on.
        if (!pref.getBoolean("reminder_notification_en", true)) { //global app reminder

            nextAlarmDate.setText(context.getString(R.string.disabled_by_app_settings));

        }



    }
}
