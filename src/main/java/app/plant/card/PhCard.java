/*
 * Builds a shadowless card around the pH check layout and keeps the dictionary entry it is given;
 * setListener accepts a listener but stores nothing.
 */
package app.plant.card;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.PlantDictionaryC;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Card that inflates the pH check layout. It binds no plant data when setupInnerViewElements runs.
 */
public class PhCard extends Card {

    private PlantDictionaryC plantDictionary;

    public PhCard(Context context, PlantDictionaryC plantDictionary) {
        // This form fixes the layout; the three-argument form lets a caller supply another layout
        // with the same dictionary entry.
        this(context, R.layout.card_dictionary_check_ph, plantDictionary);
    }

    public PhCard(Context context, int innerLayout, PlantDictionaryC plantDictionary) {
        super(context, innerLayout);
        this.plantDictionary = plantDictionary;
        initCard();
    }

    private void initCard() {

        Log.d(TAG, "init()");
        setShadow(false);

    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    public interface PhListener {
    }

    public void setListener(PhListener listener) {
    }
}
