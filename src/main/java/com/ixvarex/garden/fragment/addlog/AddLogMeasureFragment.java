/*
 * Shows an AddMeasureCard bound to the static AddLogActivity.log and relays its events to the
 * host. onActivityCreated sets the listener, defaulting to the host activity, and then builds the
 * card into the layout. Value changes from the card become notifyDone calls, and a delete hides
 * the keyboard.
 */
package com.ixvarex.garden.fragment.addlog;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.log.card.AddMeasureCard;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.AddLogActivity;
import com.ixvarex.garden.fragment.AddLogFragment;
import com.ixvarex.tools.ToolsManager;

import it.gmariotti.cardslib.library.view.CardView;

public class AddLogMeasureFragment extends AddLogFragment implements AddMeasureCard.MeasureListener {
    public AddMeasureCard card;
    String cardTitle = "";
    /**
     * Null until set, and null again after onDestroy. onValuesChanged and onCancelBtn call through
     * it, so they rely on the binding made in onActivityCreated.
     */
    AddLogMeasureListener listener = null;

    public interface AddLogMeasureListener {
        void notifyDone();

        void onCancelBtn(View view);
    }

    /**
     * Needs the inflated view, since it looks up addLogCardView. A log with an empty id is treated
     * as new.
     */
    private void initCards() {
        Boolean editing = !AddLogActivity.log.getId().matches("");
        this.card = new AddMeasureCard(getActivity(), AddLogActivity.log, editing, getFragmentManager());
        this.card.setListener(this);
        ((CardView) getView().findViewById(R.id.addLogCardView)).setCard(this.card);
        this.card.showSection(this.cardTitle);
        Log.d("AddLogFragment", "initCards => Card was added to view");
    }

    public static AddLogMeasureFragment newInstance(int sectionNumber) {
        Log.d("AddLogFragment", "newInstance: AddLogMeasureFragment");
        AddLogMeasureFragment addLogMeasureFragment = new AddLogMeasureFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", sectionNumber);
        addLogMeasureFragment.setArguments(bundle);
        return addLogMeasureFragment;
    }

    public void setListener(AddLogMeasureListener addLogMeasureListener) {
        this.listener = addLogMeasureListener;
    }

    @Override
    public void onDelete() {
        // Hides the keyboard, whether or not it is shown. It is skipped when the card has no view.
        View cardView = (View) this.card.getCardView();
        if (cardView != null) {
            Log.d("AddLogFragment", "hideKeyboard");
            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(cardView.getWindowToken(), 0);
        }
    }

    @Override
    public void onValuesChanged() {
        this.listener.notifyDone();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Keeps a listener set before attach; otherwise it casts the host, which must be an
        // AddLogActivity.
        if (this.listener == null) {
            setListener((AddLogActivity) getActivity());
        }
        AddLogActivity.log.getId().matches("");
        initCards();
    }

    public void onCancelBtn(View view) {
        // Hides the keyboard before forwarding the click to the host.
        ToolsManager.hideKeyboard(getActivity());
        this.listener.onCancelBtn(view);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Log.d("AddLogFragment", "AddLogFragment onCreateView * * ** *");
        return layoutInflater.inflate(R.layout.fragment_add_log, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the host reference when the fragment is destroyed.
        setListener(null);
    }
}
