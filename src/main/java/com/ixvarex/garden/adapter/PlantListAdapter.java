/*
 * Shows the user's plants in a RecyclerView using two card layouts, one with a large picture and
 * one with a small icon. getItemViewType picks the layout from the plant's image path, and
 * onCreateViewHolder inflates that layout and tags the item view with its type. onBindViewHolder
 * reads the tag back, sizes the image from the quick-view preference, then hands the plant and the
 * click listener to the holder. The plant list is held by reference.
 */
package com.ixvarex.garden.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.PlantC;
import com.ixvarex.tools.ToolsManager;

import app.plant.card.PlantCard;

import garden.viewholder.BasePlantViewHolder;
import garden.viewholder.MainPlantViewHolder;

import java.util.List;

public class PlantListAdapter extends RecyclerView.Adapter<BasePlantViewHolder> {

	PlantCard.OnPlantItemClickListener listener = null;
	private List<PlantC> plants = null;
	private MainPlantViewHolder viewHolder = null;



	public PlantListAdapter( List<PlantC> plantz ) {
		plants = plantz;
	}
	@Override
	public int getItemCount()
	{
		return plants.size();
	}

	// 0: card with image, 1: card without image (no path, numeric icon or copyrighted image)
	@Override
	public int getItemViewType(int position) {

		PlantC p = plants.get(position);

		Log.d( "MPRecyclerViewAdapter", "getItemViewType: position= " + position + " TYPE=" +
				((p.getImagePath() == null || p.getImagePath().matches("") ? 1 :
				(ToolsManager.isInteger(p.getImagePath().replace("icon_",""))  ? 1 :
		        (p.getImagePath().contains( "copyrights" ) ? 1 : 0)))) + " copy right" +
				(p.getImagePath() != null && p.getImagePath().contains( "copyrights" )  ?"Y" :"N"));

		return p.getImagePath() == null || p.getImagePath().matches("") ? 1 :
				(ToolsManager.isInteger(p.getImagePath().replace("icon_","")) ? 1 :
				(p.getImagePath().contains( "copyrights" ) ? 1 : 0));
	}

	@Override
	public void onBindViewHolder(final BasePlantViewHolder holder, int position)
	{
		Context context = holder.itemView.getContext();
		final PlantC plant = plants.get(position);

		Resources r = context.getResources();
		DisplayMetrics displayMetrics = r.getDisplayMetrics();

		ImageView iv = (ImageView) holder.itemView.findViewById(R.id.plantImageIV);
		CardView cv  = (CardView)holder.itemView.findViewById(R.id.mainCardWithImageCV);

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Quick view defaults to false when the preference is unset, and it shrinks the image in
		// both layouts.
		Boolean quick_view = sharedPref.getBoolean("MAIN_LIST_QUICK_VIEW_MODE", false);

		Log.d( "MPRecyclerViewAdapter", "onBindViewHolder: " + holder.itemView.getTag( 84 ) );

		// The tag written in onCreateViewHolder tells which layout this holder carries, because
		// the view type is not passed to this method.
		if( Integer.valueOf(holder.itemView.getTag( R.id.Tag4ImageType).toString() ) == 0 ) {
			if (quick_view) {
				// Image card: only the height changes, to 128 dp in quick view or 256 dp
				// otherwise. The value is converted to pixels with the screen density; for
				// example, 256 dp at density 2.0 becomes 512 px.
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						128, displayMetrics);
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				params.height = height;
				iv.setLayoutParams(params);
			} else {
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						256, displayMetrics);
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				params.height = height;
				iv.setLayoutParams(params);
			}
		} else {
			if (quick_view) {
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				// Icon card: the image becomes a square, 48 dp per side in quick view or 64 dp
				// otherwise, with width and height both set.
				int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						48, displayMetrics);
				params.width = side;
				params.height = side;
				iv.setLayoutParams(params);
			} else {
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						64, displayMetrics);
				params.width = side;
				params.height = side;
				iv.setLayoutParams(params);
			}
		}

		// Sizing is redone on every bind, so a recycled holder never keeps params from an earlier
		// quick-view setting.
		holder.bind(position, plant, listener);
	}

	@Override
	public BasePlantViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
	{
		Log.i( "MPRecyclerViewAdapter", "onCreateViewHolder: viewType =" + viewType );
		if( viewType == 1 ) {

			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.card_activity_main_native, parent, false);

			viewHolder = new MainPlantViewHolder( view );
			// Storing the view type on the item view lets onBindViewHolder later tell the two
			// layouts apart.
			viewHolder.itemView.setTag(R.id.Tag4ImageType, 1);
			return viewHolder;

		}
		else if( viewType == 0 ) {

			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.card_activity_main_with_image_native, parent, false);

			viewHolder = new MainPlantViewHolder( view );
			viewHolder.itemView.setTag(R.id.Tag4ImageType, 0);
			return viewHolder;

		}
		return null;
	}
	public void setListener( PlantCard.OnPlantItemClickListener listener )
	{
		Log.d( "MPRecyclerViewAdapter","setListener!!!!!" );
		// The listener is read at each bind, so only binds after this call pass the new listener
		// to holders.
		this.listener = listener;
	}
}
