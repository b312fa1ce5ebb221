/*
 * Shows a card with a single button that forwards a feedback request to a listener set by the
 * owner.
 */
package app.plant.card;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.PlantDictionaryC;

import it.gmariotti.cardslib.library.internal.Card;

public class FeedbackCard extends Card {

    /**
     * Stored by the constructor but not read by anything in this class.
     */
    private PlantDictionaryC plant;
    /**
     * Called without a null check, so setListener must run before the button can be tapped.
     */
    FeedbackListener listener = null;


    public FeedbackCard(Context context, PlantDictionaryC dictionary) {
        this(context, R.layout.card_dictionary_feedback, dictionary);
    }

    public FeedbackCard(Context context, int innerLayout, PlantDictionaryC plant) {
        super(context, innerLayout);
        this.plant = plant;
        initCard();
    }


    private void initCard() {

        Log.d(TAG, "init()");
        // The card is drawn flat, without a shadow.
        this.setShadow(false);
    }

    @Override


    public void setupInnerViewElements(ViewGroup parent, View view) {
        Button btnContinue = (Button) ((View) getCardView()).findViewById(R.id.sendFeedBackBtn);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                listener.onSendFeedback();
            }
        });
    }
    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    public interface FeedbackListener {
        void onSendFeedback();
    }
}
