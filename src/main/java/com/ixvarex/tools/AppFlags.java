package com.ixvarex.tools;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Build and debug switches, all off by default, and the activity currently in front. None of the
 * switches may be set in a release: each one skips a purchase, unlock, EULA or camera path.
 */
public class AppFlags {

    static final String TAG = "AppFlags";

    public static boolean actionsLocked = false;
    public static boolean allFeaturesUnlocked = false;
    public static boolean cameraDisabled = false;
    public static boolean eulaDisabled = false;
    public static boolean isPaid = false;
    public static boolean unlockAll = false;
    /**
     * The store the build is published in: Google Play unless set.
     */
    public static boolean samsungBuild = false;

    private static final AppFlags instance = new AppFlags();

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static AppFlags getInstance() {
        return instance;
    }

    public static boolean isPlayStoreBuild() {
        return !samsungBuild;
    }

    public static boolean isSamsungBuild() {
        return samsungBuild;
    }

    public void setCurrentActivity(Activity activity) {
        Log.d(TAG, "setCurrentActivity " + activity);
        currentActivity = new WeakReference<>(activity);
    }

    public void setActivity(Activity activity) {
        setCurrentActivity(activity);
    }

    public void register(Activity activity) {
        setCurrentActivity(activity);
    }

    public void apply(Activity activity) {
        setCurrentActivity(activity);
    }

    public void onResume() {
        Log.d(TAG, "onResume " + currentActivity.get());
    }

    public void onPause() {
        Log.d(TAG, "onPause " + currentActivity.get());
    }

    public void onDestroy() {
        currentActivity = new WeakReference<>(null);
    }
}
