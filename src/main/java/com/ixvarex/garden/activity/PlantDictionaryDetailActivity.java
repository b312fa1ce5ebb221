/*
 * Shows one catalogue entry, taken from the Parcelable in the intent, as a column of cards. The
 * facts, alerts, light, pH and feedback cards are built at once from the entry. The companion and
 * recommended cards are filled later from Firebase reads under Dictionary, and each read answers
 * once. Cards report back through the implemented listener interfaces: empty attract or repel
 * cards are hidden, locked companions lead to sharing or to MainActivity, and picture credits
 * gather into one deduplicated line. The user's note is read on creation and written back in
 * onPause.
 */
package com.ixvarex.garden.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixvarex.garden.R;
import com.ixvarex.garden.adapter.AlertsAdapter;
import com.ixvarex.garden.stock.PlantDictionaryC;
import com.ixvarex.garden.stock.UserNotesC;
import com.ixvarex.tools.ToolsManager;

import app.database.UserNotesDatabaseHandler;
import app.plant.card.CompanionCard;
import app.plant.card.CompanionCard2;
import app.plant.card.CompanionCard3;
import app.plant.card.FeedbackCard;
import app.plant.card.LightSensorCard;
import app.plant.card.PhCard;
import app.plant.card.PlantDescriptionCard;
import app.plant.card.PlantDetailCard;
import app.plant.card.UnlockType;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One catalogue entry (extras PLANT_DIC_ENUM and dicBundle holding the Parcelable "PlantDictionaryC"):
 * its facts, alerts, companions, recommended plants of its kind, tools, the user's own note and the
 * picture credits.
 */
public class PlantDictionaryDetailActivity extends CommonActivity implements CompanionCard2.CompanionCallback,
        CompanionCard3.CompanionCallback, CompanionCard.CompanionListener, FeedbackCard.FeedbackListener,
        LightSensorCard.LightSensorListener, AlertsAdapter.AlertClickListener {

    static final String TAG = "PlantDicDetailActivity";

    /**
     * This is the entry passed in the intent; the companion and recommended reads compare against
     * it.
     */
    PlantDictionaryC plant;
    String enumName;
    /**
     * The user's note on this entry, null until one is saved.
     */
    UserNotesC userNotes;
    /**
     * Keeps each credit once, in the order it was first added, so repeated pictures do not repeat
     * their line.
     */
    Set<String> copyrights = new LinkedHashSet<>();

    void setCard(int cardViewId, Card card) {
        ((CardView) findViewById(cardViewId)).setCard(card);
    }

    @Override
    public void onBillingReady() {
        // Once billing is ready, ToolsManager updates whether ads are shown.
        ToolsManager.updateAdsVisibility(this);
    }

    /**
     * Reads Dictionary/<kind>/<name> once; a name the catalogue does not know gives null.
     */
    void loadEntry(String name, final EntryListener listener) {
        // The kind in the path is derived from the name by PlantDictionaryC.getMyPlantKind.
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("Dictionary")
                .child(String.valueOf(PlantDictionaryC.getMyPlantKind(name))).child(name);
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener is removed at its first answer, so later catalogue changes do not
                // call back again.
                ref.removeEventListener(this);
                // Firebase gives null when no node exists at the path, which is how an unknown
                // name yields null.
                listener.onEntry(dataSnapshot.getValue(PlantDictionaryC.class));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "loadEntry: cancelled " + ref);
                // A cancelled read also answers, with null, so showCompanions still counts it and
                // can finish.
                listener.onEntry(null);
            }
        });
    }

    interface EntryListener {
        void onEntry(PlantDictionaryC entry);
    }

    /**
     * Loads the entries of a comma list of enum names and shows them in a CompanionCard2 once all
     * have answered. An empty list hides the card.
     */
    void showCompanions(final int cardViewId, String enumNames, final CompanionCard2.CompanionType type) {
        if (enumNames.matches("")) {
            findViewById(cardViewId).setVisibility(View.GONE);
            return;
        }
        // Spaces are dropped before splitting; for example, "BASIL, TOMATO" gives the names BASIL
        // and TOMATO.
        final String[] names = enumNames.replaceAll(" ", "").split(",");
        final List<PlantDictionaryC> companions = new ArrayList<>();
        // The count is held in a one-element array so the anonymous listeners can increase a
        // shared value.
        final int[] answered = {0};
        for (String name : names) {
            loadEntry(name, new EntryListener() {
                @Override
                public void onEntry(PlantDictionaryC entry) {
                    // A name with no entry is skipped but still counted.
                    if (entry != null)
                        companions.add(entry);
                    // The card is built once, when the last read answers; for example, with three
                    // names, two found and one missing, it shows two companions. Companions appear
                    // in the order the reads answered, not in list order.
                    if (++answered[0] == names.length) {
                        CompanionCard2 card = new CompanionCard2(PlantDictionaryDetailActivity.this, plant, companions, type);
                        card.setCallback(PlantDictionaryDetailActivity.this);
                        setCard(cardViewId, card);
                    }
                }
            });
        }
    }

    @Override
    public void showGoodCompanion() {
        // Also called by onCreate; the card view id, name list and type decide which card is
        // filled.
        showCompanions(R.id.goodCompanionCardView, plant.getGOOD_COMPANION(), CompanionCard2.CompanionType.GOOD_COMPANION);
    }

    @Override
    public void showBadCompanion() {
        showCompanions(R.id.badCompanionCardView, plant.getBAD_COMPANION(), CompanionCard2.CompanionType.BAD_COMPANION);
    }

    @Override
    public void showAttracts() {
        // The card calls onAttract when the entry attracts nothing.
        CompanionCard card = new CompanionCard(this, plant, CompanionCard.CompanionType.ATTRACT);
        card.setListener(this);
        setCard(R.id.attractsCardView, card);
    }

    void showRepels() {
        // The card calls onRepel when the entry repels nothing.
        CompanionCard card = new CompanionCard(this, plant, CompanionCard.CompanionType.REPEL);
        card.setListener(this);
        setCard(R.id.repelsCardView, card);
    }

    /**
     * Called by the card when the entry attracts nothing.
     */
    @Override
    public void onAttract() {
        findViewById(R.id.attractsCardView).setVisibility(View.GONE);
    }

    @Override
    public void onRepel() {
        findViewById(R.id.repelsCardView).setVisibility(View.GONE);
    }

    /**
     * The other entries of the same kind. Gift entries stay out while they are offered for a
     * rewarded video (WatchVideo4MoreVegEn), as in the list screen.
     */
    void showRecommended() {
        // The flag defaults to true, so gift entries stay hidden until it is stored as false.
        final boolean giftsLocked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("WatchVideo4MoreVegEn", true);
        // Reads every entry of this kind once.
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("Dictionary").child(plant.getPLANT_KIND());
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ref.removeEventListener(this);
                List<PlantDictionaryC> plants = new ArrayList<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    PlantDictionaryC entry = child.getValue(PlantDictionaryC.class);
                    // Leaves out this entry itself, matched by enum name, and any gift entry while
                    // gifts are locked.
                    if (!entry.getENUM_NAME().equals(plant.getENUM_NAME()) && !(giftsLocked && entry.isGiftVeg()))
                        plants.add(entry);
                }
                CompanionCard3 card = new CompanionCard3(PlantDictionaryDetailActivity.this, plant, plants);
                card.setCallback(PlantDictionaryDetailActivity.this);
                setCard(R.id.recommendedCardView, card);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "showRecommended: cancelled " + ref);
            }
        });
    }

    @Override
    public WeakReference<PlantDictionaryDetailActivity> getActivity() {
        // Each call returns a new weak reference, so a card holding it does not keep the activity
        // alive.
        return new WeakReference<>(this);
    }

    /**
     * Adds the credits of the pictures shown to the credit line under the cards.
     */
    @Override
    public void showCopyrights(List<String> list) {
        // New credits join the set and the whole line is rebuilt; for example, a set holding A
        // then B gives "A<br/>B".
        copyrights.addAll(list);
        String html = "";
        for (String copyright : copyrights)
            html += (html.isEmpty() ? "" : "<br/>") + copyright;
        TextView copyrightsTV = findViewById(R.id.copyrightsTV);
        // The fromHtml that takes flags exists from Android N; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            copyrightsTV.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            copyrightsTV.setText(Html.fromHtml(html));
        }
        // Makes the links in the credits clickable.
        copyrightsTV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A locked herb or fruit companion: share or buy, as in the catalogue menu.
     */
    @Override
    public void unlock(UnlockType unlockType) {
        // callbackManager comes from CommonActivity.
        ToolsManager.showAppInviteDialog(this, 54, callbackManager, unlockType);
    }

    /**
     * A locked flower companion: the flower gate of MainActivity decides.
     */
    @Override
    public void unlockFlower() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // These flags bring an existing MainActivity forward instead of starting another, and the
        // FLOWER_UNLOCK extra marks the request as a flower unlock.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("FLOWER_UNLOCK", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSendFeedback() {
        ToolsManager.sendFeedback(this);
    }

    /**
     * The light check is not sold yet.
     */
    @Override
    public void userWantToBuyLightSensorCheck(View view) {
        Log.d(TAG, "userWantToBuyLightSensorCheck: not available");
        // The shake shows the user that the tap did nothing.
        YoYo.with(Techniques.Shake).playOn(view);
    }

    @Override
    public void onAlertClick(PlantDictionaryC plant, Integer alertType) {
        // A tap on an alert is only logged.
        Log.d(TAG, "onAlertClick " + plant.getENUM_NAME() + " " + alertType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_dictionary_detail);
        enumName = getIntent().getStringExtra("PLANT_DIC_ENUM");
        // The entry arrives whole in the intent; enumName is read separately and keys the title
        // and the user note.
        plant = getIntent().getBundleExtra("dicBundle").getParcelable("PlantDictionaryC");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(plant.getGeneralPlantDicName(enumName, this));

        ToolsManager.loadPlantIcon(this, (ImageView) findViewById(R.id.plantImageIV), 0, plant, false);
        setCard(R.id.plantDetailCardView, new PlantDetailCard(this, plant));
        // Only orchid entries show a description card; for other kinds the view is hidden.
        if (plant.getPLANT_KIND().matches("ORCHID")) {
            setCard(R.id.plantDescCardView, new PlantDescriptionCard(this, plant));
        } else {
            findViewById(R.id.plantDescCardView).setVisibility(View.GONE);
        }
        RecyclerView alertsRV = findViewById(R.id.alertsRV);
        alertsRV.setLayoutManager(new LinearLayoutManager(this));
        // The alerts list is built from the entry and reports taps to onAlertClick.
        alertsRV.setAdapter(new AlertsAdapter(plant, this));

        // The attract and repel cards are filled at once; the two companion cards fill only when
        // their Firebase reads answer.
        showGoodCompanion();
        showBadCompanion();
        showAttracts();
        showRepels();
        // Filled asynchronously after the whole kind has been read.
        showRecommended();

        LightSensorCard lightSensorCard = new LightSensorCard(this, plant, false);
        lightSensorCard.setListener(this);
        setCard(R.id.lightSensorCardView, lightSensorCard);
        setCard(R.id.phCardView, new PhCard(this, plant));
        FeedbackCard feedbackCard = new FeedbackCard(this, plant);
        feedbackCard.setListener(this);
        setCard(R.id.feedbackCardView, feedbackCard);

        // The note is keyed by enum name; null means none is stored yet, and the field stays
        // empty.
        userNotes = UserNotesDatabaseHandler.getInstance(this).getUserNotes(enumName);
        if (userNotes != null)
            ((EditText) findViewById(R.id.userNotesET)).setText(userNotes.getUserNote1());
        // The entry's own picture credit is added first so it heads the line; the empty list only
        // renders the set.
        copyrights.add(plant.getIMAGE_COPY_RIGHT());
        showCopyrights(new ArrayList<String>());
    }

    /**
     * Stores the note when it was changed; an empty first note is not stored.
     */
    @Override
    protected void onPause() {
        // This runs on every pause, not only when leaving the screen, so a typed note is kept even
        // if the activity is later destroyed.
        String note = ((EditText) findViewById(R.id.userNotesET)).getText().toString();
        UserNotesDatabaseHandler db = UserNotesDatabaseHandler.getInstance(this);
        if (userNotes == null) {
            if (!note.matches("")) {
                UserNotesC newNotes = new UserNotesC();
                newNotes.setEnumName(enumName);
                newNotes.setUserNote1(note);
                db.addUserNotes(newNotes);
                // Re-read after the insert so later pauses update this row instead of adding
                // another.
                userNotes = db.getUserNotes(enumName);
            }
        } else if (!note.equals(userNotes.getUserNote1())) {
            // A changed note, even one cleared to empty, replaces the stored one; an unchanged
            // note writes nothing.
            userNotes.setUserNote1(note);
            db.updateUserNotes(userNotes);
        }
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen; onPause still stores the note.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
