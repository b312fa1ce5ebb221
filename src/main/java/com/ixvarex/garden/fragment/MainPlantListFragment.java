/*
 * Shows the user's plants as cards in a RecyclerView and handles the card events: edit, save,
 * delete, open a dictionary entry and update notifications. onActivityCreated makes sure the host
 * MainActivity holds its plant, notification, measure and log database handles. onResume then
 * calls initCards, which reads all plants, moves legacy field values after an upgrade, and passes
 * the list to showCards. showCards runs one-off repairs gated by preferences, adds a placeholder
 * plant when the list is empty, and installs the grid layout, adapter and add-plant button.
 * Deletion queues plants, removes their child records, image files and rows, then rebuilds the
 * cards; the database handles and the alarm-flag table live on MainActivity and are shared with
 * it.
 */
package com.ixvarex.garden.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.AddPlantActivity;
import com.ixvarex.garden.activity.MainActivity;
import com.ixvarex.garden.activity.PlantDictionaryDetailActivity;
import com.ixvarex.garden.adapter.PlantListAdapter;
import com.ixvarex.garden.stock.LogC;
import com.ixvarex.garden.stock.MeasureC;
import com.ixvarex.garden.stock.NotificationC;
import com.ixvarex.garden.stock.PlantC;
import com.ixvarex.garden.stock.PlantDictionaryC;
import com.ixvarex.tools.ToolsManager;

import app.plant.card.PlantCard;
import app.database.LogDatabaseHelper;
import app.database.MeasureDatabaseHelper;
import app.database.NotificationDatabaseHelper;
import app.database.PlantDatabaseHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Serves as the click listener for every card the adapter shows; nearly every handler casts
 * getActivity() to MainActivity, so the fragment must be attached to that activity when they run.
 */
public class MainPlantListFragment extends AddLogFragment implements PlantCard.OnPlantItemClickListener {
    /**
     * Single permit, taken without waiting when a dictionary lookup starts and released when its
     * data arrives.
     */
    Semaphore dictionaryLock = new Semaphore(1);
    /**
     * Plants waiting for removal; deletePendingPlants works through it and then replaces it with a
     * new empty list.
     */
    private List<PlantC> plantsToDelete = new ArrayList<PlantC>();

    /**
     * The section number is stored under "section_number" in the fragment's arguments.
     */
    public static MainPlantListFragment newInstance(int sectionNumber) {
        MainPlantListFragment fragment = new MainPlantListFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rewrites the old directory segment into a hidden directory named by app_images_dir_name,
     * e.g. ".../Garden_manger/a.jpg" becomes ".../.<name>/a.jpg", and saves the plant; paths
     * without that segment are left as they are.
     */
    private void fixImagePath(PlantC plant){
        // move images from the old directory name to the hidden images directory
        String path = plant.getImagePath();
        if(path.contains("/Garden_manger")){
            plant.setImagePath(path.replace("/Garden_manger", "/."+getString(R.string.app_images_dir_name)));
            // The plant database handle is created on MainActivity first if it has none.
            if(((MainActivity) getActivity()).plantDb == null)
                ((MainActivity) getActivity()).plantDb = PlantDatabaseHandler.getInstance(getContext().getApplicationContext());
            ((MainActivity) getActivity()).plantDb.updatePlant(plant);
        }
    }
    /**
     * Rebuilds the card list after the demo data is reset.
     */
    @Override
    public void onDemoReset() {
        initCards();
    }

    @Override
    public List<NotificationC> getPlantNotifications(Integer plantid) {
        // Notifications are looked up by the plant id as a string.
        return ((MainActivity) getActivity()).notificationDb.getAllNotificationsByPlantId(String.valueOf(plantid));
    }

    @Override
    public void updateNotification(NotificationC notification) {
        ((MainActivity) getActivity()).notificationDb.updateNotification(notification);
    }

    /**
     * Logs a VIEW_ITEM analytics event, then opens AddPlantActivity with the plant's id under
     * "itemId2Update".
     */
    @Override
    public void onEditPlant(PlantC plant, View cardLayout) {


        Bundle bundle = new Bundle();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Edit Plant data");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "App Buttons");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        Intent myIntent = new Intent(getActivity(), AddPlantActivity.class);
        myIntent.putExtra("itemId2Update", plant.getId());
        getActivity().startActivity(myIntent);
    }

    /**
     * Reads Dictionary/<plant kind>/<en_name> from Firebase Realtime Database and, when a value
     * arrives, opens PlantDictionaryDetailActivity with the entry's enum name and the entry
     * parcelled inside a "dicBundle" bundle. The listener stays registered, so any later change
     * under that node runs onDataChange again.
     */
    @Override
    public void onPlantDictionary(String en_name) {
        // tryAcquire does not block, and the lookup goes ahead whether or not the permit was free.
        dictionaryLock.tryAcquire();
        FirebaseDatabase.getInstance()
                .getReference().child("Dictionary")
                .child(String.valueOf(PlantDictionaryC.getMyPlantKind(en_name)))
                .child(en_name).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The permit is released as soon as any snapshot arrives, before its contents are
                // checked.
                dictionaryLock.release();
                // Null when nothing is stored at that path.
                PlantDictionaryC retrieved_dic = dataSnapshot.getValue(PlantDictionaryC.class);
                // No entry under that name, or the fragment has left its activity: nothing to open.
                if (retrieved_dic == null || getActivity() == null)
                    return;
                // Built from the application context.
                Intent intent = new Intent(getActivity().getApplicationContext(), PlantDictionaryDetailActivity.class);
                intent.putExtra("PLANT_DIC_ENUM", retrieved_dic.getENUM_NAME());
                Bundle bundle = new Bundle();
                bundle.putParcelable("PlantDictionaryC", retrieved_dic);
                intent.putExtra("dicBundle", bundle);
                getContext().startActivity(intent);
            }
            // Cancelled reads open nothing.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    /**
     * Loads every plant from the local database. When the handler reports an upgrade (mUpgraded),
     * it copies legacy values into their new fields and writes each plant back before showing the
     * cards.
     */
    public void initCards() {

        Log.d("MainPlantListFragment","**** initCards ****");

        if (((MainActivity) getActivity()).plantDb == null) {
            ((MainActivity) getActivity()).plantDb = PlantDatabaseHandler.getInstance(getContext().getApplicationContext());
        }

        List<PlantC> plants_l = ((MainActivity) getActivity()).plantDb.getAllPlants();
        // after a database upgrade, move old field values into their new fields
        if (((MainActivity) getActivity()).plantDb.mUpgraded) {
            Log.d("MainPlantListFragment","initCards: do_fix_for_ver14" );
            for(PlantC plant : plants_l) {
                // matches("") is true only for the empty string, so a default id "3" with an empty
                // path gives the path "3".
                if (!plant.get_default_image_id().matches("") && plant.getImagePath().matches("")) {
                    plant.setImagePath(plant.get_default_image_id());
                }

                // The value is moved rather than copied: the light condition is cleared once it
                // fills the empty enum field.
                if (!plant.getLightCondition().matches("") && plant.getPLANT_DIC_ENUM().matches("")) {
                    plant.setPLANT_DIC_ENUM(plant.getLightCondition());
                    plant.setLightCondition("");
                }

                ((MainActivity) getActivity()).plantDb.updatePlant(plant);
            }

        }
        // Debug output only; it has no effect on the list.
        for(PlantC plant : plants_l) {
            Log.d("MainPlantListFragment",plant.getImagePath()+ " plant ENUM DIC-->" + plant.getPLANT_DIC_ENUM());
        }


        Log.d("MainPlantListFragment","plants_l.size()="+ plants_l.size());

        showCards(plants_l);
    }

    /**
     * Takes the caller's list and may add to it. Each plant can get its image path repaired and
     * its notifications recategorised, depending on preference flags. The list is then bound to
     * the mainRV RecyclerView, and the add-plant button is wired.
     */
    public void showCards(List<PlantC> plants_l) {
        Log.d("MainPlantListFragment","**** initCards ****");

        //Check preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        // Both flags default to true, so the repairs run until false is stored under the key that
        // is read.
        Boolean transalation_fix_en = prefs.getBoolean("transaltion_bugfix_en", true);
        Boolean fix_dir_path_sh = prefs.getBoolean(" fix_dir_path_bug_en", true);

        for(int i=0;i<plants_l.size();i++) {
            if(fix_dir_path_sh) fixImagePath(plants_l.get(i));
            if(transalation_fix_en){
                // For each of the plant's notifications, recomputes item1 from its user action
                // with ToolsManager.parseCategory, stores it as a string and saves the
                // notification.
                List<NotificationC> notif_for_plant_l = ((MainActivity) getActivity()).notificationDb.getAllNotificationsByPlantId(plants_l.get(i).getId());
                for(int j =0;j<notif_for_plant_l.size();j++){
                    notif_for_plant_l.get(j).setItem1(String.valueOf(ToolsManager.parseCategory(getContext().getApplicationContext(), notif_for_plant_l.get(j).getUserAction())));
                    ((MainActivity) getActivity()).notificationDb.updateNotification(notif_for_plant_l.get(j));
                }
            }
        }
        // After one pass, false is stored so later calls skip the notification repair.
        if(transalation_fix_en) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("transaltion_bugfix_en", false); // Storing boolean - true/false
            editor.apply();
        }

        if(transalation_fix_en) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("fix_dir_path_bug", false); // Storing boolean - true/false
            editor.apply();
        }

        // The placeholder is added to the caller's list, so the list passed in grows from 0 to 1
        // entry.
        if(plants_l.size()==0){
            Log.d("MainPlantListFragment","plants_l.size()==0 == >  demo");
            // in case of no plants add demo page
            PlantC plant1 = new PlantC();
            plant1.setImagePath("demo_image");
            plants_l.add(plant1);
        }


        // The RecyclerView and the button are looked up in the activity's view hierarchy, not in
        // this fragment's own view.
        RecyclerView rv = (RecyclerView)getActivity().findViewById(R.id.mainRV);

        // Sets the column count: in portrait, 2 in quick view and 1 otherwise; in landscape, 2 in
        // both modes.
        Boolean main_list_quick_view_mode = prefs.getBoolean("MAIN_LIST_QUICK_VIEW_MODE", false);

        GridLayoutManager lLayout = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lLayout = new GridLayoutManager(getContext(),main_list_quick_view_mode?2:1);
            lLayout.setOrientation(LinearLayoutManager.VERTICAL);
            rv.setLayoutManager(lLayout);
        } else {
            lLayout = new GridLayoutManager(getContext(),main_list_quick_view_mode?2:2);
            lLayout.setOrientation(LinearLayoutManager.VERTICAL);
            rv.setLayoutManager(lLayout);

        }
        // A new adapter is built on every call, so each refresh replaces the whole list shown.
        PlantListAdapter pa = new PlantListAdapter(plants_l);
        pa.setListener(this);
        rv.setAdapter(pa);

        FloatingActionButton addPlantFab = (FloatingActionButton)getActivity().findViewById(R.id.plantListFab);

        // Each call sets a new listener, replacing the previous one.
        addPlantFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent addPlantActivity = new Intent(getActivity(), AddPlantActivity.class);
                startActivity(addPlantActivity);
            }
        });
    }
    /**
     * For each queued plant, deletes in this order: notifications (with a Context), measures,
     * logs, the image file or directory, the plant row, and its alarm flag. Child records go
     * before the plant row. Ends with an empty queue.
     */
    public void deletePendingPlants() {

        //Remove from db
        for(PlantC plant :plantsToDelete) {

            Log.i("MainPlantListFragment", "onHide.....");

            //Delete notifications
            List<NotificationC> Notification_list = ((MainActivity) getActivity()).notificationDb.getAllNotificationsByPlantId(plant.getId());
            for (int i = 0; i < Notification_list.size(); i++) {
                ((MainActivity) getActivity()).notificationDb.deleteNotification(Notification_list.get(i), getContext());
            }
            //Delete Measures
            List<MeasureC> Measure_list = ((MainActivity) getActivity()).measureDb.getAllMeasuresByPlantId(plant.getId());
            for (int i = 0; i < Measure_list.size(); i++) {
                ((MainActivity) getActivity()).measureDb.deleteMeasure(Measure_list.get(i));
            }

            //Delete Logs
            List<LogC> Logged_list = ((MainActivity) getActivity()).logDb.getAllLogsByPlantId(plant.getId());
            for (int i = 0; i < Logged_list.size(); i++) {
                ((MainActivity) getActivity()).logDb.deleteLog(Logged_list.get(i));
            }

            //Delete plant images

            String path2delete = plant.getImagePath();
            // Only non-empty, non-integer paths are deleted from disk; integer values, such as
            // those copied from get_default_image_id in initCards, are not file paths.
            if(path2delete!=null && !path2delete.matches("") && !ToolsManager.isInteger(plant.getImagePath())) {
                File fileOrDirectory = new File(plant.getImagePath());
                Log.d("MainPlantListFragment", "Deleting :" + plant.getImagePath());

                // Handles both a single file and a directory tree.
                ToolsManager.deleteRecursively(fileOrDirectory);
            }

            //Delete plants from local db
            if (((MainActivity) getActivity()).plantDb == null) {
                ((MainActivity) getActivity()).plantDb = PlantDatabaseHandler.getInstance(getContext().getApplicationContext());
            }
            ((MainActivity) getActivity()).plantDb.deletePlant(plant);

            // Drops the plant's entry from the shared alarm-flag table when the table exists and
            // holds the id.
            if (((MainActivity) getActivity()).alarmFlags != null && ((MainActivity) getActivity()).alarmFlags.containsKey(plant.getId()))
                ((MainActivity) getActivity()).alarmFlags.remove(plant.getId());
            Log.i("MainPlantListFragment", "Cancel Alarm");

        }
        // Replaced rather than cleared.
        plantsToDelete = new ArrayList<PlantC>();
    }

    @Override
    public void registerDialog(AlertDialog dialog) {
        ((MainActivity) getActivity()).trackDialog(dialog);
    }

    /**
     * Each call wraps the current activity in a new weak reference, so holders do not keep it
     * alive.
     */
    @Override
    public WeakReference<MainActivity> getActivityRef() {
        return new WeakReference<>(((MainActivity) getActivity()));
    }

    /**
     * Stores the flag in MainActivity's alarmFlags and creates the Hashtable on first use; a
     * Hashtable throws NullPointerException on a null key or value.
     */
    @Override
    public void updateGrayscale(String key, Boolean value) {
        if (((MainActivity) getActivity()).alarmFlags != null)
            ((MainActivity) getActivity()).alarmFlags.put(key, value);
        else {
            ((MainActivity) getActivity()).alarmFlags = new Hashtable<String, Boolean>();
            ((MainActivity) getActivity()).alarmFlags.put(key, value);
        }
    }

    /**
     * Creates any missing database handle on MainActivity through each helper's getInstance with
     * the application context. This runs before onResume, so showCards finds notificationDb set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("MainPlantListFragment",  "**** onActivityCreated ****");
        if (((MainActivity) getActivity()).plantDb == null) {
            ((MainActivity) getActivity()).plantDb = PlantDatabaseHandler.getInstance(getContext().getApplicationContext());
        }
        if (((MainActivity) getActivity()).notificationDb == null) {
            ((MainActivity) getActivity()).notificationDb = NotificationDatabaseHelper.getInstance(getContext().getApplicationContext());
        }
        if (((MainActivity) getActivity()).measureDb == null) {
            ((MainActivity) getActivity()).measureDb = MeasureDatabaseHelper.getInstance(getContext().getApplicationContext());
        }
        if (((MainActivity) getActivity()).logDb == null) {
            ((MainActivity) getActivity()).logDb = LogDatabaseHelper.getInstance(getContext().getApplicationContext());
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment framework.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("MainPlantListFragment","**** onResume ****");
        // Rebuilds on every resume, so edits made in AddPlantActivity show on return.
        initCards();

    }

    @Override
    public void savePlant(PlantC plant) {
        // A null plant is ignored.
        if (plant != null) {
            if (((MainActivity) getActivity()).plantDb == null) {
                ((MainActivity) getActivity()).plantDb = PlantDatabaseHandler.getInstance(getContext().getApplicationContext());
            }
            //Update plant item
            ((MainActivity) getActivity()).plantDb.updatePlant(plant);
        }

    }

    @Override
    public void deletePlant(PlantC plant) {
        // The plant is queued and deleted at once, and the cards are then rebuilt from the
        // database without it.
        plantsToDelete.add(plant);
        // delete the plant, then refresh the list
        deletePendingPlants();
        initCards();
    }

    /**
     * Submits the score to the leaderboard whose id is the water_the_plant_leaderboard string,
     * through MainActivity.
     */
    @Override
    public void onXpEarned(Integer score) {
        ((MainActivity) getActivity()).submitLeaderboardScore(getContext().getResources().getString(R.string.water_the_plant_leaderboard), score);
    }
}
