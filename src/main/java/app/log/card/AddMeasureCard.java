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

import androidx.fragment.app.h_2;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.t;
import com.squareup.picasso.x;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.AddLogActivity;
import com.ixvarex.garden.stock.LogC;

/**
 * Card for leaf, flower and fruit counts plus width and height; every edit is written straight
 * into AddLogActivity.log.
 */
public class AddMeasureCard extends h.a.a.a.g.a {

    MeasureListener listener = null;
    Boolean prefill = false;
    float iconSize;

    public AddMeasureCard(Context context, LogC log, Boolean prefill, h_2 fragmentManager) {
        this(context, R.layout.card_add_log_measure, prefill, fragmentManager, log.getTag());
        // prefill is assigned only after this(...) returns, so setup() still sees false. The bind
        // methods run later from X and see the passed value. The other constructor leaves prefill
        // false.
        this.prefill = prefill;
    }

    public AddMeasureCard(Context context, int innerLayout, Boolean prefill, h_2 fragmentManager, String tag) {
        super(context,innerLayout);
        setup(tag);
    }


    private void setup(String tag) {
        Log.d(F, "init()");

        // The callback reads listener only when it fires, so setListener may be called after
        // construction.
        U(new a_2() {
            @Override
            public void a(h.a.a.a.g.a card, View view) {
                listener.onDelete();
            }
        });
        S(false);
        V(false);
    }

    @Override
    public void X(ViewGroup parent, View view) {
        // getDimension returns pixels as a float, and the int casts below truncate it, so 40.5
        // becomes 40. It must be set before both bind methods, which read it.
        iconSize = B().getResources().getDimension(R.dimen.card_circle_button_size_small);
        listener.onDelete();
        bindDimensionFields();
        bindPlantIcons();
    }


    void bindPlantIcons(){
        // Raw drawable resource ids for the leaf, flower and fruit icons
        ImageView leafIcon = (ImageView) ((View) k()).findViewById(R.id.addLeafIV);
        x creator = t.g().i(2131231182);
        creator.k();
        creator.l((int) iconSize, (int) iconSize);
        creator.b();
        creator.h(leafIcon);
        ImageView flowerIcon = (ImageView) ((View) k()).findViewById(R.id.addFlowerIV);
        x creator1 = t.g().i(2131231180);
        creator1.k();
        creator1.l((int) iconSize, (int) iconSize);
        creator1.b();
        creator1.h(flowerIcon);
        ImageView fruitIcon = (ImageView) ((View) k()).findViewById(R.id.addFruitsIV);
        x creator2 = t.g().i(2131231183);
        creator2.k();
        creator2.l((int) iconSize, (int) iconSize);
        creator2.b();
        creator2.h(fruitIcon);

        // The pulses are staggered: leaf at once, flower after 100 ms, fruit after 200 ms.
        YoYo.with(Techniques.Pulse)
                .playOn(leafIcon);
        YoYo.with(Techniques.Pulse)
                .delay(100)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The flower icon is made visible when its delayed pulse starts.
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

        final EditText leafsCount = (EditText)((View)k()).findViewById(R.id.leafsCountET);
        final EditText flowersCount = (EditText)((View)k()).findViewById(R.id.flowersCountET);
        final EditText fruitsCount = (EditText)((View)k()).findViewById(R.id.fruitsCountET);
        // The fields are filled before the watchers are attached, so prefilled values are not
        // written back to the log and trigger neither onValuesChanged nor a pulse.
        if(prefill) {
            leafsCount.setText(AddLogActivity.log.getLeafsCount());
            flowersCount.setText(AddLogActivity.log.getFlowersCount());
            fruitsCount.setText(AddLogActivity.log.getFruitsCount());
        }
        leafsCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole field text is stored on every edit, so clearing the field stores an
                // empty string. Listeners are notified after the log is updated.
                AddLogActivity.log.setLeafsCount(s.toString());
                listener.onValuesChanged();
            }

            @Override
            public void onTextChanged(CharSequence s, int a, int b, int c) {
                // This fires on each edit and restarts the pulse, so fast typing keeps the icon
                // pulsing.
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
                AddLogActivity.log.setFlowersCount(s.toString());
                listener.onValuesChanged();
            }

            @Override
            public void onTextChanged(CharSequence s, int a, int b, int c) {
                YoYo.with(Techniques.Pulse)
                        .playOn(flowerIcon);
            }
        });
        fruitsCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AddLogActivity.log.setFruitsCount(s.toString());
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
        // Raw drawable resource ids for the width and height icons
        ImageView widthIcon = (ImageView) ((View) k()).findViewById(R.id.addWidthIV);
        x creator = t.g().i(2131231178);
        creator.k();
        creator.l((int) iconSize, (int) iconSize);
        creator.b();
        creator.h(widthIcon);
        ImageView heightIcon = (ImageView) ((View) k()).findViewById(R.id.addHeightIV);
        x creator1 = t.g().i(2131231177);
        creator1.k();
        creator1.l((int) iconSize, (int) iconSize);
        creator1.b();
        creator1.h(heightIcon);

        final EditText widthField = (EditText)((View)k()).findViewById(R.id.widthET);
        final EditText heightField = (EditText)((View)k()).findViewById(R.id.heightET);
         // This uses the same order as the counts: prefill first, then attach the watchers, so
         // setText does not echo into the log.
         if(prefill) {
             widthField.setText(AddLogActivity.log.getWidth());
             heightField.setText(AddLogActivity.log.getHeight());
         }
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
        this.listener = (MeasureListener)listener;
    }

    public interface MeasureListener {
        void onDelete();

        void onValuesChanged();
    }

    // Hides every section except the one named by s
    public void showSection(String s) {
        LinearLayout statusLayout = (LinearLayout) ((View)k()).findViewById(R.id.statusLayout);
        LinearLayout measuresLayout = (LinearLayout) ((View)k()).findViewById(R.id.measuresLayout);
        LinearLayout imagesLayout = (LinearLayout) ((View)k()).findViewById(R.id.imagesLayout);

        // This only hides sections. A name matching none of the three changes nothing, and
        // matches() compares the whole string, so "status " with a trailing space fails.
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
