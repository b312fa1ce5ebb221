/*
 * Shows one plant's attracting or repelling companions as up to eight icon-and-name slots on a
 * card. The constructor stores the dictionary entry and the companion type. When the card library
 * calls setupInnerViewElements, the title is set from the type, and bindCompanions gathers the
 * eight slot views and passes the type's comma-separated list to showCompanions. Each list entry
 * becomes a mipmap icon loaded by Picasso plus a name, and unused slots are hidden. An empty list
 * instead makes the card call its listener, so setListener must be called before the view is
 * bound.
 */
package app.plant.card;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.PlantDictionaryC;
import com.ixvarex.tools.ImageTransform;

import it.gmariotti.cardslib.library.internal.Card;

public class CompanionCard extends Card {

    private PlantDictionaryC plantDictionary;
    CompanionCard.CompanionListener listener = null;
    /**
     * Selects the title text, the dictionary list shown and the listener callback. GOOD_COMPANION
     * and BAD_COMPANION match none of those switches, so the title is left as it is and no slots
     * are bound.
     */
    private CompanionType companionType;

    /**
     * Uses the default companion layout, which must contain the title view and the eight slot ids
     * that bindCompanions looks up.
     */
    public CompanionCard(Context context, PlantDictionaryC plantDictionary, CompanionType companionType) {
        this(context, R.layout.card_dictionary_compenion, plantDictionary, companionType);
    }

    public CompanionCard(Context context, int innerLayout, PlantDictionaryC plantDictionary, CompanionType companionType) {
        super(context, innerLayout);
        this.plantDictionary = plantDictionary;
        this.companionType = companionType;
        initCard();
    }

    private void initCard() {

        Log.d(TAG, "init()");
        setShadow(false);

    }

    /**
     * Title first, then slots. Both read views through getCardView, so they only work once the
     * card view exists, which is the case when the library calls this method.
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        showTitle();
        bindCompanions();
    }

    // Tells the listener that there is nothing to show for this card's type
    void notifyCompanionChoice() {
        // Only ATTRACT and REPEL produce a callback; the other types fall through without calling
        // the listener.
        switch (companionType) {
            case ATTRACT:
                listener.onAttract();
                break;
            case REPEL:
                listener.onRepel();
        }
    }

    public void showTitle() {
        TextView tv = ((TextView) ((View) getCardView()).findViewById(R.id.companionTitleTV));
        switch (companionType) {
            case ATTRACT: {
                tv.setText(R.string.ATTRACTS);
                break;
            }
            case REPEL: {
                tv.setText(R.string.REPEL);
                break;
            }
            default:
                break;
        }
    }

    void bindCompanions() {
        // Eight fixed slots, where index i of all three arrays is the same on-screen companion;
        // showCompanions relies on the three arrays having equal length.
        LinearLayout[] companionLayouts = new LinearLayout[8];
        ImageButton[] ibCompanions = new ImageButton[8];
        TextView[] tvCompanions = new TextView[8];


        companionLayouts[0] = (LinearLayout) ((View) getCardView()).findViewById(R.id.companionLL1);
        companionLayouts[1] = (LinearLayout) ((View) getCardView()).findViewById(R.id.companionLL2);
        companionLayouts[2] = (LinearLayout) ((View) getCardView()).findViewById(R.id.companionLL3);
        companionLayouts[3] = (LinearLayout) ((View) getCardView()).findViewById(R.id.companionLL4);
        companionLayouts[4] = (LinearLayout) ((View) getCardView()).findViewById(R.id.companionLL5);
        companionLayouts[5] = (LinearLayout) ((View) getCardView()).findViewById(R.id.companionLL6);
        companionLayouts[6] = (LinearLayout) ((View) getCardView()).findViewById(R.id.companionLL7);
        companionLayouts[7] = (LinearLayout) ((View) getCardView()).findViewById(R.id.companionLL8);

        ibCompanions[0] = (ImageButton) ((View) getCardView()).findViewById(R.id.companionIB1);
        ibCompanions[1] = (ImageButton) ((View) getCardView()).findViewById(R.id.companionIB2);
        ibCompanions[2] = (ImageButton) ((View) getCardView()).findViewById(R.id.companionIB3);
        ibCompanions[3] = (ImageButton) ((View) getCardView()).findViewById(R.id.companionIB4);
        ibCompanions[4] = (ImageButton) ((View) getCardView()).findViewById(R.id.companionIB5);
        ibCompanions[5] = (ImageButton) ((View) getCardView()).findViewById(R.id.companionIB6);
        ibCompanions[6] = (ImageButton) ((View) getCardView()).findViewById(R.id.companionIB7);
        ibCompanions[7] = (ImageButton) ((View) getCardView()).findViewById(R.id.companionIB8);

        tvCompanions[0] = (TextView) ((View) getCardView()).findViewById(R.id.companionTV1);
        tvCompanions[1] = (TextView) ((View) getCardView()).findViewById(R.id.companionTV2);
        tvCompanions[2] = (TextView) ((View) getCardView()).findViewById(R.id.companionTV3);
        tvCompanions[3] = (TextView) ((View) getCardView()).findViewById(R.id.companionTV4);
        tvCompanions[4] = (TextView) ((View) getCardView()).findViewById(R.id.companionTV5);
        tvCompanions[5] = (TextView) ((View) getCardView()).findViewById(R.id.companionTV6);
        tvCompanions[6] = (TextView) ((View) getCardView()).findViewById(R.id.companionTV7);
        tvCompanions[7] = (TextView) ((View) getCardView()).findViewById(R.id.companionTV8);
        switch (companionType) {
            case ATTRACT: {
                // Spaces are stripped so "A, B" splits into "A" and "B"; a list made only of
                // spaces becomes empty and so triggers the listener instead of filling slots.
                showCompanions(plantDictionary.getATTRACTS().replaceAll(" ", ""), ibCompanions, tvCompanions, companionLayouts);
                break;
            }
            case REPEL: {
                showCompanions(plantDictionary.getREPELS().replaceAll(" ", ""), ibCompanions, tvCompanions, companionLayouts);
                break;
            }
            default:
                break;
        }
    }

    public interface CompanionListener {

        void onAttract();

        void onRepel();

    }

    public void setListener(CompanionCard.CompanionListener listener) {
        this.listener = listener;
    }

    public enum CompanionType {
        GOOD_COMPANION, BAD_COMPANION, ATTRACT, REPEL
    }


    /**
     * Fills slot i from entry i of the split list; e.g. "X,Y,Z" fills slots 0 to 2 and hides slots
     * 3 to 7.
     */
    void showCompanions(String companionAlphabet, ImageButton[] ibCompanion, TextView[] tvCompanion, LinearLayout[] companionLayouts) {

        if (!companionAlphabet.matches("")) {
            String[] plantInitials = companionAlphabet.split(",");

            for (int i = 0; i < plantInitials.length; i++) {
                // With more than eight entries, the extra ones are skipped rather than indexing
                // past the arrays.
                if (i < ibCompanion.length) {
                    // The icon resource name is the entry lower-cased with a fixed prefix, e.g.
                    // entry "Ab" looks up mipmap "icon_d_ab".
                    String companionName = "icon_d_" + plantInitials[i].toLowerCase();

                    if (companionName != null && !companionName.matches("")) {
                        Log.d(TAG, "Pest SHOW AS ICONS " + companionName);
                        // getIdentifier returns 0 when no mipmap of that name exists in the
                        // package named by the package_name string.
                        int resId = getContext().getResources().getIdentifier(companionName, "mipmap", getContext().getString(R.string.package_name));
                        // Without a matching icon the button keeps its current image, but the slot
                        // is still made visible with its name.
                        if (resId != 0) {
                            RequestCreator picassoObj = Picasso.get().load(resId);
                            // The icon is resized to a square whose side is the
                            // card_activity_main_without_image_size dimension, then center-cropped
                            // to fill it.
                            picassoObj.resize((int) ((View) getCardView()).getResources().getDimension(R.dimen.card_activity_main_without_image_size), (int) ((View) getCardView()).getResources().getDimension(R.dimen.card_activity_main_without_image_size));
                            picassoObj.centerCrop();
                            picassoObj.transform(new ImageTransform());
                            picassoObj.into(ibCompanion[i]);
                        }
                    }
                    companionLayouts[i].setVisibility(View.VISIBLE);
                    tvCompanion[i].setText(plantDictionary.getGeneralPlantDicName(plantInitials[i], mContext));
                }
            }
            // Hide the slots that have no companion to show
            for (int i = plantInitials.length; i < companionLayouts.length; i++) {
                // Starts at the entry count, so with eight or more entries nothing is hidden.
                companionLayouts[i].setVisibility(View.GONE);
            }
        } else {
            // No slot is touched here, so all eight keep the visibility the layout gives them.
            notifyCompanionChoice();
        }
    }

}
