/*
 * Shows a page of links to other store listings and opens the matching listing when one is tapped.
 * Every resume calls bindLinks, which attaches click handlers to the two layouts that are present;
 * each handler passes a package name to openAppPage. openAppPage logs an analytics event through
 * MainActivity's analytics. It then opens a market: URI when the Play Store package is installed,
 * or the web store address otherwise.
 */
package com.ixvarex.garden.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.MainActivity;

public class MoreAppsFragment extends AddLogFragment {
    /**
     * The tag is MainActivity's simple name, so this fragment's log lines appear under that tag.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * The section number is stored under "section_number" in the arguments.
     */
    public static MoreAppsFragment newInstance(int sectionNumber) {
        MoreAppsFragment fragment = new MoreAppsFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each layout is looked up in the activity, and a missing one is skipped; rebinding on each
     * resume replaces the earlier listeners.
     */
    public void bindLinks() {
        Log.d(TAG,  "**** initCards ****");

        LinearLayout store_l1 = (LinearLayout)getActivity().findViewById(R.id.yumGardenLL);
        if(store_l1!=null)
            store_l1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        openAppPage("com.ixvarex.soilph");
                    }
                }
        );

        LinearLayout store_l2 = (LinearLayout)getActivity().findViewById(R.id.plantingCalendarLL);
        if(store_l2!=null)
        {
            store_l2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View v) {
                            openAppPage("com.ixvarex.planting.calendar");
                        }
                    }
            );
        }
    }

    /**
     * The package name is appended to the chosen scheme prefix to form the VIEW intent's URI.
     */
    void openAppPage(String appName){
        // Log the click with analytics.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,appName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"MORE APPS");
        ((MainActivity) getActivity()).analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        boolean installed = false;
        PackageManager pckManager = getActivity().getPackageManager();
        // getPackageInfo throws when the package is absent; any exception counts as not installed.
        try {
            PackageInfo packageInfo = pckManager.getPackageInfo("com.android.vending", 0);
            installed = true;
        } catch (Exception e ) {
            installed = false;
        }
        String url = "";
        if (installed) {
            url = "market://details?id=";
        } else {
           url = "https://play.google.com/store/apps/details?id=";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url+appName));
        // NEW_TASK opens the store page in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG,  "**** onActivityCreated ****");

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_apps, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG,"**** onResume ****");
        // Rebinds the links on every resume, because the layouts are looked up in the activity
        // only after it is shown.
        bindLinks();
    }

}
