/*
 * Builds a card for the light-sensor tool whose content depends on the owned flag given at
 * construction. Unowned cards show a pitch naming the plant and route the activate button's click
 * to the listener. Owned cards show only the title with the lower-cased plant name.
 */
package app.plant.card;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.PlantDictionaryC;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Card for the light-sensor tool. The owned flag picks both the layout and which views are bound
 * in setupInnerViewElements.
 */
public class LightSensorCard extends Card {

    private PlantDictionaryC plantDictionary;
    /**
     * Null until setListener; the activate button's click handler calls it without a check, so it
     * must be set before the user can tap.
     */
    LightSensorListener listener = null;
    Boolean owned = false;

    public LightSensorCard(Context context, PlantDictionaryC plantDictionary, Boolean owned) {
        // The ternary unboxes owned, so a null flag throws here; true picks the check-light layout
        // and false the pre-buy one.
        this(context, owned ? R.layout.card_dictionary_check_light : R.layout.card_dictionary_check_light_pre_buy, plantDictionary, owned);
    }

    public LightSensorCard(Context context, int innerLayout, PlantDictionaryC plantDictionary, Boolean owned) {
        super(context, innerLayout);
        this.plantDictionary = plantDictionary;
        this.owned = owned;
        initCard();
    }

    private void initCard() {

        Log.d(TAG, "init()");
        setShadow(false);

    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        // The same flag chose the layout in the two-argument constructor, so a layout passed to
        // the four-argument constructor must still provide the ids this branch looks up.
        if (!owned) {
            ((TextView) ((View) getCardView()).findViewById(R.id.lightCardTitleTV)).setText(mContext.getString(R.string.SpotBestPlaceFor) + plantDictionary.getGeneralPlantDicName(plantDictionary.getENUM_NAME(), getContext()));
            String plant = plantDictionary.getGeneralPlantDicName(plantDictionary.getENUM_NAME(), getContext());
            // A missing name is only logged; the concatenation below then puts the text "null"
            // into the subtitle.
            if (plant == null)
                Log.w(TAG, "$$$$ Current plant enum is not found in PlantDictionaryC");
            ((TextView) ((View) getCardView()).findViewById(R.id.lightCardSubTitleTV)).setText("Light is one of the most important elements in growing plants. Activate this tool & place it near your desired planting location. Check the light estimation and discover your perfect spot for growing " + plant);
            Button activeBtn = (Button) ((View) getCardView()).findViewById(R.id.activateLightSensorBtn);

            activeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.userWantToBuyLightSensorCheck((View) getCardView());
                }
            });
        } else {
            ((TextView) ((View) getCardView()).findViewById(R.id.lightCardTitleTV)).setText(mContext.getString(R.string.SpotBestPlaceFor) + plantDictionary.getGeneralPlantDicName(plantDictionary.getENUM_NAME(), getContext()).toLowerCase());
            plantDictionary.getLightCondition();
        }

    }

    public interface LightSensorListener {
        void userWantToBuyLightSensorCheck(View view);
    }

    public void setListener(LightSensorListener listener) {
        this.listener = listener;
    }
}
