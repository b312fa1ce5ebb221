/*
 * Binds each cursor row to a list item that shows a dictionary plant's name and thumbnail, and
 * opens the dictionary detail screen when the thumbnail is tapped. newView inflates the row and
 * stores its child views in a holder tag that bindView reads back. The plant for a row is taken
 * from the list at the cursor's position, so list and cursor must line up. Tapping is gated by the
 * same stored agreement flag that the plant list checks.
 */
package com.ixvarex.garden.stock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import com.squareup.picasso.Picasso;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.PlantDictionaryDetailActivity;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

//--------------------------------------------------------------
//This adapter used for showing search activity custom list view.
//--------------------------------------------------------------
public class PlantDictionaryAdapter extends CursorAdapter {
    /**
     * Row i of the cursor is shown with entry i of this list.
     */
    private List<PlantDictionaryC> plants;
    private Context context;
    private Hashtable<String, Boolean> selections;

    class PlantDictionaryViewHolder {
        private TextView nameView;
        private ImageView thumbView;
    }

    public PlantDictionaryAdapter(final Context context, final Cursor cursor,
                                  final List<PlantDictionaryC> plants) {
        // Automatic requery is off, so updates come only from a cursor swapped in by the caller.
        super(context, cursor, false);
        this.context = context;
        this.plants = plants;
        this.selections = selections;
    }

    @Override
    public void bindView(View itemView, Context context, final Cursor cursor) {

        PlantDictionaryViewHolder holder = (PlantDictionaryViewHolder) itemView.getTag();
        final PlantDictionaryC plant = plants.get(cursor.getPosition());

        {
            if (holder.nameView != null) {
                holder.nameView.setText(plant.getName());
            }
            if (holder.thumbView != null) {
                loadImage(plant, holder.thumbView);
                holder.thumbView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // Read settings
                        SharedPreferences settings = itemView.getContext().getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
                        // A missing agreement flag reads as true, so the detail screen opens until
                        // the flag is stored as false.
                        Boolean userAgree2Eula;
                        // Check if the user agreed to the EULA.
                        userAgree2Eula = settings.getBoolean("UserAgree2Eula", true);

                        // Open the details only if the user agreed to the EULA.
                        if (userAgree2Eula) {

                            // Open the plant dictionary details.
                            Intent intent = new Intent(PlantDictionaryAdapter.this.context.getApplicationContext(),
                                    PlantDictionaryDetailActivity.class);
                            // The second parameter is the name of
                            // the class we want to deliver the data

                            intent.putExtra("PLANT_DIC_ENUM", plant.getENUM_NAME());
                            // The whole entry goes along as a Parcelable inside the dicBundle
                            // extra, beside its enum name, so the detail screen receives the entry
                            // itself and not just a key.
                            Bundle bMap = new Bundle();
                            bMap.putParcelable("PlantDictionaryC", plant);
                            intent.putExtra("dicBundle", bMap);
                            // A new task is required when the adapter's context is not an
                            // activity, because an activity started from such a context needs this
                            // flag.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PlantDictionaryAdapter.this.context.startActivity(intent);
                        } else {
                            Toast.makeText(PlantDictionaryAdapter.this.context,
                                    PlantDictionaryAdapter.this.context.getString(R.string.refused2license_agreement_toast),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    @Override
    public View newView(final Context context, Cursor cursor, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.adapter_search_plant_dic, parent, false);
        PlantDictionaryViewHolder holder = new PlantDictionaryViewHolder();

        holder.nameView = (TextView) view.findViewById(R.id.item);
        holder.thumbView = (ImageView) view.findViewById(R.id.plantThumbIV);
        // bindView casts this tag back, so every row view must come from newView.
        view.setTag(holder);

        return view;
    }

    void loadImage(PlantDictionaryC entry, ImageView imgView) {

        // The entry builds its own image Uri, given the application context.
        Uri uri = entry.getPlantImageUri(context.getApplicationContext());
        if (uri != null) {
            // The Uri's string form is used as the file path; when the entry yields no Uri,
            // nothing is loaded into the view.
            File file = new File(uri.toString());
            Picasso.get().load(file).fit().centerCrop().noFade().into(imgView);
        }
    }
}
