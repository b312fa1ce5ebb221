/*
 * Holds a row view and a PlantCard built on its first bind, then rebound for each later plant, so
 * one card object is reused as RecyclerView recycles the row.
 */
package garden.viewholder;

import android.util.Log;
import android.view.View;

import com.ixvarex.garden.stock.PlantC;

import app.plant.card.PlantCard;

public class MainPlantViewHolder extends BasePlantViewHolder
{
	public View mView = null;
    private PlantCard mCard = null;

    public MainPlantViewHolder( View v )
    {
        super(v);
        mView = v;
    }
    
    @Override
    public void bind( final int position, PlantC plant, PlantCard.OnPlantItemClickListener listener )
    {
    	if( mCard == null )
    		mCard = new PlantCard( mView, plant, listener );
    	else
    		mCard.rebind( mView, plant, listener );
    	
    	Log.d( "MainPlantViewHolder" , "Plant" + plant.getName() + " POS=" + position );
    }
}
