/*
 * Hosts an AddPlantCard on the add-plant screen and relays its save, image and camera callbacks to
 * an AddPlantListener given through setListener. The card is rebuilt on every resume. It is filled
 * from the hosting AddPlantActivity's plant only when that activity has a non-empty itemId;
 * otherwise it starts empty. The listener must be set before any card callback fires, because each
 * relay calls it directly.
 */
package com.ixvarex.garden.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.AddPlantActivity;
import com.ixvarex.garden.stock.PlantC;

import app.plant.card.AddPlantCard;

public class AddPlantFragment extends AddLogFragment implements AddPlantCard.AddPlantCallback {

	/**
	 * Recreated by initCards on every resume and dropped in onDestroy.
	 */
	public AddPlantCard card;

	public interface AddPlantListener {
		public void savePlant(PlantC plant, Integer itemId, Boolean newItem);
		public void onAddImageClick(View v);
		public void onUseCameraClick(View view);
	}

	/**
	 * Receives every card action; it stays null until setListener is called.
	 */
	AddPlantListener listener;
		
	public void setListener(AddPlantListener l) {
		listener = l;
		
	}
	
	@Override
	public void refreshView() {
		// The keyboard is hidden only when some view in the activity holds focus, because its
		// window token is needed.
		View view = getActivity().getCurrentFocus();
		if (view != null) {  
		    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onAddImageClick(View v) {
        Log.d("AddPlantFragment", "onAddImageClick");
		listener.onAddImageClick(v);
	}
	
	private void initCards() {			
        Log.d("AddPlantFragment", "**** initCards ****");
		// A null or empty itemId both mean a new plant, so the card gets null. Example: itemId "7"
		// passes the activity's plant, while itemId "" passes null.
		if (((AddPlantActivity)getActivity()).itemId != null) {
			if (!((AddPlantActivity)getActivity()).itemId.matches("")) {
				card = new AddPlantCard(this.getView(), ((AddPlantActivity)getActivity()).plant, this);
			}
			else {
				card = new AddPlantCard(this.getView(), null, this);
			}
		}
		else {
			card = new AddPlantCard(this.getView(), null, this);
		}
        Log.d("AddPlantFragment", "initCards => Card was added to view ");
	}

	@Override
	public String getPhotoPath() {
		// The photo path is read from the activity each time, so it reflects the latest image
		// chosen there.
		return ((AddPlantActivity)getActivity()).imagePath;
	}
	
	/**
	 * Inflate the layout for this fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        Log.d("AddPlantFragment", "**** onCreateView ****");
		View view = inflater.inflate(R.layout.fragment_add_plant_bak, container, false);
        Log.d("AddPlantFragment", "**** onCreateView -DONE****");
		return view;
	}	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}


	@Override
	public void onDestroy() {
		// Detaching the card's listener first keeps the card from calling back into this destroyed
		// fragment.
		if(card != null) {
			card.setListener(null);
			card = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
        Log.d("AddPlantFragment", "**** onResume ****");
        // Runs after the view exists, which initCards needs because it passes getView() to the
        // card.
        initCards();
	}

	@Override
	public void onSave(PlantC plant, Integer key, Boolean newItem) {
		listener.savePlant(plant, key, newItem);
	}

	@Override
	public void onUseCameraClick(View view) {
		listener.onUseCameraClick(view);
	}	

}
