/*
 * Adds a new plant or edits a stored one through AddPlantFragment, whose card reports back through
 * the AddPlantListener methods. Photos come from the gallery or the camera, each behind the
 * storage permission. The chosen path is held in imagePath and, when editing, also written into
 * plant; it survives recreation through the saved state. Saving either updates the plant row, or
 * inserts a new one and, when asked, schedules a water reminder for it, then closes the screen.
 * Permission answers reach Permiso through onRequestPermissionsResult, so the runnable handed to
 * withStoragePermission runs only after the user replies.
 */
package com.ixvarex.garden.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.greysonparrelli.permiso.Permiso;
import com.ixvarex.garden.R;
import com.ixvarex.garden.fragment.AddPlantFragment;
import com.ixvarex.garden.stock.NotificationC;
import com.ixvarex.garden.stock.PlantC;
import com.ixvarex.tools.ImagePathHelper;
import com.ixvarex.tools.ToolsManager;

import app.database.NotificationDatabaseHelper;
import app.database.PlantDatabaseHandler;
import app.permission.core.PermissionManager;

import java.io.File;
import java.io.IOException;

/**
 * Adds a plant, or edits the one whose id comes in the extra "itemId2Update". A new plant can get a
 * water reminder every N days; an edited plant keeps its reminders.
 */
public class AddPlantActivity extends AppCompatActivity implements AddPlantFragment.AddPlantListener {

    static final String TAG = "AddPlantActivity";

    /**
     * Id of the plant being edited; null when adding.
     */
    public String itemId = null;
    /**
     * The plant being edited; the card writes its changes into this object.
     */
    public PlantC plant = null;
    /**
     * The picked or taken photo, or the edited plant's image.
     */
    public String imagePath = null;
    AddPlantFragment addPlantFragment;
    PlantDatabaseHandler plantDb;
    /**
     * Names the folder of a new plant's photos: the id its row will get.
     */
    String newPlantId = null;

    /**
     * Editing uses the plant's own id. For a new plant the id is fetched once and kept in
     * newPlantId, so a gallery pick and a later camera photo land in the same folder.
     */
    String getPhotoFolderId() {
        if (itemId != null)
            return itemId;
        if (newPlantId == null)
            newPlantId = plantDb.insertAndRemoveTemp().toString();
        return newPlantId;
    }

    /**
     * Runs the action once writing to the storage is allowed; on a refusal it shows a toast.
     */
    void withStoragePermission(final Runnable action) {
        // When the permission is already held, the action runs at once and no dialog is shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            action.run();
            return;
        }
        // Permiso answers against the activity set here, so it is set before each request.
        PermissionManager.getInstance().setActivity(this);
        PermissionManager.getInstance().request(new PermissionManager.PermissionListener() {
            @Override
            public void onRationaleShouldBeShown(PermissionManager.PermissionToken token, String... permissions) {
                PermissionManager.getInstance().showRationaleDialog("Images", "Your plant's picture is saved in your storage and we need your permission to do it.", null, token);
            }

            @Override
            public void onPermissionsChecked(PermissionManager.PermissionResult result) {
                // The action runs only when the user granted the permission; a refusal leaves the
                // current image as it was.
                if (result.areAllPermissionsGranted())
                    action.run();
                else
                    Toast.makeText(AddPlantActivity.this, R.string.please_accept_the_necessary_permissions, Toast.LENGTH_LONG).show();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onAddImageClick(View v) {
        withStoragePermission(new Runnable() {
            @Override
            public void run() {
                // Request code 4 routes the picked image to the gallery branch of
                // onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4);
            }
        });
    }

    @Override
    public void onUseCameraClick(View view) {
        withStoragePermission(new Runnable() {
            @Override
            public void run() {
                // The photo comes back through onActivityResult, which reads its path from the
                // settings preferences rather than from the returned intent.
                ToolsManager.takePhoto(AddPlantActivity.this, "plant", getPhotoFolderId());
            }
        });
    }

    void setImagePath(String path) {
        imagePath = path;
        // For a new plant, plant is null; savePlant copies imagePath into the plant it receives.
        if (plant != null)
            plant.setImagePath(path);
    }

    /**
     * 4 is a gallery pick, copied into the app images folder; 7 a camera photo, whose path was stored
     * before the capture. The fragment shows the new image when it resumes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
        // A cancelled pick or capture returns here and keeps the previous image.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 4 && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // The picked file is copied into the app images folder under the plant's folder id
                // and shrunk if large. If copying fails, the error is logged and imagePath stays
                // unchanged.
                File imageFile = ToolsManager.copyFileToExternalStorage(new ImagePathHelper().getRealPathFromUri(this, uri),
                        getString(R.string.app_images_dir_name), "", getPhotoFolderId());
                ToolsManager.resizeBigImage(imageFile);
                setImagePath(imageFile.getPath());
            } catch (IOException e) {
                Log.e(TAG, "onActivityResult: cannot copy " + uri, e);
            }
        }
        if (requestCode == 7) {
            // This is the same preference key the capture wrote its path under before the camera
            // opened.
            String path = getSharedPreferences("MyApp_Settings", MODE_PRIVATE).getString("filePathSavedByCamera", "");
            ToolsManager.resizeBigImage(new File(path));
            setImagePath(path);
        }
    }

    /**
     * reminderDays is the water reminder of a new plant, 0 for none.
     */
    @Override
    public void savePlant(PlantC plant, Integer reminderDays, Boolean isEditMode) {
        ToolsManager.hideKeyboard(this);
        if (isEditMode) {
            // An edit only rewrites the row; reminderDays is not used.
            plantDb.updatePlant(plant);
        } else {
            // The card's plant may not carry the picked image, so the held path is copied in
            // before the insert.
            if (imagePath != null)
                plant.setImagePath(imagePath);
            // addPlant returns the new row id, which must be on the plant before addWaterReminder
            // links the reminder to it.
            Long id = plantDb.addPlant(plant);
            plant.setId(id.toString());
            // A value of 0 or less adds no reminder.
            if (reminderDays > 0)
                addWaterReminder(plant, reminderDays);
        }
        Log.d(TAG, "savePlant " + plant.getId() + " " + plant.getName());
        finish();
    }

    /**
     * Water every reminderDays days at the user's usual reminder time, starting now, as a reminder
     * made in AddNotificationActivity would.
     */
    void addWaterReminder(PlantC plant, Integer reminderDays) {
        SharedPreferences sharedPref = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
        NotificationC notification = new NotificationC();
        notification.setPlantId(plant.getId());
        notification.setPlantName(plant.getName());
        // The hour and minute come from the settings as strings, defaulting to "13" and "00"; for
        // example, a stored "7" and "30" give "7:30".
        notification.setNotificationHour(sharedPref.getString("DEFAULT_NOTIF_HR", "13") + ":" + sharedPref.getString("DEFAULT_NOTIF_MIN", "00"));
        notification.setPeriodNamePos("0");
        notification.setRepeatPeriodValue(reminderDays.toString());
        notification.setUserAction(ToolsManager.getCategoryName(this, 0));
        // item1 "0" is the water category, matching the category name fetched for 0 just above.
        notification.setItem1("0");
        notification.setStartAlarmDate(String.valueOf(System.currentTimeMillis()));
        notification.setIsEnabled("T");
        // The row is inserted first so the reminder carries its database id before its alarm is
        // set; per AlarmScheduler, that id is the alarm's request code.
        Long notificationId = NotificationDatabaseHelper.getInstance(this).addNotification(notification);
        notification.setId(notificationId.toString());
        // The application context is passed because this activity finishes right after savePlant
        // returns.
        ToolsManager.setNotification(getApplicationContext(), notification, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_plant);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        plantDb = PlantDatabaseHandler.getInstance(this);
        itemId = getIntent().getStringExtra("itemId2Update");
        // An id in the extra switches to edit mode: the plant is loaded and its stored image
        // becomes the current one.
        if (itemId != null && !itemId.matches("")) {
            plant = plantDb.getPlant(Integer.parseInt(itemId));
            imagePath = plant.getImagePath();
        }
        // On a first start the fragment is created; after a recreation the fragment manager has
        // already restored it, so it is only looked up.
        if (savedInstanceState == null) {
            addPlantFragment = new AddPlantFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, addPlantFragment).commit();
        } else {
            addPlantFragment = (AddPlantFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            // The saved path wins over the stored image, since a photo picked before the
            // recreation is not yet in the database.
            setImagePath(savedInstanceState.getString("imagePath"));
        }
        // The listener is set again on each creation so the fragment calls this activity instance.
        addPlantFragment.setListener(this);
        findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving goes through the fragment's card, which holds the edited fields.
                addPlantFragment.card.save();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps an unsaved image choice across a recreation; onCreate reads it back.
        outState.putString("imagePath", imagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from the gallery or the camera, Permiso is pointed at this activity
        // again.
        Permiso.getInstance().setActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, Permiso would never call the listener set up in
        // withStoragePermission.
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen without saving, like Back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
