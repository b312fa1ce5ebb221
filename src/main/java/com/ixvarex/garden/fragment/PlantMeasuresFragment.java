/*
 * Shows the light measurement screen for one plant. After the host activity is created, it
 * resolves a MeasuresListener, defaulting to the PlantDetailActivity host, shows a hint card
 * through ToolsManager, and binds a PlantLightCard for the listener's plant id. The card calls
 * back through the LightSensor methods, which read their values from the listener. The listener
 * must therefore be set before the card asks for values, and onDestroy clears it.
 */
package com.ixvarex.garden.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.PlantDetailActivity;
import com.ixvarex.tools.ToolsManager;

import app.plant.card.GotItCard;
import app.plant.card.PlantLightCard;

import it.gmariotti.cardslib.library.view.CardView;

public class PlantMeasuresFragment extends AddLogFragment implements GotItCard.GotItListener, PlantLightCard.LightSensor {
    private static final String ARG_SECTION_NUMBER = "section_number";
    protected ScrollView scrollView;
    /**
     * The bound light card, kept after setupGotItCard builds it.
     */
    PlantLightCard measureCard;

    // measurement control cards
    private void setupGotItCard() {
        String TAG = PlantMeasuresFragment.class.getSimpleName();
        Log.d(TAG, "initCard: 12334");

        final String mTitle = getActivity().getString(R.string.gotit_measure_light_title);
        final String mGphrase = getActivity().getString(R.string.got_it_measure_light);
        // Looks up the drawable by name in the package named by a string resource; getIdentifier
        // returns 0 if no such drawable exists.
        final int mResourceId = getResources().getIdentifier("light_bulb_with_alpha", "drawable", getString(R.string.package_name));
        ToolsManager.showAdCard(PlantMeasuresFragment.this, this.getView(), this.getActivity(), "PlantMeasuresFragmentGOT4", mTitle, mGphrase, mResourceId, R.id.lightConditionGotItCardView);

        // The listener must already be set here; onActivityCreated sets it just before calling
        // this method.
        PlantLightCard card = new PlantLightCard(this.getActivity(), listener.getPlantId());
        this.measureCard = card;
        card.setLightSensor(this);
        CardView cv = (CardView) getActivity().findViewById(R.id.measureControlCardView);
        cv.setCard(card);
    }

    public static PlantMeasuresFragment newInstance(int sectionNumber) {
        String TAG = PlantMeasuresFragment.class.getSimpleName();
        Log.d(TAG, "newInstance:PlantMeasuresFragment ");

        PlantMeasuresFragment fragment = new PlantMeasuresFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public interface MeasuresListener {
        String getPlantId();

        Float getMinValue();

        Float getMaxValue();
    }

    MeasuresListener listener = null;

    public void setListener(MeasuresListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGotIt() {
    }

    /**
     * Reports the listener's minimum value as the sensor reading, paired with the listener's
     * maximum returned by getMaxLux.
     */
    @Override
    public Float getSensorValue() {
        return listener.getMinValue();
    }

    @Override
    public Float getMaxLux() {
        return listener.getMaxValue();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A listener set earlier by the host is kept. Otherwise the activity is cast to
        // PlantDetailActivity, which throws ClassCastException under any other host.
        if (listener == null) {
            setListener((PlantDetailActivity) getActivity());
        }
        scrollView = (ScrollView) getActivity().findViewById(R.id.card_scrollview);
        String TAG = PlantMeasuresFragment.class.getSimpleName();
        Log.d(TAG, "onActivityCreated");
        setupGotItCard();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        String TAG = PlantMeasuresFragment.class.getSimpleName();
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes the host's items, so only the empty menu shows while this
        // fragment is active.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);

        String TAG = PlantMeasuresFragment.class.getSimpleName();
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_plant_measures, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setListener(null);
    }
}
