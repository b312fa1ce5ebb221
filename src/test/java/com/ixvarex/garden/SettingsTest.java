/*
 * Runs the settings activity under Robolectric after creating the manifest's content providers,
 * then checks the preference types behind three keys. It picks a ringtone by answering the picker
 * intent, and a units entry by clicking in the list dialog. After each pick it reads the stored
 * value back from default SharedPreferences. It ends by rendering a tomato's detail card and
 * checking the row distance and temperature text for the units just chosen.
 */
package com.ixvarex.garden;

import static com.ixvarex.garden.TestSupport.clickPreference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvarex.garden.activity.SettingsActivity;
import com.ixvarex.garden.stock.PlantDictionaryC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.plant.card.PlantDetailCard;
import it.gmariotti.cardslib.library.view.CardView;

/**
 * Settings: both preference screens load, and the units and ringtone choices
 * are stored where the app reads them. The reminder switch is covered in RemindersTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsStoreUnitsAndRingtone() throws Exception {
        // Robolectric does not create the manifest's providers itself, so they are created before
        // the activity starts.
        TestSupport.installProviders();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        assertTrue(settings.findPreference("distanceUnits") instanceof ListPreference);
        assertTrue(settings.findPreference("reminder_notification_en") instanceof CheckBoxPreference);
        assertTrue(settings.findPreference("notifications_new_message_ringtone") instanceof RingtonePreference);

        clickPreference(settings, "notifications_new_message_ringtone");
        // The click starts the ringtone picker for a result; the shadow only records that intent,
        // so the test must answer it.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri chime = Uri.parse("content://media/internal/audio/media/7");
        // Sends back the picked URI as a user's choice would; the preference stores its string
        // form, which the next assertion compares.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chime));
        assertEquals(chime.toString(), prefs.getString("notifications_new_message_ringtone", null));

        clickPreference(settings, "distanceUnits");
        // Runs posted main-looper work so the units dialog exists before it is fetched.
        TestSupport.idle();
        AlertDialog units = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks position 1; a ListPreference stores the entry value at that position, expected
        // here to be "1".
        units.getListView().performItemClick(null, 1, 1);
        TestSupport.idle();
        assertEquals("1", prefs.getString("distanceUnits", null));

        // the catalogue's plant facts card now shows cm and °C
        PlantDictionaryC tomato = new Gson().fromJson(
                "{'ENUM_NAME':'TOMATO','NAME':'Tomato','PLANT_KIND':'VEG','ROW_DISTANCE':'4','TEMPERATURE':'20-30'}",
                PlantDictionaryC.class);
        CardView facts = new CardView(settings);
        facts.setCard(new PlantDetailCard(settings, tomato));
        // The stored row distance 4 must show as 10.2 with the cm label, so the card converts the
        // value for the units just chosen.
        assertEquals("10.2 " + settings.getString(R.string.cm), ((TextView) facts.findViewById(R.id.rowDistanceTV)).getText().toString());
        // The range 20-30 is expected unchanged, with only °C appended.
        assertEquals("20-30°C", ((TextView) facts.findViewById(R.id.temperatureTV)).getText().toString());
    }
}
