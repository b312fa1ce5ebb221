/*
 * Shows two cards for the plant whose id the host Listener supplies: a control card that selects
 * data series and a chart card that draws them. This fragment is the chart's data source,
 * returning entry and day-count maps held as ChartActivity fields. It also passes selection
 * changes from the control card on to the chart card. Both cards are built in onActivityCreated,
 * so the host must implement Listener and be a ChartActivity.
 */
package com.ixvarex.garden.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.Entry;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.ChartActivity;

import app.plant.card.ChartCard;
import app.plant.card.ChartControlCard;

import it.gmariotti.cardslib.library.view.CardView;

import java.util.ArrayList;
import java.util.HashMap;

public class PlantChartsFragment extends AddLogFragment implements ChartCard.ChartDataSource, ChartControlCard.ChartControlListener {

	public ChartCard chartCard;
	
	public interface Listener {
	       public String getPlantId();
	}
	
	Listener listener=null;		
    ChartControlCard controlCard;
	
    private void initCards() {
        // Both cards look up their views through the activity, so the activity layout must contain
        // chartControlCardView and chartCardView.
        controlCard = new ChartControlCard(getActivity(), listener.getPlantId());
        controlCard.setListener(this);
        CardView mCardView = (CardView) getActivity().findViewById(R.id.chartControlCardView);
        mCardView.setCard(controlCard);

        ChartActivity chartActivity = (ChartActivity) getActivity();

        CardView cardView = (CardView) getActivity().findViewById(R.id.chartCardView);
        chartCard = new ChartCard(getActivity(), listener.getPlantId());
        chartCard.setDataSource(this);
        cardView.setCard(chartCard);
    }
	
    

	@Override
	public HashMap<String, ArrayList<Entry>> getDataEntryMap() {
		// Returns the activity's own map rather than a copy, so the chart reads whatever the
		// activity currently holds.
		return ((ChartActivity) getActivity()).entries;
	}



	@Override
	public HashMap<String, Integer> getCountMap() {
		return ((ChartActivity) getActivity()).daysDifferences;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initCards();
	}



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
	           Log.d("PlantMeasuresFragment", "onAttach");
	           // A host that does not implement Listener fails at attach, before initCards calls
	           // getPlantId.
	           listener = (Listener)activity;
	       } catch (final ClassCastException e) {
	           throw new ClassCastException(activity.toString() + " must implement " +
                       "PlantMeasuresFragment.Listener");
	       }
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
	}



	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing and inflating an empty menu removes the host's items while this fragment is
		// shown.
		menu.clear();
		inflater.inflate(R.menu.menu_empty, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_plant_charts, container, false);
		return v;
	}


    @Override
    public void onSelectionChanged(HashMap<String, Boolean> map) {
        // chartCard is set only after onActivityCreated, so a selection event before that would
        // find it null.
        chartCard.setSelectedSeries(map);
    }

    @Override
    public HashMap<String, Boolean> getSeriesSelection() {
        // The chart reads its current selection from the control card, which keeps the two cards
        // in step.
        return controlCard.getSelectedSeries();
    }
}
