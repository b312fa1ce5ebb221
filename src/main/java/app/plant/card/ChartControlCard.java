/*
 * Shows nine check boxes, each tagged with a series name, and keeps a map from tag to checked
 * state that it passes to a listener on every change. The boxes and the map exist only after the
 * card library calls setupInnerViewElements, which fills the map from the current check states
 * before attaching handlers.
 */
package app.plant.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixvarex.garden.R;

import java.util.HashMap;

import it.gmariotti.cardslib.library.internal.Card;

public class ChartControlCard extends Card {

    public interface ChartControlListener{
        public void onSelectionChanged (HashMap<String, Boolean> selected);
    }

    /**
     * Must be set before the user toggles any box. It receives the same map object each time.
     */
    ChartControlListener listener =null;

    CheckBox[] checkBoxes;
    HashMap<String, Boolean> selectedSeries=null;

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        selectedSeries  = new HashMap<>();

         checkBoxes=new CheckBox[9];
        checkBoxes[0]=(CheckBox)view.findViewById(R.id.cb1);
        checkBoxes[1]=(CheckBox)view.findViewById(R.id.cb2);
        checkBoxes[2]=(CheckBox)view.findViewById(R.id.cb3);
        checkBoxes[3]=(CheckBox)view.findViewById(R.id.cb4);
        checkBoxes[4]=(CheckBox)view.findViewById(R.id.cb5);
        checkBoxes[5]=(CheckBox)view.findViewById(R.id.cb6);
        checkBoxes[6]=(CheckBox)view.findViewById(R.id.cb7);
        checkBoxes[7]=(CheckBox)view.findViewById(R.id.cb8);
        checkBoxes[8]=(CheckBox)view.findViewById(R.id.cb9);

        // The tags become the map keys, and five of them match the series names ChartCard gives
        // fixed colours.
        checkBoxes[0].setTag("Height");
        checkBoxes[1].setTag("Width");
        checkBoxes[2].setTag("Empty");
        checkBoxes[3].setTag("Leafs");
        checkBoxes[4].setTag("Flowers");
        checkBoxes[5].setTag("Fruits");
        checkBoxes[6].setTag("Light");
        checkBoxes[7].setTag("Temperature");
        checkBoxes[8].setTag("Humidity");

        collectSelection();

        for (Integer i=0;i<checkBoxes.length;++i) {
            checkBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the toggled key is updated, but the whole map is passed on, so the
                    // listener sees every series' state.
                    selectedSeries.put(buttonView.getTag().toString(),isChecked);
                    listener.onSelectionChanged(selectedSeries);
                }
            });
        }
    }



    public ChartControlCard(Context context, String title) {
        this(context, R.layout.card_chart_control, title);
    }

    public ChartControlCard(Context context, int resourceId, String title) {
        super(context, resourceId);
        initializeState();
    }

    private void initializeState() {

        setExpanded(false);
        setShadow(false);
    }


    /**
     * Returns null until setupInnerViewElements has run.
     */
    public HashMap<String, Boolean> getSelectedSeries() {

        return selectedSeries;
    }


    /**
     * Only valid after setupInnerViewElements has run: it overwrites the stored map from the current check states and
     * returns that same map.
     */
    public HashMap<String,Boolean> collectSelection() {
        HashMap<String,Boolean> selectedMap = new HashMap<>();
        for (Integer num=0;num<checkBoxes.length;++num) {
            selectedSeries.put(checkBoxes[num].getTag().toString(),checkBoxes[num].isChecked());
        }
        return selectedSeries;
    }

    public void setListener(ChartControlListener listener) {
        this.listener = listener;
    }
} // class //
