/*
 * Shows a dismissible hint card with a title, a description and an optional image. Its button
 * stores false under the given preference key in the default shared preferences, notifies the
 * listener and hides the card.
 */
package app.plant.card;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ixvarex.garden.R;

import it.gmariotti.cardslib.library.internal.Card;

public class GotItCard extends Card {

    /**
     * Zero means the card shows no image.
     */
    Integer imageId = 0;
    /**
     * Key written as false in the default shared preferences when the user dismisses the card.
     */
    String prefKey;
    String description, title;
    GotItListener listener = null;


    public GotItCard(Context context, String prefKey, String title, String description, Integer imageId) {
        this(context, R.layout.card_got_it, prefKey, title, description, imageId);
    }

    public GotItCard(Context context, int innerLayout, String prefKey, String title, String description, Integer imageId) {
        super(context, innerLayout);
        this.prefKey = prefKey;
        this.description = description;
        this.imageId = imageId;
        this.title = title;
        initCard();
    }


    private void initCard() {

        // Starts collapsed and flat, without a shadow.
        this.setExpanded(false);
        this.setShadow(false);
    }

    @Override


    public void setupInnerViewElements(ViewGroup parent, View view) {
        Button btnContinue = (Button) ((View) getCardView()).findViewById(R.id.okGotItBtn);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getCardView().getContext());
                SharedPreferences.Editor edit = prefs.edit();
                // apply writes to disk asynchronously, so the click handler continues without
                // waiting for the write.
                edit.putBoolean(prefKey, false);
                edit.apply();
                // The listener is called without a null check, so setListener must run before the
                // button can be tapped.
                listener.onGotIt();
                Log.d(TAG, "okGotItBtn Click");
                ((View) getCardView()).setVisibility(View.GONE);


            }
        });
        ImageView imgGotIt = (ImageView) ((View) getCardView()).findViewById(R.id.gotItIV);
        TextView tvTitle = (TextView) ((View) getCardView()).findViewById(R.id.gotItTitleTV);

        Log.d(TAG, title + " -> imageId = 0");

        // With imageId zero the image view keeps its layout visibility and receives no image.
        if (imageId != 0) {
            RequestCreator request = Picasso.get().load(imageId);
            // centerInside scales the image down to fit within 512 by 512, keeping its aspect
            // ratio.
            request.resize(512, 512);
            request.centerInside();
            request.into(imgGotIt);

            imgGotIt.setVisibility(View.VISIBLE);

        }
        tvTitle.setText(title);
        TextView text = (TextView) ((View) getCardView()).findViewById(R.id.gotItDescriptionTV);
        text.setText(description);

    }
    public void setListener(GotItListener listener) {
        this.listener = listener;
    }

    public interface GotItListener {
        void onGotIt();
    }
}
