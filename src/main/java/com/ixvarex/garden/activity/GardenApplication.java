/*
 * Application class that installs MultiDex, runs a one-time rename of a legacy images folder on
 * external storage, and initializes the Facebook SDK. Its super.onCreate first runs
 * IapApplication's product-list setup.
 */
package com.ixvarex.garden.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.ixvarex.garden.R;

import java.io.File;

public class GardenApplication extends IapApplication {



    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        // MultiDex has to be installed here, before any classes from secondary dex files are
        // loaded.
        androidx.multidex.MultiDex.install(this);

    }


    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        Boolean isEnabled;
        // The flag defaults to true, so the rename is tried on the first launch. It is cleared
        // afterwards whether or not the old folder existed.
        isEnabled = prefs.getBoolean("dirNameBugFixEn", true);
        if (isEnabled) {
            String pathToExternalStorage = Environment.getExternalStorageDirectory().toString();
            Log.i("ManagerC", "pathToExternalStorage=  " + pathToExternalStorage);

            File oldDir = new File(pathToExternalStorage + "/Garden_manger");
            if (oldDir.exists()) {
                // The new name starts with a dot, which makes the folder hidden.
                File newDir = new File(pathToExternalStorage + "/." + getString(R.string.app_images_dir_name));
                oldDir.renameTo(newDir);
            }
            editor.putBoolean("dirNameBugFixEn", false);
            editor.apply();
        }
        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.setIsDebugEnabled(true);

        onInitialized();
    }

    void onInitialized() {
    }
}
