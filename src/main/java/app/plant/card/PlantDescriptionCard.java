/*
 * Shows one plant's description text in a card without a shadow. When the card's inner views are
 * set up, the text view is filled from the plant.
 */
package app.plant.card;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.PlantDictionaryC;

import it.gmariotti.cardslib.library.internal.Card;

public class PlantDescriptionCard extends Card {
    private PlantDictionaryC plant;

    public PlantDescriptionCard(Context context, PlantDictionaryC plant) {
        this(context, R.layout.card_dictionary_plant_desc, plant);
    }

    public PlantDescriptionCard(Context context, int resourceId, PlantDictionaryC plant) {
        super(context, resourceId);
        this.plant = plant;
        init();
    }

    private void init() {
        Log.d(TAG, "init()");
        setShadow(false);
    }

    @Override
    public void setupInnerViewElements(ViewGroup viewGroup, View view) {

        // The layout passed in must contain descriptionTV. The text comes from getOrchidDesc for
        // any plant.
        TextView tv = (TextView) ((View)getCardView()).findViewById(R.id.descriptionTV);

        String desc = plant.getOrchidDesc(getContext());
        tv.setText(desc);

    }
}
