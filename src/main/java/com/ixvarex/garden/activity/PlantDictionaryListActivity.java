/*
 * Shows one plant category from the dictionary as a list of cards, with a text search, a filter
 * dialog, a picture-credits dialog and a rewarded video ad that lifts the lock on gift plants.
 * onCreate reads the category from the launching intent and attaches a realtime database listener
 * through loadPlants. Each delivery replaces plants and redraws through showPlants. The search box
 * and the filter dialog both derive new lists from plants and pass them to showPlants, which also
 * rebuilds the credit list for whatever is on screen. Dialogs are registered with trackDialog so
 * that pause, stop, destroy and missing-data paths can close them together.
 */
package com.ixvarex.garden.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import garden.listener.OnPlantDictionaryClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.ixvarex.garden.R;
import com.ixvarex.garden.adapter.DictionaryAdapter;
import com.ixvarex.garden.stock.PlantDictionaryAdapter;
import com.ixvarex.garden.stock.PlantDictionaryC;
import com.ixvarex.tools.AppFlags;
import com.ixvarex.tools.ToolsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;

/**
 * Acts as its own rewarded-ad listener, billing listener and card click listener; the adapter
 * built in showPlants receives this instance, so card taps arrive in onPlantSelected.
 */
public class PlantDictionaryListActivity extends CommonActivity implements com.google.android.gms.ads.reward.RewardedVideoAdListener, IapApplication.IapListener,OnPlantDictionaryClickListener {

    /**
     * Set in onCreate and used in place of this as the context for dialogs, preferences and ad
     * visibility.
     */
    WeakReference<PlantDictionaryListActivity> activityRef;
    /**
     * Saved by onCreateOptionsMenu; searchPlants reaches the search view through it, so a
     * submitted query depends on the menu having been created first.
     */
    private Menu optionsMenu;
    /**
     * Null unless the WatchVideo4MoreVegEn preference was true when onCreate ran.
     */
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;

    {
        new Semaphore(1, true);
    }

    /**
     * plantsRef and plantsListener are kept as a pair so that loadPlants can detach the earlier
     * listener before attaching a new one, and onDestroy can detach the last one.
     */
    DatabaseReference plantsRef;
    ValueEventListener plantsListener;

    String logTag = "PlantDicistActivity";
    /**
     * Full list for the category, null until the first database delivery or a restored state;
     * filters and search always start from it, and showPlants sorts it in place by name.
     */
    List<PlantDictionaryC> plants = null;
    /**
     * Image credits of the list currently on screen, in the same sorted order; rebuilt on each
     * showPlants call and shown by the credits menu item.
     */
    List<String> copyrights = new ArrayList<>();
    /**
     * Localised category name chosen in onCreate; used as the toolbar title and inside the filter
     * dialog title. It stays empty for a category that none of the checks in onCreate recognise.
     */
    String title = "";
    /**
     * Held so the filter dialog buttons can dismiss it; replaced each time showFilterDialog runs.
     */
    AlertDialog filterDialog = null;
    String plantType = null;
    /**
     * 1-based months from the last CONTINUE of the filter dialog, for example March and April give
     * [3, 4]; showFilterDialog uses them to tick the boxes again next time.
     */
    List<Integer> selectedMonths = new ArrayList<>();
    /**
     * Switch states of the three optional filters, kept across dialog openings and restored when
     * the switches are built.
     */
    Boolean waterFilterOn = false, phFilterOn = false, zoneFilterOn = false;
    private List<AlertDialog> openDialogs = new ArrayList<>();
    /**
     * Matches from the last submitted query; null until a query is submitted. Typing in the search
     * box shows this list again.
     */
    private List<PlantDictionaryC> searchResults;

    /**
     * Every dialog this activity shows is added here so dismissDialogs can close it later.
     */
    public void trackDialog(AlertDialog alertDialog) {
        openDialogs.add(alertDialog);
    }
    /**
     * Dismisses every tracked dialog and empties the list; called from onPause, onStop and
     * onDestroy, and from the filter helpers when plants is still null.
     */
    void dismissDialogs() {
        if (!openDialogs.isEmpty()) {
            for (AlertDialog dialog : openDialogs) {
                dialog.dismiss();
            }
            openDialogs.clear();
        }
    }
    /**
     * Case-insensitive substring search over plant names, so a query of tom matches a name such as
     * Cherry Tomato. Matches go into a two-column cursor, holding the row id and the plant object,
     * which is set as the suggestions adapter of the search view in the options menu.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void searchPlants(String query) {
        // Without data yet, this restarts the load and returns; no suggestions are shown for
        // that query.
        if (plants == null) {
            loadPlants();
            return;
        }
        // A new list on each call, so results never mix with those of an earlier query.
        searchResults = new ArrayList<>();
        searchResults.clear();
        for (int i = 0; i < plants.size(); i++) {
            // The name compared is the one getGeneralPlantDicName returns for the plant's enum
            // name, lowered so that case is ignored on both sides.
            String plantName = plants.get(i).getGeneralPlantDicName(plants.get(i).getENUM_NAME(),activityRef.get()).toLowerCase();
            query = query.toLowerCase();
            if (plantName.contains(query)) {
                searchResults.add(plants.get(i));
            }
        }
        if (searchResults == null) {
        } else {
            String[] columns = new String[]
                    {"_id", "text"};
            Object[] temp = new Object[]{0, "default"};

            // Cursor adapters need an _id column; here it simply holds the row index.
            MatrixCursor cursor = new MatrixCursor(columns);

            for (int i = 0; i < searchResults.size(); i++) {

                temp[0] = i;
                // The plant object itself fills the text column; the adapter also receives
                // searchResults in the same order as the rows.
                temp[1] = searchResults.get(i);

                cursor.addRow(temp);

            }
            SearchView search = (SearchView) optionsMenu.findItem(R.id.searchBtn).getActionView();
            search.setSuggestionsAdapter(new PlantDictionaryAdapter(this.getApplicationContext(), cursor, searchResults));
        }
    }



    /**
     * Requests the next rewarded video for the ad unit in resources; the watch button in
     * showWatchVideoDialog plays it only once isLoaded reports true.
     */
    private void loadRewardedAd() {
        rewardedAd.loadAd(getString(R.string.admob_reward_unit),new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d(logTag, "onRewardedVideoCompleted: ");
    }
    /**
     * Refreshes ad visibility through ToolsManager; also called at the end of onActivityResult.
     */
    @Override
    public void onBillingReady() {
        ToolsManager.updateAdsVisibility(activityRef.get());
    }

    /**
     * Needs plantType and title already set: PlantCategory.valueOf throws IllegalArgumentException
     * unless plantType is exactly a constant name of that enum, and the action bar title is taken
     * from title.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.getMenu().clear();
        setSupportActionBar(toolbar);
        toolbar.setBackgroundResource(ToolsManager.getCategoryColor(PlantDictionaryC.PlantCategory.valueOf(plantType)));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Returning true keeps the menu displayed; nothing in it changes per display.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Asks the user to watch a rewarded video. It cannot be cancelled, so it closes only through
     * the exit button or dismissDialogs; the watch button leaves it open and plays the video only
     * when one has finished loading, otherwise the tap does nothing.
     */
    void showWatchVideoDialog() {
        // custom dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityRef.get());
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_ask_to_watch_video, null);
        alertDialogBuilder.setView(dialogView);
        final AlertDialog dialog = alertDialogBuilder.create();
        // A transparent window background so only the inflated layout is drawn; applied from
        // KitKat up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        ImageButton exitIB = (ImageButton) dialogView.findViewById(R.id.exitIB);
        ImageButton watchIB = (ImageButton) dialogView.findViewById(R.id.watchIB);
        exitIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        watchIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(logTag, "onClick: watchIB");
                if (rewardedAd.isLoaded()) {
                    Log.d(logTag, "onClick: watchIB --> mRewardedVideoAd.show");
                    rewardedAd.show();
                }
            }
        });

        dialog.show();
        trackDialog(dialog);
    }

    /**
     * Reads the twelve month boxes of the filter dialog, stores the ticked ones in selectedMonths
     * and returns the plants whose sowing or planting months include any of them. With no box
     * ticked the result is empty.
     */
    List<PlantDictionaryC> filterByMonth(View view) {
        // Without loaded data every open dialog is closed and an empty list is returned, so the
        // filter shows no plants.
        if (plants == null) {
            dismissDialogs();
            Toast.makeText(getApplicationContext(), "Error... \ud83e\udd14 \ud83e\udd14 \ud83e\udd14", Toast.LENGTH_LONG).show();
            return new ArrayList<>();
        }

        List<PlantDictionaryC> filteredPlantDicList = new ArrayList<>();
        List<CheckBox> months2CB = new ArrayList<>();
        months2CB.add((CheckBox) view.findViewById(R.id.moth1CB));
        months2CB.add((CheckBox) view.findViewById(R.id.moth2CB));
        months2CB.add((CheckBox) view.findViewById(R.id.moth3CB));
        months2CB.add((CheckBox) view.findViewById(R.id.moth4CB));
        months2CB.add((CheckBox) view.findViewById(R.id.moth5CB));
        months2CB.add((CheckBox) view.findViewById(R.id.moth6CB));
        months2CB.add((CheckBox) view.findViewById(R.id.moth7CB));
        months2CB.add((CheckBox) view.findViewById(R.id.moth8CB));
        months2CB.add((CheckBox) view.findViewById(R.id.moth9CB));
        months2CB.add((CheckBox) view.findViewById(R.id.moth10CB));
        months2CB.add((CheckBox) view.findViewById(R.id.moth11CB));
        months2CB.add((CheckBox) view.findViewById(R.id.moth12CB));

        // Rebuilt from the boxes on each call, so the dialog reopens with exactly this choice.
        selectedMonths.clear();

        //create months list
        for (int i = 0; i < months2CB.size(); i++) {
            if (months2CB.get(i).isChecked()) {
                // Box index 0 is January, stored as 1.
                selectedMonths.add(i + 1);
            }
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activityRef.get());
        // Read on each call, so a change made to the hemisphere box in the same dialog applies
        // straight away.
        boolean southern_hemisphere_en = sharedPreferences.getBoolean("SOUTHERN_HEMISPHERE_EN", false);

        // filter
        for (PlantDictionaryC plantDic : plants) {
            // Month lists are comma-separated whole numbers such as 3,4,5; each entry goes to
            // Integer.parseInt, so an entry with spaces or letters throws NumberFormatException.
            String[] sow_l = plantDic.getSOW_MONTHS().split(",");
            String[] planting_l = plantDic.getPLANTING_MONTHS().split(",");
            Log.d(logTag,"getPLANTING_MONTHS=" + plantDic.getPLANTING_MONTHS());

            // only when we have SOWING months we can check them with the selected months via check box.
            if (!plantDic.getSOW_MONTHS().matches("")) {
                // String.matches with an empty pattern is true only for an empty string; without
                // this check, splitting an empty string yields one empty entry and parseInt would
                // throw.
                for (int i = 0; i < sow_l.length; i++) {
                    for (int ii = 0; ii < selectedMonths.size(); ii++) {
                        // month shifted by half a year for the southern hemisphere
                        Integer month  = ((Integer.parseInt(sow_l[i]) + 6 - 1) % 12) + 1;
                        Log.d(logTag, southern_hemisphere_en + " month=" + month + " sow_l[i]=" + sow_l[i]);
                        // Shift by six months: 3 gives ((3+5)%12)+1 = 9, 9 gives 3 and 12 gives 6.
                        // The shifted value is used only in southern hemisphere mode; otherwise
                        // the stored text is compared as it is.
                        String monthStr = southern_hemisphere_en ? month.toString() : sow_l[i];
                        Log.d(logTag, "month=" + monthStr);

                        // Using the selected month's digits as the pattern acts as exact text
                        // equality here, so a stored 4 matches month 4 but a stored 04 does not.
                        if (monthStr.matches(selectedMonths.get(ii).toString())) {
                            filteredPlantDicList.add(plantDic);
                            // Setting i to the length and then breaking ends both loops, so a
                            // plant is added once however many of its months match.
                            i = sow_l.length;
                            break;
                        }
                    }
                }
            }
            Log.d(logTag, "planting_l=" + planting_l.length);

            // only when we have PLANTING months we can check them with the selected months via check box.
            if (!plantDic.getPLANTING_MONTHS().matches("") && !filteredPlantDicList.contains(plantDic)) {

                // Same six-month shift and text comparison as the sowing loop, applied to planting
                // months.
                for (int i = 0; i < planting_l.length; i++) {
                    Log.d(logTag, "months2CBchecked=" + selectedMonths.size());
                    for (int ii = 0; ii < selectedMonths.size(); ii++) {
                        Log.d(logTag, "BEFORE");
                        Integer month  = ((Integer.parseInt(planting_l[i]) + 6 - 1) % 12) + 1;
                        Log.d(logTag, southern_hemisphere_en + " month=" + month);
                        String monthStr = southern_hemisphere_en ? month.toString() : planting_l[i];
                        Log.d(logTag, "month=" + monthStr);

                        if (monthStr.matches(selectedMonths.get(ii).toString())) {
                            filteredPlantDicList.add(plantDic);
                            // Same exit as for sowing months. A plant already added by its sowing
                            // months skips this check, so it is listed once.
                            i = planting_l.length;
                            break;
                        }
                    }
                }
            }

        }
        Log.d(logTag, "filtered_plant_dic_l=" + filteredPlantDicList.size());
        return filteredPlantDicList;
    }

    /**
     * With the water switch on, keeps only plants whose water value, parsed as an integer, equals
     * the rating bar progress; plants with an empty value are dropped. With the switch off, the
     * list passes through unchanged.
     */
    List<PlantDictionaryC> filterByWater(View view, List<PlantDictionaryC> filteredPlantDicList) {
        if (filteredPlantDicList == null) {
            dismissDialogs();
            Toast.makeText(getApplicationContext(), "Error... \ud83e\udd14 \ud83e\udd14 \ud83e\udd14", Toast.LENGTH_LONG).show();
        }
        Switch watersAmountSwitch = (Switch) view.findViewById(R.id.watersAmountSwitch);
        if (watersAmountSwitch.isChecked()) {
            List<PlantDictionaryC> matchingPlants = new ArrayList<>();
            RatingBar waterRatingBar = (RatingBar) view.findViewById(R.id.waterRatingBar);
            Integer NumStars = waterRatingBar.getProgress();
            Log.d(logTag, "NumStars=" + NumStars);
            for (PlantDictionaryC plantDic : filteredPlantDicList) {

                if (!plantDic.getWaterCond().matches("")) {

                    if (Integer.parseInt(plantDic.getWaterCond()) == NumStars) {
                        matchingPlants.add(plantDic);
                    }
                }
            }
            return matchingPlants;
        }
        return filteredPlantDicList;
    }

    /**
     * With the pH switch on, keeps plants whose ACIDITY range, such as 6.0-7.5, contains the
     * chosen value with both bounds included; progress 2 gives pH 7, which that range contains.
     * Values without exactly one dash are dropped.
     */
    List<PlantDictionaryC> filterByPh(List<PlantDictionaryC> filteredPlantDicList, View view) {

        Switch phAmountSwitch = (Switch) view.findViewById(R.id.phAmountSwitch);
        if (phAmountSwitch.isChecked()) {
            List<PlantDictionaryC> matchingPlants = new ArrayList<>();
            SeekBar phSeekBar = (SeekBar) view.findViewById(R.id.phSeekBar);
            // The seek bar range is 0..3, set in setupPhControls, so ph runs from 5 to 8.
            Integer ph = phSeekBar.getProgress() + 5;
            for (PlantDictionaryC plantDic : filteredPlantDicList) {
                String[] phRangeStr = plantDic.getACIDITY().split("-");
                Log.d(logTag, "phRangeStr.length=" + phRangeStr.length);
                if (phRangeStr.length == 2) {
                    double LowerBound = Double.parseDouble(phRangeStr[0]);
                    double UpperBound = Double.parseDouble(phRangeStr[1]);
                    if (LowerBound <= ph && UpperBound >= ph) {
                        matchingPlants.add(plantDic);
                    }
                }
            }
            return matchingPlants;
        }
        return filteredPlantDicList;
    }

    /**
     * Same inclusive range test on US_ZONE, using the zone seek bar value 0..12 as it is; a range
     * of 5-9 keeps a plant for zones 5 through 9.
     */
    List<PlantDictionaryC> filterByZone(List<PlantDictionaryC> filteredPlantDicList, View view) {
        Switch zoneSwitch = (Switch) view.findViewById(R.id.zoneSwitch);
        if (zoneSwitch.isChecked()) {
            List<PlantDictionaryC> matchingPlants = new ArrayList<>();
            SeekBar zoneSeekBar = (SeekBar) view.findViewById(R.id.zoneSeekBar);
            int zone = zoneSeekBar.getProgress();
            for (PlantDictionaryC plantDic : filteredPlantDicList) {
                String[] zoneRangeStr = plantDic.getUS_ZONE().split("-");
                Log.d(logTag, "zoneRangeStr.length=" + zoneRangeStr.length);
                if (zoneRangeStr.length == 2) {
                    double LowerBound = Double.parseDouble(zoneRangeStr[0]);
                    double UpperBound = Double.parseDouble(zoneRangeStr[1]);
                    if (LowerBound <= zone && UpperBound >= zone) {
                        matchingPlants.add(plantDic);
                    }
                }
            }
            return matchingPlants;
        }
        return filteredPlantDicList;
    }

    /**
     * Points plantsRef at Dictionary/<plantType> and attaches a listener that keeps receiving
     * later changes until it is removed; the previous listener is removed first, so only one stays
     * attached. plantType must already be set.
     */
    void loadPlants() {
        if (plantsListener != null) {
            plantsRef.removeEventListener(plantsListener);
        }
        plantsRef = FirebaseDatabase.getInstance().getReference().child("Dictionary").child(plantType);
        // Each call of onDataChange replaces plants with a fresh list and redraws, so repeated deliveries
        // never pile up entries. The DAYS2HARVEST check below only logs.
        plantsListener = new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                plants = new ArrayList<>();
                for (com.google.firebase.database.DataSnapshot d : dataSnapshot.getChildren()) {
                    // Each child is mapped to a PlantDictionaryC by the database client;
                    // DAYS2HARVEST must be non-null because matches is called on it.
                    PlantDictionaryC curr = d.getValue(PlantDictionaryC.class);
                    if (curr.getDAYS2HARVEST().matches("")) {
                        Log.d(logTag, "onDataChangegetDAYS2HARVEST: " + curr.getENUM_NAME() + "  =?");
                    }
                    plants.add(curr);
                }
                // Showing the unfiltered list replaces any search or filter result on screen
                // whenever data arrives.
                showPlants(plants);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        };
        plantsRef.addValueEventListener(plantsListener);
    }

    /**
     * Restores the pH switch from phFilterOn, enables the seek bar only while the switch is on,
     * and keeps the label, the Select_ph text plus the value, in step with the bar; the switch
     * listener also writes its state back to phFilterOn.
     */
    void setupPhControls(final View view) {
        if (plants == null) {
            dismissDialogs();
            Toast.makeText(getApplicationContext(), "Error... \ud83e\udd14 \ud83e\udd14 \ud83e\udd14", Toast.LENGTH_LONG).show();
        }
        final TextView phText = (TextView) view.findViewById(R.id.selectPHTV);
        Switch phSwitch = (Switch) view.findViewById(R.id.phAmountSwitch);
        // Set before the listener is attached, so restoring the state does not fire it; the label
        // keeps the layout's text until the user moves the switch or the bar.
        phSwitch.setChecked(phFilterOn);
        phSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SeekBar phSeekBar = (SeekBar) view.findViewById(R.id.phSeekBar);
                phSeekBar.setEnabled(isChecked);
                Integer ph = phSeekBar.getProgress() + 5;
                phText.setText(getString(R.string.Select_ph) + " " + ph.toString());
                phFilterOn = isChecked;
            }
        });
        final SeekBar phSeekBar = (SeekBar) view.findViewById(R.id.phSeekBar);
        // Max 3 with the +5 offset gives pH 5 to 8; progress 1 puts 6 after the label text.
        phSeekBar.setMax(3);
        phSeekBar.setEnabled(phSwitch.isChecked());
        phSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Integer ph = phSeekBar.getProgress() + 5;
                phText.setText(getString(R.string.Select_ph) + " " + ph.toString());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    void showPlants(List<PlantDictionaryC> plants) {
        if (plants != null) {
//             sorting by veggie Name
            Collections.sort(plants, new Comparator<PlantDictionaryC>() {
                @Override
                public int compare(PlantDictionaryC w1, PlantDictionaryC w2) {
                    return w1.getName().compareTo(w2.getName());
                }
            });

            copyrights.clear();
            for (PlantDictionaryC plant : plants) {
                Log.d(logTag, "E--->> " + plant.getENUM_NAME());
                copyrights.add(plant.getIMAGE_COPY_RIGHT());
            }
            // recyclerview
            Log.d(logTag, "PlantDictionaryListCard  CardArrayAdapter mCardArrayAdapter ()");

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.dictionaryListCardRV);
            if (recyclerView == null) {
                Log.d(logTag, "recyclerView NULL");
            }
            DictionaryAdapter adapter = new DictionaryAdapter(plants, this);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                Log.d(logTag, "ORIENTATION_PORTRAIT");
            } else {
                StaggeredGridLayoutManager gaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                gaggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(gaggeredGridLayoutManager);
                Log.d(logTag, "ORIENTATION_LANDSCAPE");
            }

            recyclerView.setAdapter(adapter);
        } else {
            Log.d(logTag, "plantDicList is null");
        }
    }

    /**
     * Same pattern as setupPhControls for the hardiness zone: the switch is restored from
     * zoneFilterOn and the bar value 0..12 is shown without any offset.
     */
    void setupZoneControls(View view) {
        if (plants == null) {
            dismissDialogs();
            Toast.makeText(getApplicationContext(), "Error... \ud83e\udd14 \ud83e\udd14 \ud83e\udd14", Toast.LENGTH_LONG).show();
        }
        final TextView zoneText = (TextView) view.findViewById(R.id.zoneTV);
        Switch zoneSwitch = (Switch) view.findViewById(R.id.zoneSwitch);
        zoneSwitch.setChecked(zoneFilterOn);
        zoneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SeekBar zoneSeekBar = (SeekBar) view.findViewById(R.id.zoneSeekBar);
                zoneSeekBar.setEnabled(isChecked);
                Integer zone = zoneSeekBar.getProgress();
                zoneText.setText(getString(R.string.select_hardiness_zone) + " " + zone.toString());
                zoneFilterOn = isChecked;
            }
        });
        final SeekBar zoneSeekBar = (SeekBar) view.findViewById(R.id.zoneSeekBar);
        zoneSeekBar.setMax(12);
        zoneSeekBar.setEnabled(zoneSwitch.isChecked());
        zoneSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Integer zone = zoneSeekBar.getProgress();
                zoneText.setText(getString(R.string.select_hardiness_zone) + " " + zone.toString());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Builds the filter dialog: month boxes restored from selectedMonths or set to the current
     * month, an all-months box, the hemisphere setting, and the water, pH and zone controls.
     * CONTINUE runs the month, pH, zone and water filters starting from the full plants list and
     * shows the result; nothing is filtered before then.
     */
    void showFilterDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityRef.get());
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_dic_search_filter, null);
        alertDialogBuilder.setView(dialogView);
        final List<CheckBox> months2CB = new ArrayList<>();
        months2CB.add((CheckBox) dialogView.findViewById(R.id.moth1CB));
        months2CB.add((CheckBox) dialogView.findViewById(R.id.moth2CB));
        months2CB.add((CheckBox) dialogView.findViewById(R.id.moth3CB));
        months2CB.add((CheckBox) dialogView.findViewById(R.id.moth4CB));
        months2CB.add((CheckBox) dialogView.findViewById(R.id.moth5CB));
        months2CB.add((CheckBox) dialogView.findViewById(R.id.moth6CB));
        months2CB.add((CheckBox) dialogView.findViewById(R.id.moth7CB));
        months2CB.add((CheckBox) dialogView.findViewById(R.id.moth8CB));
        months2CB.add((CheckBox) dialogView.findViewById(R.id.moth9CB));
        months2CB.add((CheckBox) dialogView.findViewById(R.id.moth10CB));
        months2CB.add((CheckBox) dialogView.findViewById(R.id.moth11CB));
        months2CB.add((CheckBox) dialogView.findViewById(R.id.moth12CB));
        if (selectedMonths.isEmpty()) {
            //get the current month
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            // Calendar.MONTH is 0-based, so it indexes the box list directly: March gives 2, the
            // third box.
            Integer thisMonth = cal.get(Calendar.MONTH);
            months2CB.get(thisMonth).setChecked(true);
        } else {
            for (int i = 0; i < selectedMonths.size(); i++) {
                // Stored months are 1-based, hence the -1.
                months2CB.get(selectedMonths.get(i) - 1).setChecked(true);
            }
        }
        CheckBox allCB = (CheckBox) dialogView.findViewById(R.id.allCB);
        // Sets all twelve boxes to the state of the all box.
        allCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    for (int i = 0; i < months2CB.size(); i++) {
                        months2CB.get(i).setChecked(true);
                    }
                } else {
                    for (int i = 0; i < months2CB.size(); i++) {
                        months2CB.get(i).setChecked(false);
                    }
                }
            }
        });

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activityRef.get());
        final Boolean southern_hemisphere_en = sharedPreferences.getBoolean("SOUTHERN_HEMISPHERE_EN", false);
        final CheckBox southernHemisphere4FilterCB = (CheckBox) dialogView.findViewById(R.id.southernHemisphere4FilterCB);
        if (southern_hemisphere_en) {
            southernHemisphere4FilterCB.setChecked(true);
        } else {
            southernHemisphere4FilterCB.setChecked(false);
        }
        // The hemisphere choice is written at once with commit, so it stays saved even if the
        // dialog is cancelled, and filterByMonth reads it on CONTINUE.
        southernHemisphere4FilterCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (southernHemisphere4FilterCB.isChecked()) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("SOUTHERN_HEMISPHERE_EN", true);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("SOUTHERN_HEMISPHERE_EN", false);
                    editor.commit();
                }
            }
        });

        //watering
        final TextView waterAmountText = (TextView) dialogView.findViewById(R.id.waterAmountTV);
        Switch waterSwitch = (Switch) dialogView.findViewById(R.id.watersAmountSwitch);
        waterSwitch.setChecked(waterFilterOn);
        final RatingBar waterBar = (RatingBar) dialogView.findViewById(R.id.waterRatingBar);
        waterBar.setEnabled(waterSwitch.isChecked());
        // The label follows the bar's progress when it is touched: values 0 to 5 each select one
        // watering text, and any other value leaves the label unchanged. Returning false lets the
        // bar still handle the touch.
        waterBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int numWaterStars = waterBar.getProgress();
                switch (numWaterStars) {
                    case 0:
                        waterAmountText.setText(getString(R.string.rare_watering).replace(".", ""));
                        break;
                    case 1:
                        waterAmountText.setText(getString(R.string.OccasionalWatering));
                        break;
                    case 2:
                        waterAmountText.setText(getString(R.string.keep_soil_dry).replace(".", ""));
                        break;
                    case 3:
                        waterAmountText.setText(getString(R.string.keep_soil_drained).replace(".", ""));
                        break;
                    case 4:
                        waterAmountText.setText(getString(R.string.Keep_soil_moist).replace(".", ""));
                        break;
                    case 5:
                        waterAmountText.setText(getString(R.string.Keep_soil_wet).replace(".", ""));
                        break;
                }
                return false;
            }
        });
        // Turning the switch on shows the label with the text for the current progress; turning it
        // off hides the label. Either way the bar is enabled to match, and the state is kept in
        // waterFilterOn for the next dialog.
        waterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    waterAmountText.setVisibility(View.VISIBLE);

                    int numWaterStars = waterBar.getProgress();
                    switch (numWaterStars) {
                        case 0:
                            waterAmountText.setText(getString(R.string.rare_watering).replace(".", ""));
                            break;
                        case 1:
                            waterAmountText.setText(getString(R.string.OccasionalWatering));
                            break;
                        case 2:
                            waterAmountText.setText(getString(R.string.keep_soil_dry).replace(".", ""));
                            break;
                        case 3:
                            waterAmountText.setText(getString(R.string.keep_soil_drained).replace(".", ""));
                            break;
                        case 4:
                            waterAmountText.setText(getString(R.string.Keep_soil_moist).replace(".", ""));
                            break;
                        case 5:
                            waterAmountText.setText(getString(R.string.Keep_soil_wet).replace(".", ""));
                            break;
                    }
                } else {
                    waterAmountText.setVisibility(View.GONE);
                }
                waterBar.setEnabled(isChecked);
                waterFilterOn = isChecked;
            }
        });

        // The pH and zone controls are wired by their own helpers on the same dialog view.
        setupPhControls(dialogView);
        setupZoneControls(dialogView);

        // This text view belongs to the activity layout, not to the dialog, so the no-match
        // message stays on screen after the dialog closes.
        final TextView noSearchResultsTV = (TextView) findViewById(R.id.noSearchResultsTV);
        alertDialogBuilder.setTitle(getString(R.string.search_filter) + " (" + title + ")");
        alertDialogBuilder.setPositiveButton(R.string.CONTINUE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                List<PlantDictionaryC> filtered_l1 = new ArrayList<>();
                List<PlantDictionaryC> filtered_l = new ArrayList<>();
                // The month filter always starts from the full plants list, so each CONTINUE
                // filters afresh instead of narrowing the previous result.
                filtered_l1.addAll(filterByMonth(dialogView));
                filtered_l1 = filterByPh(filtered_l1, dialogView);
                filtered_l1 = filterByZone(filtered_l1, dialogView);
                filtered_l.addAll(filterByWater(dialogView, filtered_l1));

                // An empty result still goes to showPlants, which shows an empty list under the
                // message.
                if (filtered_l.size() == 0) {
                    noSearchResultsTV.setText("Your search did not match any plant in our systems. (Try to change the search constraints)");
                    noSearchResultsTV.setVisibility(View.VISIBLE);
                } else {
                    noSearchResultsTV.setVisibility(View.GONE);
                }

                showPlants(filtered_l);
                filterDialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                filterDialog.dismiss();
            }
        });

        filterDialog = alertDialogBuilder.create();
        filterDialog.show();
        trackDialog(filterDialog);
    }

    /**
     * For request code 54, a successful result is read as sent app invitations, recorded under
     * userAlreadyGpluse_SharedTheApp and thanked, and the method returns; a failed one shows a
     * toast. Every other case ends by refreshing ad visibility through onBillingReady.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(logTag, "onActivityResult(" + requestCode + "," + resultCode + "," + intent);
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 54) {
            if (resultCode == RESULT_OK) {
                String[] ids = com.google.android.gms.appinvite.AppInviteInvitation.getInvitationIds(resultCode, intent);
                Log.d(logTag, getString(R.string.sent_invitations_fmt, ids.length));
                // Store in Preferences
                SharedPreferences sharedPreferences = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("userAlreadyGpluse_SharedTheApp", true);
                editor.commit();
                Toast.makeText(getApplicationContext(), R.string.thank_u4_your_share, Toast.LENGTH_LONG).show();
                return;
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.send_failed), Toast.LENGTH_LONG).show();
            }
        }
        Log.d(logTag, "!mHelper.handleActivityResult :   super.onActivityResult(" + requestCode + "," + resultCode + "," + intent);
        onBillingReady();
        Log.d(logTag, "onActivityResult handled by IABUtil - Do not call super()");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_list);
        activityRef = new WeakReference<>(this);
        AppFlags.getInstance().setCurrentActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The launching intent must carry PLANT_TYPE; with no extra, plantType stays null and the
        // matches calls below throw.
        if (plantType == null) {
            plantType = getIntent().getStringExtra("PLANT_TYPE"); // "VEG"; "HERB"; "FLOWER"; "FRUIT"; "ORCHID"
        }
        Log.d(logTag, "plant_type " + plantType);
        // Each matches call needs the whole string to equal the literal; any other value leaves
        // title empty.
        if (plantType.matches("VEG")) {
            title = getString(R.string.VEGETABLES);
        }
        if (plantType.matches("HERB")) {
            title = getString(R.string.HERBS);
        }
        if (plantType.matches("FLOWER")) {
            title = getString(R.string.FLOWERS);
        }
        if (plantType.matches("FRUIT")) {
            title = getString(R.string.FRUITS);
        }
        if (plantType.matches("ORCHID")) {
            title = getString(R.string.ORCHID);
        }

        // plants is null on a new instance, so the list loads from the database here; the else
        // branch shows data already held.
        if (plants == null) {
            loadPlants();
        } else {
            Log.d(logTag, "onRestore setUI");
            showPlants(plants);
        }

        // Runs after title is chosen so the action bar gets the category name.
        setupToolbar();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to true, so the rewarded ad is set up until onRewarded stores false. Otherwise
        // rewardedAd stays null, which is why onPause, onResume and onDestroy check it.
        Boolean watchAds2GetVegEn = sharedPreferences.getBoolean("WatchVideo4MoreVegEn", true);
        if (watchAds2GetVegEn) {
            rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedAd.setRewardedVideoAdListener(this);
            loadRewardedAd();
        }
        // The launching intent can ask for the watch-video dialog straight away.
        Boolean showWatchAdsDlg = getIntent().getBooleanExtra("WatchAds2GetVeg", false);
        if (showWatchAdsDlg) {
            showWatchVideoDialog();
        }
    }

    void showCopyrights(List<String> copyrights) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityRef.get());
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_show_images_copyrights, null);
        alertDialogBuilder.setView(dialogView);
        TextView copyrightsTV = (TextView) dialogView.findViewById(R.id.imagesCopyrightsTv);
        String copyrightsHtml = "";
        // Each credit is preceded by a line break, so the text starts with an empty line.
        for (String copyright : copyrights) {
            copyrightsHtml += "<br/>" + copyright;
        }
        // The flag form of fromHtml exists from Android N on; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            copyrightsTV.setText(Html.fromHtml(copyrightsHtml, Html.FROM_HTML_MODE_LEGACY));
        } else {
            copyrightsTV.setText(Html.fromHtml(copyrightsHtml));
        }
        copyrightsTV.setMovementMethod(LinkMovementMethod.getInstance());
        alertDialogBuilder.setTitle("Pictures Copyrights");
        alertDialogBuilder.setPositiveButton(getString(R.string.amazing_thanks4sharing_these_pics), new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        trackDialog(dialog);
    }

    /**
     * Stores the menu for searchPlants and wires the search view: submitting runs searchPlants,
     * typing shows the last submitted results, and closing shows the full plants list again. All
     * three return false, so the SearchView also runs its default handling.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_plant_dictionary_list, menu);
        optionsMenu = menu;
        MenuItem searchItem = menu.findItem(R.id.searchBtn);
        if (searchItem != null) {
            SearchView search = (SearchView) searchItem.getActionView();
            search.setOnCloseListener(new SearchView.OnCloseListener() {

                @Override
                public boolean onClose() {
                    showPlants(plants);
                    return false;
                }
            });

            search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchPlants(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Before any submit, searchResults is null and showPlants only logs, leaving
                    // the list as it is.
                    showPlants(searchResults);
                    return false;
                }

            });
        }else {
            Log.e(logTag, "onCreateOptionsMenu: searchItem is null" );
        }
        return true;
    }

    /**
     * Closes dialogs and detaches the adapter, so the list no longer holds this activity as its
     * click listener. It then clears the current-activity entry set in onCreate, destroys the ad
     * if one was created and removes the database listener.
     */
    @Override
    public void onDestroy() {
        dismissDialogs();
        ((RecyclerView) findViewById(R.id.dictionaryListCardRV)).setAdapter(null);
        AppFlags.getInstance().setCurrentActivity(null);
        if (rewardedAd != null) {
            rewardedAd.destroy(this);
        }
        super.onDestroy();
        plantsRef.removeEventListener(plantsListener);
    }

    /**
     * Home finishes the activity; the filter, settings and credits items open their dialog or
     * screen; anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.filterBtn) {
            showFilterDialog();
            return true;
        }
        if (id == R.id.settingsItem) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.showCurrImagesCopyrightsItem) {
            showCopyrights(copyrights);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dialogs are dismissed when the activity pauses; the ad is paused only if it was created.
     */
    @Override
    protected void onPause() {
        dismissDialogs();
        if (rewardedAd != null) {
            rewardedAd.pause(this);
        }
        super.onPause();
    }

    /**
     * Restores the category and any saved plant list under the keys written in
     * onSaveInstanceState.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        plantType = savedInstanceState.getString("PLANT_TYPE");
        plants = savedInstanceState.getParcelableArrayList("PLANT_DIC_L");
    }

    @Override
    protected void onResume() {
        if (rewardedAd != null) {
            rewardedAd.resume(this);
        }
        super.onResume();
        ToolsManager.updateAdsVisibility(activityRef.get());
    }

    /**
     * The cast holds because plants is only ever assigned an ArrayList or null;
     * putParcelableArrayList requires PlantDictionaryC to be Parcelable.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("PLANT_TYPE", plantType);
        savedInstanceState.putParcelableArrayList("PLANT_DIC_L", (ArrayList<PlantDictionaryC>) plants);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        dismissDialogs();
        super.onStop();
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    /**
     * Turns WatchVideo4MoreVegEn off, so onPlantSelected opens gift plants directly and later
     * launches skip the ad setup in onCreate, then rebinds every row of the list.
     */
    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
        Log.d(logTag, "onRewarded: ");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("WatchVideo4MoreVegEn", false);
        editor.apply();
        RecyclerView recyclerView = ((RecyclerView) findViewById(R.id.dictionaryListCardRV));
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Card tap handler: a refused licence agreement only shows a toast; a gift plant while
     * WatchVideo4MoreVegEn is on opens the watch-video dialog; otherwise the detail screen starts
     * with the plant's enum name, plus the plant itself in a bundle under dicBundle.
     */
    @Override
    public void onPlantSelected(View view, PlantDictionaryC plant) {
        SharedPreferences sharedPreferences = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Boolean WatchVideo4MoreVegEn = preferences.getBoolean("WatchVideo4MoreVegEn", true);
        // Both flags default to true, so a missing agreement entry counts as accepted and a
        // missing video entry keeps gift plants behind the video.
        Boolean eulaAccept = sharedPreferences.getBoolean("UserAgree2Eula", true);
        if (!eulaAccept) {
            Toast.makeText(getApplicationContext(), getString(R.string.refused2license_agreement_toast), Toast.LENGTH_LONG).show();
        } else {
            if (WatchVideo4MoreVegEn && plant.isGiftVeg()) {
                showWatchVideoDialog();
            } else {
                Intent intent_dic = new Intent(getApplicationContext(), PlantDictionaryDetailActivity.class);
                intent_dic.putExtra("PLANT_DIC_ENUM", plant.getENUM_NAME());
                Bundle bundle = new Bundle();
                bundle.putParcelable("PlantDictionaryC", plant);
                intent_dic.putExtra("dicBundle", bundle);
                Log.d(logTag, "List onClick: REVEAL_EFFECT_VIEW_X" + view.getX()+ "," + view.getY());
                startActivity(intent_dic);
            }
        }
    }
}
