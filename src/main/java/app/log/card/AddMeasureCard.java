/*
 * Presents the measurement step of the add-log form as a cardslib Card with width, height, leaf,
 * flower and fruit fields. When the inner views are set up, it reads the icon size, loads and
 * pulses the icons, and optionally fills the fields from the shared AddLogActivity.log. It then
 * attaches watchers that copy every edit back into that log and notify the MeasureListener. A
 * click on the card itself goes to the listener's onDelete, so the listener must be set before the
 * card is shown or clicked.
 */
package app.log.card;

import android.animation.Animator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.AddLogActivity;
import com.ixvarex.garden.stock.LogC;

import it.gmariotti.cardslib.library.internal.Card;

public class AddMeasureCard extends Card {

    /**
     * Receives delete and value-change events; it stays null until setListener is called.
     */
    MeasureListener listener = null;
    /**
     * When true, the fields are filled from AddLogActivity.log before their watchers are attached.
     */
    Boolean prefill = false;
    /**
     * Icon edge length in pixels; it is set in setupInnerViewElements before either bind method
     * reads it.
     */
    float iconSize;

    public AddMeasureCard(Context context, LogC log, Boolean prefill, FragmentManager fragmentManager) {
        this(context, R.layout.card_add_log_measure, prefill, fragmentManager, log.tag);
        // prefill is assigned only after this(...) returns, so setup() still sees false. The bind
        // methods run later from setupInnerViewElements and see the passed value. The other constructor leaves prefill
        // false.
        this.prefill = prefill;
    }

    public AddMeasureCard(Context context, int innerLayout, Boolean prefill, FragmentManager fragmentManager, String tag) {
        super(context,innerLayout);
        setup(tag);
    }


    private void setup(String tag) {
        Log.d(TAG, "init()");

        // Any click on the card asks the listener to delete it.
        setOnClickListener(new OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
                listener.onDelete();
            }
        });
        setExpanded(false);
        setShadow(false);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // Read first because both bind methods resize their icons with it. getDimension returns
        // pixels as a float and the int casts truncate, so 36.75 becomes 36.
        iconSize = getContext().getResources().getDimension(R.dimen.card_circle_button_size_small);
        bindDimensionFields();
        // The two bind methods touch separate views, so their order only decides which watchers
        // attach first.
        bindPlantIcons();
    }


    void bindPlantIcons(){
        // Drawables for the leaf, flower and fruit icons
        ImageView leafIcon = (ImageView) ((View) getCardView()).findViewById(R.id.addLeafIV);
        // Each icon is loaded without a fade and fitted inside an iconSize square with
        // centerInside, which keeps its aspect ratio.
        RequestCreator creator = Picasso.get().load(R.drawable.measure_leafs);
        creator.noFade();
        creator.resize((int) iconSize, (int) iconSize);
        creator.centerInside();
        creator.into(leafIcon);
        ImageView flowerIcon = (ImageView) ((View) getCardView()).findViewById(R.id.addFlowerIV);
        RequestCreator creator1 = Picasso.get().load(R.drawable.measure_flowers);
        creator1.noFade();
        creator1.resize((int) iconSize, (int) iconSize);
        creator1.centerInside();
        creator1.into(flowerIcon);
        ImageView fruitIcon = (ImageView) ((View) getCardView()).findViewById(R.id.addFruitsIV);
        RequestCreator creator2 = Picasso.get().load(R.drawable.measure_fruits);
        creator2.noFade();
        creator2.resize((int) iconSize, (int) iconSize);
        creator2.centerInside();
        creator2.into(fruitIcon);

        // The three pulses start after 0, 100 and 200 ms, so leaf, flower and fruit animate one
        // after another.
        YoYo.with(Techniques.Pulse)
                .playOn(leafIcon);
        YoYo.with(Techniques.Pulse)
                .delay(100)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The flower icon is made visible at the moment its delayed pulse begins.
                        flowerIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(flowerIcon);
        YoYo.with(Techniques.Pulse)
                .delay(200)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(fruitIcon);

        // Found through the card view, which exists once setupInnerViewElements runs.
        final EditText leafsCount = (EditText)((View)getCardView()).findViewById(R.id.leafsCountET);
        final EditText flowersCount = (EditText)((View)getCardView()).findViewById(R.id.flowersCountET);
        final EditText fruitsCount = (EditText)((View)getCardView()).findViewById(R.id.fruitsCountET);
        // Filling happens before the watchers are added, so prefilling neither writes back to the
        // log nor fires onValuesChanged.
        if(prefill) {
            leafsCount.setText(AddLogActivity.log.getLeafs());
            flowersCount.setText(AddLogActivity.log.getFlowers());
            fruitsCount.setText(AddLogActivity.log.getFruits());
        }
        // Every edit stores the field's whole text, unparsed, in the shared log, so a cleared
        // field stores an empty string. The listener is then told that values changed.
        leafsCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AddLogActivity.log.setLeafs(s.toString());
                listener.onValuesChanged();
            }

            @Override
            public void onTextChanged(CharSequence s, int a, int b, int c) {
                // onTextChanged runs before afterTextChanged, so each keystroke plays a new pulse
                // on the matching icon before the log is updated.
                YoYo.with(Techniques.Pulse)
                        .playOn(leafIcon);
            }
        });
        flowersCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AddLogActivity.log.setFlowers(s.toString());
                listener.onValuesChanged();
            }

            @Override
            public void onTextChanged(CharSequence s, int a, int b, int c) {
                YoYo.with(Techniques.Pulse)
                        .playOn(flowerIcon);
            }
        });
        // Fruits follow the same order: pulse the icon, then store the text and notify.
        fruitsCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AddLogActivity.log.setFruits(s.toString());
                listener.onValuesChanged();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                YoYo.with(Techniques.Pulse)
                        .playOn(fruitIcon);
            }
        });
    }

    void bindDimensionFields(){
        // Drawables for the width and height icons
        ImageView widthIcon = (ImageView) ((View) getCardView()).findViewById(R.id.addWidthIV);
        // Width and height icons get the same fade-free, centred, iconSize-square loading as the
        // plant icons.
        RequestCreator creator = Picasso.get().load(R.drawable.measure_width);
        creator.noFade();
        creator.resize((int) iconSize, (int) iconSize);
        creator.centerInside();
        creator.into(widthIcon);
        ImageView heightIcon = (ImageView) ((View) getCardView()).findViewById(R.id.addHeightIV);
        RequestCreator creator1 = Picasso.get().load(R.drawable.measure_height);
        creator1.noFade();
        creator1.resize((int) iconSize, (int) iconSize);
        creator1.centerInside();
        creator1.into(heightIcon);

        final EditText widthField = (EditText)((View)getCardView()).findViewById(R.id.widthET);
        final EditText heightField = (EditText)((View)getCardView()).findViewById(R.id.heightET);
         // Prefill again precedes the watchers, so width and height read from the log are not
         // echoed back into it.
         if(prefill) {
             widthField.setText(AddLogActivity.log.getWidth());
             heightField.setText(AddLogActivity.log.getHeight());
         }
        // Width and height edits follow the plant-count pattern: pulse the matching icon, then
        // copy the raw text into the log and notify the listener.
        widthField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AddLogActivity.log.setWidth(s.toString());
                listener.onValuesChanged();
            }

            @Override
            public void onTextChanged(CharSequence s, int a, int b, int c) {
                YoYo.with(Techniques.Pulse)
                        .playOn(widthIcon);
            }
        });
        heightField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AddLogActivity.log.setHeight(s.toString());
                listener.onValuesChanged();
            }

            @Override
            public void onTextChanged(CharSequence s, int a, int b, int c) {
                YoYo.with(Techniques.Pulse)
                        .playOn(heightIcon);
            }
        });
    }


    public void setListener(MeasureListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host. onValuesChanged fires after an edit to any of the five fields, once
     * the log already holds the new text.
     */
    public interface MeasureListener {
        void onDelete();

        void onValuesChanged();
    }

    // Hides every section except the one named by s
    public void showSection(String s) {
        // Only hides: a name other than status, measures or images hides nothing, and the named
        // section's own visibility is not changed.
        LinearLayout statusLayout = (LinearLayout) ((View)getCardView()).findViewById(R.id.statusLayout);
        LinearLayout measuresLayout = (LinearLayout) ((View)getCardView()).findViewById(R.id.measuresLayout);
        LinearLayout imagesLayout = (LinearLayout) ((View)getCardView()).findViewById(R.id.imagesLayout);

        if (s.matches("status")) {
            measuresLayout.setVisibility(View.GONE);
            imagesLayout.setVisibility(View.GONE);

        }
        if (s.matches("measures")) {
            statusLayout.setVisibility(View.GONE);
            imagesLayout.setVisibility(View.GONE);
        }
        if (s.matches("images")) {
            measuresLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);

        }

    }
}
