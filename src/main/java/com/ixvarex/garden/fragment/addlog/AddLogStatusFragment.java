/*
 * Shows an AddLogStatusCard for the static AddLogActivity.log and forwards its change events to
 * the host as notifyDone. onCreate makes sure a log exists. onActivityCreated binds the listener,
 * defaulting to the host activity, and builds the card. onDestroy unbinds the listener.
 */
package com.ixvarex.garden.fragment.addlog;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.log.card.AddLogStatusCard;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.AddLogActivity;
import com.ixvarex.garden.fragment.AddLogFragment;
import com.ixvarex.garden.stock.LogC;
import com.ixvarex.tools.ToolsManager;

import it.gmariotti.cardslib.library.view.CardView;

public class AddLogStatusFragment extends AddLogFragment implements AddLogStatusCard.OnLogChangedListener {
    public AddLogStatusCard card;
    String cardTitle = "";
    AddLogStatusListener listener = null;

    public interface AddLogStatusListener {
        void notifyDone();

        void onCancelBtn(View view);
    }

    /**
     * Runs from onActivityCreated, after onCreate has made sure the log is not null; an empty id
     * marks a new log. Unlike the other add-log fragments, it selects the section with
     * setVisibleSection.
     */
    private void initCards() {
        Boolean editing = !AddLogActivity.log.getId().matches("");
        this.card = new AddLogStatusCard(getActivity(), AddLogActivity.log, editing, getFragmentManager());
        this.card.setListener(this);
        ((CardView) getView().findViewById(R.id.addLogCardView)).setCard(this.card);
        this.card.setVisibleSection(this.cardTitle);
        Log.d("AddLogStatusFragment", "initCards => Card was added to view");
    }

    public static AddLogStatusFragment newInstance(int sectionNumber) {
        AddLogStatusFragment addLogStatusFragment = new AddLogStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", sectionNumber);
        addLogStatusFragment.setArguments(bundle);
        return addLogStatusFragment;
    }

    public void setListener(AddLogStatusListener addLogStatusListener) {
        this.listener = addLogStatusListener;
    }

    @Override
    public void onChanged() {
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
        initCards();
    }

    public void onCancelBtn(View view) {
        ToolsManager.hideKeyboard(getActivity());
        this.listener.onCancelBtn(view);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogC log = AddLogActivity.log;
        // Creates an empty LogC when none exists, so initCards and the card never receive a null
        // log.
        if (log != null) {
            log.getId().matches("");
        } else {
            AddLogActivity.log = new LogC();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Log.d("AddLogStatusFragment", "AddLogFragment onCreateView * * ** *");
        return layoutInflater.inflate(R.layout.fragment_add_log, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setListener(null);
    }
}
