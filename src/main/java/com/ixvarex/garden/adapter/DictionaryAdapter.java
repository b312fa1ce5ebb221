/*
 * Backs a RecyclerView with a list of PlantDictionaryC entries, inflating one card layout per row.
 * Each view holder keeps a PlantDictionaryListCard controller that renders the row's plant. The
 * list is kept by reference, so the item count and the bound data follow the caller's list as it
 * stands. A tap on a row passes the row's plant image view and its plant to the supplied listener.
 */
package com.ixvarex.garden.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.PlantDictionaryC;

import app.plant.card.PlantDictionaryListCard;

import garden.listener.OnPlantDictionaryClickListener;

import java.util.List;

public class DictionaryAdapter extends RecyclerView.Adapter<DictionaryAdapter.BaseDictionaryHolder> {

	private List<PlantDictionaryC> dictionaryItems = null;
	private DictionaryCardHolder lastHolder = null;
	OnPlantDictionaryClickListener listener = null;

	public DictionaryAdapter( List<PlantDictionaryC> dictionaryItems, OnPlantDictionaryClickListener listener ) {
		this.dictionaryItems = dictionaryItems;
		this.listener = listener;
	}
	@Override
	public int getItemCount()
	{
		return dictionaryItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		Log.i("PDRecyclerViewAdapter", "getItemViewType: viewType =" + dictionaryItems.get(position).getName( ) + position);
		// Every position reports view type 2, which is the only type onCreateViewHolder inflates a
		// layout for.
		return 2;
	}
	@Override
	public void onBindViewHolder(final BaseDictionaryHolder holder, int position) {
		final PlantDictionaryC plant = dictionaryItems.get(position);
		// Binding runs each time a holder is reused, and the click listener is replaced each time,
		// so a tap always reports the plant captured for the current position.
		holder.bind(position, plant);

		holder.itemView.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The image view is looked up at tap time inside this holder's own item view, then
				// handed to onPlantSelected together with the plant.
				listener.onPlantSelected( holder.itemView.findViewById(R.id.plantDicImageIV), plant );
			}
		});


	}

	@Override
	public BaseDictionaryHolder onCreateViewHolder(final ViewGroup parent, int viewType)
	{
			if (viewType == 2) {

				View view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.card_activity_dictionary_native_l, parent, false);

				return lastHolder = new DictionaryCardHolder(view);
			}
		return null;
	}
	public static class DictionaryCardHolder extends BaseDictionaryHolder {

		private PlantDictionaryListCard controller;
		public View view;

		public DictionaryCardHolder(View v) {
			super(v);
			view = v;
		}
		@Override
		public void bind(int pos, PlantDictionaryC plant) {

			// The first bind creates this holder's controller for its view. Later binds, after the
			// holder is recycled, reuse that controller through bind, so each holder has one
			// controller.
			if (controller == null) {
				controller = new PlantDictionaryListCard(view,plant );
				Log.d("PlantDicItemViewHolder", "(mPlantDictionaryListCardN==null Plant" + plant.getName() + " POS=" + pos);
			} else {
				Log.d("PlantDicItemViewHolder", "(mPlantDictionaryListCardN NOT NULL  Plant" + plant.getName() + " POS=" + pos);
				controller.bind(view, plant);
			}
		}
	}

	public static abstract class BaseDictionaryHolder extends RecyclerView.ViewHolder {

		public BaseDictionaryHolder(View v) {
			super(v);
		}

		public abstract void bind(int pos, PlantDictionaryC plant);
	}
}
