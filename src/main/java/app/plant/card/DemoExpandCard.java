/*
 * Fills the expanded area of a card with placeholder text in the first two of its four text views.
 */
package app.plant.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvarex.garden.R;

import it.gmariotti.cardslib.library.internal.CardExpand;

public class DemoExpandCard extends CardExpand {

    public DemoExpandCard(Context context) {
        super(context, R.layout.carddemo_extras_googlenow_inner_expand);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // With no inflated view there is nothing to fill.
        if (view == null) return;
        TextView mTitle1 = (TextView) view.findViewById(R.id.carddemo_extras_expand_text1);
        TextView mTitle2 = (TextView) view.findViewById(R.id.carddemo_extras_expand_text2);
        TextView mTitle3 = (TextView) view.findViewById(R.id.carddemo_extras_expand_text3);
        TextView mTitle4 = (TextView) view.findViewById(R.id.carddemo_extras_expand_text4);
        // Each text view is null-checked, so a layout lacking one of these IDs still works; the
        // third and fourth views keep their layout text.
        if (mTitle1 != null) mTitle1.setText("Lorem ipsum dolor sit amet, consectetur adipisici elit...");
        if (mTitle2 != null)
            mTitle2.setText("Quis aute iure reprehenderit in voluptate velit esse cillum ..");


    }
}
