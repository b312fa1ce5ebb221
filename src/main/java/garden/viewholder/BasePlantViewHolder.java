/*
 * Base for RecyclerView holders of plant rows: each subclass fills its view from a PlantC at a
 * list position and receives the PlantCard click listener.
 */
package garden.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.garden.stock.PlantC;

import app.plant.card.PlantCard;

public abstract class BasePlantViewHolder extends RecyclerView.ViewHolder
{
    public BasePlantViewHolder( View v )
    {
        super(v);
    }
    
    public abstract void bind( int position, PlantC plant, PlantCard.OnPlantItemClickListener listener );
}
