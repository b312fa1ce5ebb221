/*
 * Lists one plant's reminders in a RecyclerView, sorted by next alarm time; refreshNotifications
 * rebuilds it on each resume and the cards call back into open. A NotificationListListener,
 * defaulting to the PlantDetailActivity host, supplies the plant id and handles new reminders from
 * the menu item and the floating button. On pause, each entry queued in the notifications list is
 * deleted from NotificationDatabaseHelper and its alarm disabled by broadcast, and then the list
 * is emptied. Whether a shaking bell image shows depends on the hint state kept by ToolsManager.
 */
package com.ixvarex.garden.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.PlantDetailActivity;
import com.ixvarex.garden.stock.NotificationC;
import com.ixvarex.tools.ImageResize;
import com.ixvarex.tools.NotificationServiceC;
import com.ixvarex.tools.ToolsManager;

import app.plant.card.GotItCard;
import app.plant.card.NotificationSummaryCard;
import app.database.NotificationDatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlantNotificationListFragment extends AddLogFragment implements GotItCard.GotItListener, AdapterView.OnItemClickListener, NotificationSummaryCard.NotificationCallback {
    private static final String TAG = "NotifListFragment";
    private static final String ARG_SECTION_NUMBER = "section_number";
    protected ScrollView scrollView;

    // Got-it hint card for reminders
    private void setupGotItCard() {
        final String mTitle = getActivity().getString(R.string.plant_detail_title_1);
        final String mGphrase = getActivity().getString(R.string.add_reminders_got_it);
        final int mResourceId = getResources().getIdentifier("ringing_bell", "drawable", getString(R.string.package_name));
        // The key NotifListFragmentGOT is also what onActivityCreated checks to decide whether to
        // show the bell image.
        ToolsManager.showAdCard(PlantNotificationListFragment.this, this.getView(), this.getActivity(), "NotifListFragmentGOT", mTitle, mGphrase, mResourceId, R.id.notificationGotItCardView);
    }

    public static PlantNotificationListFragment newInstance(int sectionNumber) {
        PlantNotificationListFragment fragment = new PlantNotificationListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hands the fragment's root view to the listener; both the menu item and the floating button
     * route here.
     */
    public void addReminder() {
        listener.onAddNewReminder(getView());
    }

    /**
     * Processes only the entries queued in notifications. Each is deleted from the database, then
     * a broadcast to NotificationServiceC carries its id with both the alarm and notification
     * flags false. The view is refreshed after every deletion, and the list is replaced with an
     * empty one at the end, so a second call finds nothing to do.
     */
    public void cancelNotifications(Context context) {
        Log.i(TAG, " removeNotificationsFromRemoveList " + notifications.size());
        NotificationDatabaseHelper db;
        db = NotificationDatabaseHelper.getInstance(context);
        for (NotificationC notification : notifications) {
            db.deleteNotification(notification, this.getContext());
            Log.i(TAG, "Cancel Alarm");
            Intent alarmService = new Intent("com.ixvarex.tools.NotificationServiceC");
            alarmService.setClass(this.getContext(), NotificationServiceC.class);
            alarmService.putExtra("NotificationId", notification.getId().toString());
            alarmService.putExtra("setAlarmEn", false);
            alarmService.putExtra("notificationEn", false);
            getActivity().sendBroadcast(alarmService);

            refreshNotifications();
        }

        notifications = new ArrayList<NotificationC>();
    }


    public interface NotificationListListener {
        void onAddNewReminder(View view);

        String getPlantId();
    }

    NotificationListListener listener = null;
    /**
     * Queue for cancelNotifications, replaced by a new empty list after each pass.
     */
    List<NotificationC> notifications = new ArrayList<NotificationC>();

    public void setListener(NotificationListListener listener) {
        this.listener = listener;
    }


    /**
     * Sorts in place by next alarm time, ascending. Reminders with an empty next-alarm string go
     * last and compare equal to each other. Other values are parsed as epoch milliseconds, so
     * "1000" sorts before "2000" and both before ""; a non-numeric value throws
     * NumberFormatException.
     */
    void sortNotifications(List<NotificationC> nts) {
        Collections.sort(nts, new Comparator<NotificationC>() {
            public int compare(NotificationC n1, NotificationC n2) {
                // matches("") is true only for an empty string, since the pattern must cover the
                // whole value.
                if (n1.getNextAlarmDate2().matches("")) {
                    if (n2.getNextAlarmDate2().matches("")) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else if (n2.getNextAlarmDate2().matches("")) {
                    return -1;
                }
                Calendar cal1 = Calendar.getInstance();
                cal1.setTimeInMillis(Long.parseLong(n1.getNextAlarmDate2()));
                Calendar cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(Long.parseLong(n2.getNextAlarmDate2()));
                return cal1.getTime().compareTo(cal2.getTime());
            }
        });
    }

    /**
     * Reloads the plant's reminders from the database and builds a fresh adapter on every call, so
     * changes made elsewhere appear. It needs the listener for the plant id and the activity for
     * the list and button views.
     */
    public void refreshNotifications() {
        Context context = getContext().getApplicationContext();
        NotificationDatabaseHelper db = NotificationDatabaseHelper.getInstance(context);
        List<NotificationC> allNotifications = db.getAllNotificationsByPlantId(listener.getPlantId());
        sortNotifications(allNotifications);
        RecyclerView rv = getActivity().findViewById(R.id.notificationCardRV);

        // Portrait uses a single vertical column; any other orientation uses a two-column
        // staggered grid.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayoutManager mgr = new LinearLayoutManager(this.getContext().getApplicationContext());
            mgr.setOrientation(RecyclerView.VERTICAL);
            rv.setLayoutManager(mgr);
        } else {
            StaggeredGridLayoutManager mgr = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mgr.setOrientation(RecyclerView.VERTICAL);
            rv.setLayoutManager(mgr);
        }
        com.ixvarex.garden.adapter.NotificationAdapter adapter = new com.ixvarex.garden.adapter.NotificationAdapter(allNotifications);
        // The fragment receives the adapter's card callbacks, which arrive in open.
        adapter.setListener(this);

        rv.setAdapter(adapter);
        FloatingActionButton fab = getActivity().findViewById(R.id.notificationListFab);

        // setOnClickListener replaces the previous handler, so repeated refreshes do not stack
        // clicks.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addReminder();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to the host activity as listener, which must then be a PlantDetailActivity.
        if (listener == null) {
            setListener((PlantDetailActivity) getActivity());
        }

        // Get bg image view for notification animation
        final ImageView bgView = (ImageView) getView().findViewById(R.id.bgImageView);
        scrollView = (ScrollView) getActivity().findViewById(R.id.card_scrollview);
        setupGotItCard();
        // The bell is shown only while the hint keyed NotifListFragmentGOT is not enabled; onGotIt
        // shows the same image unconditionally.
        if (!ToolsManager.isNotificationEnabled(getActivity().getApplicationContext(), "NotifListFragmentGOT")) {
            bgView.setVisibility(View.VISIBLE);
            double size = 786.432;
            // 786.432 × 1000 is 786432, the pixel area of the 1024×768 ImageResize below. Its
            // square root, about 886.8, rounds up to 887, so the image is fitted inside an 887×887
            // box of the same area.
            int iSize = (int) Math.ceil(Math.sqrt(size * 1000));
            final RequestCreator img = Picasso.get().load(R.drawable.ringing_bell);
            img.transform(new ImageResize(1024, 768));
            img.resize(iSize, iSize);
            img.centerInside();
            img.into(bgView);

            Techniques technique = Techniques.Shake;
            YoYo.with(technique)
                    .playOn(getView().findViewById(R.id.bgImageView));
        } else {
            bgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_add_new_item, menu);
        MenuItem menuAdd = menu.findItem(R.id.action_add);
        Log.i(TAG, " onCreateOptionsMenu");

        menuAdd.setTitle("Add notification");
        menuAdd.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                addReminder();
                // Returning false does not consume the click, so normal menu handling may still
                // run after addReminder.
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_plant_notification_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setListener(null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onPause() {
        // Queued reminders are cancelled whenever the fragment leaves the foreground, before the
        // list is rebuilt on the next resume.
        super.onPause();
        Log.d(TAG, "PlantNotificationListFragment ---> onPause");
        cancelNotifications(this.getContext().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        this.refreshNotifications();
    }

    /**
     * Requires a PlantDetailActivity host, which receives the tapped reminder for editing.
     */
    @Override
    public void open(NotificationC notification) {
        PlantDetailActivity activityPD = ((PlantDetailActivity) this.getActivity());
        activityPD.openEditNotification(notification);
    }

    /**
     * Shows and shakes the same 887-pixel bell image as onActivityCreated, this time without
     * checking the hint state.
     */
    @Override
    public void onGotIt() {
        final ImageView bgView = (ImageView) getView().findViewById(R.id.bgImageView);
        double size = 786.432;
        int iSize = (int) Math.ceil(Math.sqrt(size * 1000));
        bgView.setVisibility(View.VISIBLE);
        final RequestCreator img = Picasso.get().load(R.drawable.ringing_bell);
        img.transform(new ImageResize(1024, 768));
        img.resize(iSize, iSize);
        img.centerInside();
        img.into(bgView);
        Techniques technique = Techniques.Shake;
        YoYo.with(technique)
                .playOn(getView().findViewById(R.id.bgImageView));
    }
}
