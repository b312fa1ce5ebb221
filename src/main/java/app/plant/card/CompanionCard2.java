/*
 * Renders a card of up to eight companion-plant slots, each a layout holding an image button and a
 * label, titled for good companions, bad companions or plants it attracts. When the card's inner
 * views are set up, the title is chosen from the type and each plant in the list is bound to the
 * slot with the same index; unused slots are hidden. A plant whose kind is still locked gets a
 * question-mark icon whose tap asks the callback to unlock it. An unlocked plant gets its icon or
 * a gift icon, adds its image credit, and opens the dictionary list or detail screen when tapped,
 * guarded by one shared semaphore. With no list, or for ATTRACT, the callback takes over the
 * section.
 */
package app.plant.card;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.IapApplication;
import com.ixvarex.garden.activity.MainActivity;
import com.ixvarex.garden.activity.PlantDictionaryDetailActivity;
import com.ixvarex.garden.activity.PlantDictionaryListActivity;
import com.ixvarex.garden.stock.PlantDictionaryC;
import com.ixvarex.tools.ImageTransform;
import com.ixvarex.tools.ToolsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import it.gmariotti.cardslib.library.internal.Card;

public class CompanionCard2 extends Card {
    /**
     * One permit, fair. The unlocked slots' click handlers use tryAcquire, so a second tap while a
     * launch is under way does nothing. The permit is released right after startActivity, or after
     * the pulse animation ends on the button path.
     */
    private final Semaphore tapLock = new Semaphore(1, true);
    /**
     * May be null. bindPlants then binds nothing and calls applyCallbackAction instead.
     */
    private List<PlantDictionaryC> plants;
    /**
     * The card's own plant, not a companion. It supplies the PLANT_TYPE extra for gift taps and
     * the name lookup for every slot label.
     */
    PlantDictionaryC plant;
    private CompanionType companionType;
    private Activity activity;
    /**
     * Filled again on each bind, one entry for each plant that passes the lock checks.
     * showCopyrights receives the whole list so far after every such plant.
     */
    public List<String> copyrightTexts = new ArrayList<>();
    /**
     * Dereferenced without a null check in binding and click paths, so setCallback must be called
     * before the card's inner views are set up.
     */
    CompanionCallback callback = null;

    public enum CompanionType {
        GOOD_COMPANION, BAD_COMPANION, ATTRACT
    }

    public CompanionCard2(Activity activity, PlantDictionaryC plant,
                          List<PlantDictionaryC> plants, CompanionType type) {
        // The layout must hold companionTitleTV and the companionLL, companionIB and companionTV
        // ids 1 to 8 that bindCompanionViews looks up.
        this(activity, R.layout.card_dictionary_compenion, plant, plants, type);
    }

    public CompanionCard2(Activity activity, int resourceId, PlantDictionaryC plant,
                          List<PlantDictionaryC> plants, CompanionType type) {
        super(activity, resourceId);
        this.plant = plant;
        this.plants = plants;
        this.companionType = type;
        this.activity = activity;
        init();
    }

    private void init() {
        Log.d(TAG, "init()");
        setShadow(false);
    }

    @Override
    public void setupInnerViewElements(ViewGroup viewGroup, View view) {

        // The title is set first. The slot binding may hand off to the callback or finish the
        // activity.
        setTitleText();
        bindCompanionViews();
    }

    /**
     * Fallback when there is no plant list: the callback shows the whole section that matches the
     * card type.
     */
    void applyCallbackAction() {
        switch (companionType){
            case GOOD_COMPANION:
                callback.showGoodCompanion();
                break;

            case BAD_COMPANION:
                callback.showBadCompanion();
                break;
            case ATTRACT:
                callback.showAttracts();
                break;
        }
    }
    /**
     * Picks one string resource per CompanionType. Any other value leaves the title text as
     * inflated.
     */
    public void setTitleText() {
        TextView title = (TextView)((View)getCardView()).findViewById(R.id.companionTitleTV);
        switch (companionType){
            case GOOD_COMPANION:
                title.setText(R.string.good_companion);
                break;

            case BAD_COMPANION:
                title.setText(R.string.bad_companion);
                break;
            case ATTRACT:
                title.setText(R.string.ATTRACTS);
                break;
        }

    }

    void bindPlant(final Integer i, final PlantDictionaryC plantDic, final ImageButton[]
            buttons, final  TextView[]views, final LinearLayout[]layouts, int listSize) {

        //check if its unlocked
        SharedPreferences prefs = getContext().getSharedPreferences("MyApp_Settings",
                Context.MODE_PRIVATE);

        Boolean userAlreadyFB_SharedTheApp =
                prefs.getBoolean("userAlreadyFB_SharedTheApp",
                        false);
        Boolean userAlreadyGpluse_SharedTheApp = prefs.getBoolean(
                "userAlreadyGpluse_SharedTheApp", false);

        Boolean UNLOCK_HERB_INFO =
                IapApplication.isProductPurchased(UnlockType.UNLOCK_HERB_INFO);

        Boolean UNLOCK_FLOWER_INFO = IapApplication
                .isProductPurchased(UnlockType.UNLOCK_FLOWER_INFO);

        // HERB is locked unless the user shared the app by either flag or bought herb info.
        // matches is a whole-string regex test, so the kind must be exactly "HERB".
        if (!userAlreadyFB_SharedTheApp && !userAlreadyGpluse_SharedTheApp &&
                !UNLOCK_HERB_INFO && plantDic.getPLANT_KIND().matches("HERB")) {
            views[i].setText(R.string.HERB);
            com.squareup.picasso.RequestCreator rq = com.squareup.picasso.Picasso.get().load(R.mipmap.icon_question_symbol);
            // The placeholder is resized to the same square dimension on both sides and
            // center-cropped so it fills the button.
            rq.resize((int) ((View)getCardView()).getResources().getDimension(
                    R.dimen.card_activity_main_without_image_size),
                    (int) ((View)getCardView()).getResources().getDimension(
                            R.dimen.card_activity_main_without_image_size));
            rq.centerCrop();
            rq.transform(new ImageTransform());
            rq.noFade();
            rq.into(buttons[i]);
            ImageButton imageButton = buttons[i];
            layouts[i].setVisibility(View.VISIBLE);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YoYo.with(Techniques.Pulse)
                            .playOn(v);
                    //UNLOCK
                    callback.unlock(UnlockType.UNLOCK_HERB_INFO);
                }
            });
            return;
        } else if (!userAlreadyFB_SharedTheApp && !userAlreadyGpluse_SharedTheApp &&
                !UNLOCK_HERB_INFO && plantDic.getPLANT_KIND().matches("FRUIT")) {
            views[i].setText(R.string.fruit);
            com.squareup.picasso.RequestCreator rq = com.squareup.picasso.Picasso.get().load(R.mipmap.icon_question_symbol);
            rq.resize((int) ((View)getCardView()).getResources().getDimension(
                    R.dimen.card_activity_main_without_image_size),
                    (int) ((View)getCardView()).getResources().getDimension(
                            R.dimen.card_activity_main_without_image_size));
            rq.centerCrop();
            rq.transform(new ImageTransform());
            rq.noFade();
            rq.into(buttons[i]);
            ImageButton imageButton = buttons[i];
            layouts[i].setVisibility(View.VISIBLE);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YoYo.with(Techniques.Pulse)
                            .playOn(v);
                    //UNLOCK
                    callback.unlock(UnlockType.UNLOCK_HERB_INFO);
                }
            });
            return;
        } else if (!UNLOCK_FLOWER_INFO && plantDic.getPLANT_KIND().matches("FLOWER")) {
            views[i].setText(R.string.flower);
            com.squareup.picasso.RequestCreator rq = com.squareup.picasso.Picasso.get().load(R.mipmap.icon_question_symbol);
            rq.resize((int) ((View)getCardView()).getResources().getDimension(
                    R.dimen.card_activity_main_without_image_size),
                    (int) ((View)getCardView()).getResources().getDimension(
                            R.dimen.card_activity_main_without_image_size));
            rq.centerCrop();
            rq.noFade();
            rq.transform(new ImageTransform());
            rq.into(buttons[i]);
            ImageButton imageButton = buttons[i];
            layouts[i].setVisibility(View.VISIBLE);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YoYo.with(Techniques.Pulse)
                            .playOn(v);
                    //UNLOCK
                    callback.unlockFlower();
                }
            });
            return;

        }


        // Only plants that pass the lock checks reach this point.
        copyrightTexts.add(plantDic.getIMAGE_COPY_RIGHT());
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(mContext
                .getApplicationContext());

        // Defaults to true, so gift plants show as gifts until this preference is set to false.
        final Boolean arentYouIntrestedInMore = mPref.getBoolean("WatchVideo4MoreVegEn", true);
        //CHECK GIFT VEGs
        if (arentYouIntrestedInMore && plantDic.isGiftVeg()) {
            layouts[i].setVisibility(View.VISIBLE);
            // Gift plants get a fixed gift drawable instead of their own icon.
            buttons[i].setImageResource(R.drawable
                    .ic_gift_noun_1430446_green);
        } else {
            // With a null or empty image path no icon is loaded, and the button keeps whatever
            // image it had.
            if (plantDic.getImagePath() != null &&
                    !plantDic.getImagePath().matches
                            ("")) {
                Log.d(TAG, "SHOW AS ICONS " + plantDic.getENUM_NAME());

                int resize = (int) (mContext.getResources().getDimension(R.dimen
                        .card_activity_main_without_image_size));

                Log.d(TAG, "resize = " + resize);
                Log.d(TAG, "resize = " + resize);
                ToolsManager.loadPlantIcon(mContext, buttons[i],
                        resize, plantDic, Boolean.TRUE);

            }

        }


        //test if u need to change to Dic activity

        Boolean DicQueryEn;
        // Key is "DicQuery_Completed" plus the plant's kind. When it is false, MainActivity is
        // brought forward with a "<kind>_UNLOCK" extra and this activity finishes. The rest of
        // this method still runs for the current slot.
        DicQueryEn = mPref.getBoolean("DicQuery_Completed" + PlantDictionaryC
                .getMyPlantKind(plantDic.getENUM_NAME()), false);
        if (!DicQueryEn) {
            Intent intent = new Intent(mContext.getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(PlantDictionaryC.getMyPlantKind(plantDic.getENUM_NAME()) +
                    "_UNLOCK", true);
            activity.startActivity(intent);
            activity.finish();
        }


        layouts[i].setVisibility(View.VISIBLE);
        final Boolean finalArentYouIntrestedInMore = arentYouIntrestedInMore;
        views[i].setText(plant.getGeneralPlantDicName(plantDic.getENUM_NAME(), mContext));
        // Tapping the slot's layout outside the button launches the same screens as the button,
        // but without the animation.
        layouts[i].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(Card.TAG, "onClick: onClick 1");
                // The gift flag was captured at bind time, so a preference change after binding
                // does not alter where this tap goes.
                if (finalArentYouIntrestedInMore && plantDic.isGiftVeg()) {
                    Log.d(TAG, "onClick: WatchVideo4MoreVegEn 1");
                    //SHOW THE GRIDS
                    //on Grid show watch add to get more info
                    if (tapLock.tryAcquire()) {
                        Intent intent = new Intent(mContext.getApplicationContext(),
                                PlantDictionaryListActivity.class);
                        intent.putExtra("WatchAds2GetVeg", true);
                        // Sends the card's plant's kind, not the tapped companion's.
                        intent.putExtra("PLANT_TYPE", plant.getPLANT_KIND());
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                        // Released before finish, so the permit is free again if the activity
                        // stays on screen.
                        tapLock.release();
                        activity.finish();
                    }

                } else if (tapLock.tryAcquire()) {
                    Bundle extras = new Bundle();
                    Intent intent = new Intent(mContext.getApplicationContext(), PlantDictionaryDetailActivity.class);
                    intent.putExtra("PLANT_DIC_ENUM",
                            plantDic.getENUM_NAME());
                    extras.putParcelable("PlantDictionaryC", plantDic);
                    intent.putExtra("dicBundle", extras);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                    tapLock.release();
                    activity.finish();
                }

            }
        });
        // The button path animates before launching. The permit is held for the whole pulse, so
        // taps during the animation are ignored.
        buttons[i].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d(Card.TAG, "onClick: onClick 222");

                if (finalArentYouIntrestedInMore && plantDic.isGiftVeg()) {
                    //SHOW THE GRIDS
                    //on Grid show watch add to get more info
                    if (tapLock.tryAcquire()) {
                        Intent intent = new Intent(mContext.getApplicationContext(),
                                PlantDictionaryListActivity.class);
                        intent.putExtra("WatchAds2GetVeg", true);
                        intent.putExtra("PLANT_TYPE", plant.getPLANT_KIND());
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                        tapLock.release();
                        activity.finish();
                    }

                } else if (tapLock.tryAcquire()) {
                    Bundle extras = new Bundle();
                    Intent intent = new Intent(mContext.getApplicationContext(), PlantDictionaryDetailActivity
                            .class);
                    intent.putExtra("PLANT_DIC_ENUM",
                            plantDic.getENUM_NAME());
                    extras.putParcelable("PlantDictionaryC", plantDic);
                    intent.putExtra("dicBundle", extras);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Pulses the tapped button. Its listener zooms out the other slots at the
                    // start and launches at the end.
                    YoYo.with(Techniques.Pulse).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // zoom out every other companion entry
                            for (int i = 0; i < buttons.length; i++) {
                                // Compares by identity: every slot layout except the tapped
                                // button's is zoomed out, including empty slots that are hidden.
                                if (v != buttons[i]) {
                                    YoYo.with(Techniques.ZoomOut).playOn(layouts[i]);
                                }

                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            // Launch, release and finish happen only when the pulse ends.
                            // onAnimationCancel does nothing, so a cancelled pulse leaves the
                            // permit held.
                            mContext.startActivity(intent);
                            tapLock.release();
                            activity.finish();

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).playOn(v);
                }

            }
        });

        // Runs once for each unlocked plant, each time with the list gathered so far. For example,
        // three unlocked plants give calls with lists of 1, 2 and 3 entries.
        callback.showCopyrights(copyrightTexts);

    }

    /**
     * Collects the eight slots into parallel arrays. Index k holds companionLL, companionIB and
     * companionTV number k+1, and bindPlant relies on that alignment.
     */
    public void bindCompanionViews() {


        final LinearLayout[] llLayout = new LinearLayout[8];
        final ImageButton[] ibuttons = new ImageButton[8];
        final TextView[] views = new TextView[8];

        llLayout[0] = (LinearLayout) ((View)getCardView()).findViewById(R.id.companionLL1);
        llLayout[1] = (LinearLayout) ((View)getCardView()).findViewById(R.id.companionLL2);
        llLayout[2] = (LinearLayout) ((View)getCardView()).findViewById(R.id.companionLL3);
        llLayout[3] = (LinearLayout) ((View)getCardView()).findViewById(R.id.companionLL4);
        llLayout[4] = (LinearLayout) ((View)getCardView()).findViewById(R.id.companionLL5);
        llLayout[5] = (LinearLayout) ((View)getCardView()).findViewById(R.id.companionLL6);
        llLayout[6] = (LinearLayout) ((View)getCardView()).findViewById(R.id.companionLL7);
        llLayout[7] = (LinearLayout) ((View)getCardView()).findViewById(R.id.companionLL8);

        ibuttons[0] =
                (ImageButton) ((View)getCardView()).findViewById(R.id.companionIB1);
        ibuttons[1] =
                (ImageButton) ((View)getCardView()).findViewById(R.id.companionIB2);
        ibuttons[2] =
                (ImageButton) ((View)getCardView()).findViewById(R.id.companionIB3);
        ibuttons[3] =
                (ImageButton) ((View)getCardView()).findViewById(R.id.companionIB4);
        ibuttons[4] =
                (ImageButton) ((View)getCardView()).findViewById(R.id.companionIB5);
        ibuttons[5] =
                (ImageButton) ((View)getCardView()).findViewById(R.id.companionIB6);
        ibuttons[6] =
                (ImageButton) ((View)getCardView()).findViewById(R.id.companionIB7);
        ibuttons[7] =
                (ImageButton) ((View)getCardView()).findViewById(R.id.companionIB8);

        views[0] = (TextView) ((View)getCardView()).findViewById(R.id.companionTV1);
        views[1] = (TextView) ((View)getCardView()).findViewById(R.id.companionTV2);
        views[2] = (TextView) ((View)getCardView()).findViewById(R.id.companionTV3);
        views[3] = (TextView) ((View)getCardView()).findViewById(R.id.companionTV4);
        views[4] = (TextView) ((View)getCardView()).findViewById(R.id.companionTV5);
        views[5] = (TextView) ((View)getCardView()).findViewById(R.id.companionTV6);
        views[6] = (TextView) ((View)getCardView()).findViewById(R.id.companionTV7);
        views[7] = (TextView) ((View)getCardView()).findViewById(R.id.companionTV8);

        // Good and bad companions share one binding path; ATTRACT binds no slots and goes straight
        // to the callback.
        switch (companionType) {
            case GOOD_COMPANION:
                bindPlants(ibuttons, views, llLayout);
                break;

            case BAD_COMPANION:
                bindPlants(ibuttons, views, llLayout);
                break;
            case ATTRACT:
                callback.showAttracts();
                break;
        }
    }


    public void setCallback(CompanionCallback callback) {
        this.callback = callback;
    }

    /**
     * The card's host implements these. They are the card's only way to ask for unlocks, report
     * image credits, or take over a section.
     */
    public interface CompanionCallback {
        void unlock(UnlockType unlockType);

        void showAttracts();

        void showCopyrights(List<String> copyrights);

        void unlockFlower();

        void showBadCompanion();

        void showGoodCompanion();
    }

    /**
     * Clears the credits, binds each plant to its slot, then hides the leftover slots.
     */
    void bindPlants(final ImageButton[] ibuttons, final TextView[] views, final LinearLayout[] linearLayouts) {
        getContext().getApplicationContext();
        // Taken before the loop, so hiding starts after the last listed plant even when some of
        // those plants were locked.
        final int listSize = plants != null ? plants.size() : 0;

        if (plants != null) {
            copyrightTexts.clear();
            for (int i = 0; i < plants.size(); i++) {
                PlantDictionaryC plantDic = plants.get(i);
                // Only the first ibuttons.length (8) plants are shown; any extra plants are
                // skipped.
                if (i < ibuttons.length) {
                    bindPlant(i, plantDic, ibuttons, views, linearLayouts, listSize);

                }
            }
            // For example, 3 plants bind slots 0 to 2 and set slots 3 to 7 to GONE. With 8 or more
            // plants nothing is hidden.
            if (listSize < linearLayouts.length) {
                for (int i = listSize; i < linearLayouts.length; i++) {
                    linearLayouts[i].setVisibility(View.GONE);
                }
            }
        } else {
            // With a null list, no slot is hidden here and the callback decides what to show.
            applyCallbackAction();

        }
    }


}
