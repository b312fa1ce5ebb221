/*
 * Binds each cursor row to a list item that shows a plant's name and thumbnail. Tapping the
 * thumbnail opens the plant's detail screen, and tapping the edit button opens the add-plant
 * screen for that plant. newView inflates the row and caches its child views in a holder stored as
 * the view's tag, and bindView reads that holder back, so it relies on newView having run for the
 * view. The row's plant is taken from the supplied list at the cursor's position, so the list must
 * match the cursor's order and length. loadImage picks an image source from the plant's image
 * path, then grays the thumbnail when the selection table marks the plant true.
 */
package com.ixvarex.garden.stock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import com.squareup.picasso.Picasso;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.AddPlantActivity;
import com.ixvarex.garden.activity.PlantDetailActivity;
import com.ixvarex.tools.ToolsManager;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

//--------------------------------------------------------------
//This adapter used for showing search activity custom list view.
//--------------------------------------------------------------
public class PlantAdapter extends CursorAdapter {
    /**
     * Read in bindView by cursor position, so entry i describes cursor row i.
     */
    private List<PlantC> plants;
    private Context context;
    /**
     * Maps plant ids to a selected flag; only a true value grays the thumbnail, while false or a
     * missing id shows it in color.
     */
    private Hashtable<String, Boolean> selections;

    /**
     * Cached child views of one row, filled once in newView so that bindView avoids repeated
     * findViewById lookups.
     */
    class PlantViewHolder {
        private TextView nameView;
        private ImageView thumbView;
        private ImageButton editButton;
    }

    public PlantAdapter(final Context context, final Cursor cursor,
                        final List<PlantC> plants,
                        final Hashtable<String, Boolean> selections) {
        // Passing false turns off automatic requery, so the adapter reflects only a cursor swapped
        // in by its owner.
        super(context, cursor, false);
        this.context = context;
        this.plants = plants;
        this.selections = selections;
    }

    @Override
    public void bindView(View itemView, Context context, final Cursor cursor) {

        PlantViewHolder holder = (PlantViewHolder) itemView.getTag();
        final PlantC plant = plants.get(cursor.getPosition());

        {
            // Each child is null-checked, so a layout without that view still binds.
            if (holder.nameView != null) {
                holder.nameView.setText(plant.getName());
            }
            if (holder.thumbView != null) {
                loadImage(plant, holder.thumbView);
                holder.thumbView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // Read settings
                        SharedPreferences settings = itemView.getContext().getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
                        // Because the default is true, a missing setting counts as agreement, and
                        // details open until the flag is stored as false.
                        Boolean userAgree2Eula;
                        // Check if the user agreed to the EULA.
                        userAgree2Eula = settings.getBoolean("UserAgree2Eula", true);

                        // Open the details only if the user agreed to the EULA.
                        if (userAgree2Eula) {
                            // Open the plant details.
                            Intent intent = new Intent(PlantAdapter.this.context.getApplicationContext(),
                                    PlantDetailActivity.class);
                            // The second parameter is the name of
                            // the class we want to deliver the data
                            intent.putExtra("PLANT_ID", plant.getId());
                            intent.putExtra("PLANT_NAME", plant.getName());
                            PlantAdapter.this.context.startActivity(intent);
                        } else {
                            // Without agreement, a long toast explains why the details did not
                            // open.
                            Toast.makeText(PlantAdapter.this.context,
                                    PlantAdapter.this.context.getString(R.string.refused2license_agreement_toast),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            if (holder.editButton != null) {
                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Unlike the detail intent, this one is built on the adapter's own context
                        // and carries only the plant id.
                        Intent intent = new Intent(PlantAdapter.this.context, AddPlantActivity.class);
                        intent.putExtra("itemId2Update", plant.getId());
                        PlantAdapter.this.context.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public View newView(final Context context, Cursor cursor, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing false gives the row the parent's layout params but leaves attaching it to the
        // list view.
        View view = inflater.inflate(R.layout.adapter_search_plant, parent, false);
        PlantViewHolder holder = new PlantViewHolder();

        holder.nameView = (TextView) view.findViewById(R.id.item);
        holder.thumbView = (ImageView) view.findViewById(R.id.plantThumbIV);
        holder.editButton = (ImageButton) view.findViewById(R.id.editPlantIB);
        view.setTag(holder);

        return view;
    }

    void applyGrayscale(ImageView imgView) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 removes all color, which gives a grayscale filter.
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imgView.setColorFilter(filter);
    }

    void loadImage(PlantC entry, ImageView imgView) {

        Integer resouId;
        // matches("") is true only for the empty string, so a null or empty path falls back to the
        // launcher icon at 100 by 100 pixels.
        if (entry.getImagePath() == null || entry.getImagePath().matches("")) {
            Picasso.get().load(R.drawable.ic_launcher2)
                    .resize(100, 100).centerInside().noFade().into(imgView);
        } else {
            // A path that is a number once "icon_" is removed names a bundled drawable: "icon_12"
            // is looked up by name as a drawable, while "42" is used directly as resource id 42.
            if (ToolsManager.isInteger(entry.getImagePath().replace("icon_", ""))) {
                if (entry.getImagePath().contains("icon_")) {
                    resouId = context.getResources().getIdentifier(entry.getImagePath(), "drawable", context.getString(R.string.package_name));
                } else {
                    resouId = Integer.parseInt(entry.getImagePath());
                }
                Picasso.get().load(resouId)
                        .resize(100, 100).centerCrop().into(imgView);
            } else {
                if (entry.getImagePath().contains("copyrights")) {
                    String imgId = entry.getImagePath().split("copyrights")[0].toLowerCase();
                    Uri uri = Uri.parse(context.getFilesDir().getPath() + "/" + imgId);
                    if (uri != null) {
                        File file = new File(uri.getPath());
                        Picasso.get().load(file).fit().centerCrop().into(imgView);
                    } else {
                        Picasso.get().load(R.drawable.ic_launcher2)
                                .resize(100, 100).centerInside().into(imgView);
                    }
                } else {
                    // Any other path is treated as a plain file path.
                    File file = new File(entry.getImagePath());
                    Picasso.get().load(file).fit().centerCrop().into(imgView);
                }
            }
        }

        Boolean shouldSelect;
        String plantId = entry.getId();
        shouldSelect = selections.containsKey(plantId);
        // Views are recycled, so the filter is set on every bind; without this, a grayed row would
        // stay gray when reused for an unselected plant.
        if (shouldSelect) {
            if (selections.get(plantId)) {
                applyGrayscale(imgView);
            } else {
                // setColorFilter(0) applies a fully transparent tint, so the image shows
                // unchanged.
                imgView.setColorFilter(0);
            }
        } else {
            imgView.setColorFilter(0);
        }
    }
}
