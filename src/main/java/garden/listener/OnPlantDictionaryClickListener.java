/*
 * Callback taking a view and the PlantDictionaryC chosen through it.
 */
package garden.listener;

import android.view.View;

import com.ixvarex.garden.stock.PlantDictionaryC;

public interface OnPlantDictionaryClickListener
{
    void onPlantSelected( View v, PlantDictionaryC plantDictionaryC );
}
