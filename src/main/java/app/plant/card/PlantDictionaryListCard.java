/*
 * Fills a plant dictionary list row with a title, a short description and an image. Construction
 * and bind both store the view and plant, derive the application context used for strings and
 * preferences, then call setupInnerViews. That picks the orchid description or the companion-count
 * summary and then loads the image. loadImage clears the view first and prefers a downloaded icon
 * file over the plant's own image, unless a gift preference swaps in a gift icon.
 */
package app.plant.card;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.PlantDictionaryC;
import com.ixvarex.tools.ImageTransform;

import java.io.File;

public class PlantDictionaryListCard  {

    Context appContext = null;

    ImageView imageView = null;

    private PlantDictionaryC plant =null;

    private Context context = null;
    private View view = null;

    public PlantDictionaryListCard( View view, PlantDictionaryC plant) {
        this.view = view;

        this.context = view.getContext();
        this.appContext = this.context.getApplicationContext();

        this.plant = plant;
        setupClickListener();
        setupInnerViews();
    }

    private void setupClickListener(){
        Log.d("PlantDictionaryListCard", "PlantDictionaryListCard init()");

        // Replaces any listener left on a recycled view with one that does nothing.
        this.view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    View getView() {
        return this.view;
    }

    Context getContext() {
        return view.getContext();
    }


    public void bind(View view,  PlantDictionaryC plant) {
        this.view = view;
        this.context = view.getContext();
        this.appContext = this.context.getApplicationContext();

        this.plant = plant;
        setupClickListener();
        setupInnerViews();
    }

    void renderPlantInfo() {

        TextView title = (TextView)getView().findViewById(R.id.plantDicTitleTV);
        title.setText(plant.getGeneralPlantDicName(plant.getENUM_NAME(), appContext));

        TextView description = (TextView)getView().findViewById(R.id.plantDicDescriptionTV);

        // Counts comma-separated names and caps the shown number at 8: "a,b,c" gives 3 and twelve
        // names give 8. An empty list splits into one element, but that case is skipped below.
        Integer good_companion_count = plant.getGOOD_COMPANION().split(",").length;
        Integer good_shown = good_companion_count < 9 ? good_companion_count : 8;

        Integer bad_companion_count = plant.getBAD_COMPANION().split(",").length;
        Integer bad_shown = bad_companion_count < 9 ? bad_companion_count : 8;

        String good ="";
        String bad ="";
        if (!plant.getGOOD_COMPANION().matches("")) {
            good = good_shown+" "+appContext.getString(R.string.Good_Companion);
        }
        if (!plant.getBAD_COMPANION().matches("")) {
            bad = bad_shown+" "+appContext.getString(R.string.Bad_Companion);
        }

        // With no good companions only the bad line is set, which is itself empty when both lists
        // are empty.
        if (good.matches(""))
            description.setText(bad);
        else
            description.setText(good+"\n"+bad);


    }

    void loadImage() {

            Log.d("PlantDictionaryListCard", "setImage");
            imageView = (ImageView) getView().findViewById(R.id.plantDicImageIV);
            String plantImage_path = plant.getImagePath();
            Log.d("PlantDictionaryListCard", "setImage " + plantImage_path);
            // A recycled row drops the previous plant's pending load and image first.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);

            // With a null or empty path, the image view stays empty.
            if (plantImage_path != null && !plantImage_path.matches("")) {
                //load either from downloaded files or the plant's own image

                Log.d("PlantDictionaryListCard", "1List image_uri = ");
                File image = null;
                //first check download storage
                Uri image_uri = Uri.parse("/data/data/com.ixvarex.garden/files/" + "icon_d_" + plant.getENUM_NAME().toLowerCase());
                File check = new File(image_uri.toString());
                if (check.exists()) {
                    image = check;
                } else
                { //fall back to the plant image uri
                     // The fallback URI is turned into a File from its string form without an
                     // existence check; a failed load shows the error drawable instead.
                     image_uri = plant.getPlantImageUri(appContext);
                     Log.d("PlantDictionaryListCard", "2List image_uri = " + image_uri.toString());
                     check = new File(image_uri.toString());
                     image = check;
                }


                Log.d("PlantDictionaryListCard", "3List image_uri = ");

                // Defaults to true, so gift plants show the gift icon until this preference is set
                // to false.
                Boolean gift_2 = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).getBoolean("WatchVideo4MoreVegEn", true);

                if (gift_2 && plant.isGiftVeg()){
                    imageView.setImageResource(R.drawable.ic_gift_noun_1430446_green);
                } else
                {
                    RequestCreator mload = Picasso.get().load(image);
                    mload.error(R.drawable.ic_launcher2);
                    mload.fit();
                    mload.centerCrop();
                    mload.transform(new ImageTransform());
                    mload.into(imageView);
                    Log.d("PlantDictionaryListCard", "4List image_uri = " );

                }


            }



    }

    void renderOrchid() {

        TextView title = (TextView)getView().findViewById(R.id.plantDicTitleTV);
        title.setText(plant.getGeneralPlantDicName(plant.getENUM_NAME(), appContext));

        TextView description = (TextView)getView().findViewById(R.id.plantDicDescriptionTV);
        description.setText(plant.getOrchidDesc(appContext));


    }


    public void setupInnerViews() {
        Log.d("PlantDictionaryListCard", "PlantDictionaryListCard setupInnerViewElements()");


        // Only a kind exactly equal to ORCHID takes the orchid description; every other kind,
        // including an empty one, shows companion counts.
        if (!plant.getPLANT_KIND().matches("ORCHID"))
            renderPlantInfo();
        else {
            renderOrchid();
        }


        loadImage();

    }


}
