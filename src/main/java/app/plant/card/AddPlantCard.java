/*
 * Binds an add-or-edit plant form onto an existing card view and hands the result to a callback.
 * The constructor picks the mode from whether a plant was passed. setupViews then fills in an
 * existing plant's text, wires the name suggestions, the fourteen icon buttons and the photo
 * preview, and finally sets up the watering-reminder seek bar. Icon taps write the chosen icon's
 * resource entry name into the plant's image path. save copies the text fields into that same
 * plant and passes it, with the reminder days and the mode, to onSave. The listener must be
 * non-null at construction, because setup already calls getPhotoPath on it.
 */
package app.plant.card;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.PlantC;
import com.ixvarex.garden.stock.PlantDictionaryC;
import com.ixvarex.tools.ImageTransform;
import com.ixvarex.tools.ToolsManager;

import java.io.File;

/**
 * One instance owns the plant being built or edited and keeps daysReminder in step with the seek
 * bar, so save can report both later.
 */
public class AddPlantCard {
    private PlantC plant;
    /**
     * Days between watering reminders, where 0 means none. Only the seek bar listener sets it, and
     * only outside edit mode, so an edited plant always saves with 0.
     */
    private Integer daysReminder=0;
    /**
     * Set only in the constructor and never changed afterwards.
     */
    private Boolean isEditMode=Boolean.FALSE; // is edit = true, adding = false

    private View
        cardView = null;
    private AddPlantCallback
        listener = null;


    /**
     * A null plant means adding, and setupViews then creates a fresh PlantC. Both fields must be
     * assigned before setupViews, because every setup step reads cardView and listener.
     */
    public AddPlantCard (View cardView, PlantC plant, AddPlantCallback listener) {
        this.plant = plant;
        if (plant!= null)
            isEditMode=Boolean.TRUE;

        this.cardView=cardView;
        this.listener=listener;
        setupViews();
    }

    private View getCardView() {
        return cardView;
    }

    private Context getContext() {
      return  cardView.getContext();
    }

    /**
     * Maps an icon index from 0 to 13 to its drawable. The order must match getIconEntryName and
     * the defaultPlantIB1 to IB14 buttons, since one index serves all three. Any other index
     * yields 0. A null argument throws when the switch unboxes it.
     */
    static private Integer getIconResourceId(Integer iconNum) {

        switch (iconNum) {

        case (0): return R.drawable.icon_6738;
        case (1): return R.drawable.icon_6739;
        case (2): return R.drawable.icon_6740;
        case (3): return R.drawable.icon_6741;
        case (4): return R.drawable.icon_6742;
        case (5): return R.drawable.icon_6743;
        case (6): return R.drawable.icon_6744;
        case (7): return R.drawable.icon_6745;
        case (8): return R.drawable.icon_6746;
        case (9): return R.drawable.icon_6747;
        case (10): return R.drawable.icon_79610;
        case (11): return R.drawable.icon_79850;
        case (12): return R.drawable.icon_79609;
        case (13): return R.drawable.icon_79852;
        }
        return 0;
    }

    /**
     * Returns the resource entry name of the same drawable that getIconResourceId gives, and an
     * empty string outside 0 to 13. This name is what gets stored as the plant's image path, so a
     * selected icon is later recognised by comparing the path with these names.
     */
    static private String getIconEntryName (Resources resources, Integer iconNum) {

        switch (iconNum) {
            case (0): return resources.getResourceEntryName(R.drawable.icon_6738);
            case (1): return resources.getResourceEntryName(R.drawable.icon_6739);
            case (2): return resources.getResourceEntryName(R.drawable.icon_6740);
            case (3): return resources.getResourceEntryName(R.drawable.icon_6741);
            case (4): return resources.getResourceEntryName(R.drawable.icon_6742);
            case (5): return resources.getResourceEntryName(R.drawable.icon_6743);
            case (6): return resources.getResourceEntryName(R.drawable.icon_6744);
            case (7): return resources.getResourceEntryName(R.drawable.icon_6745);
            case (8): return resources.getResourceEntryName(R.drawable.icon_6746);
            case (9): return resources.getResourceEntryName(R.drawable.icon_6747);
            case (10): return resources.getResourceEntryName(R.drawable.icon_79610);
            case (11): return resources.getResourceEntryName(R.drawable.icon_79850);
            case (12): return resources.getResourceEntryName(R.drawable.icon_79609);
            case (13): return resources.getResourceEntryName(R.drawable.icon_79852);
        }
        return "";
    }


    /**
     * Suggests the general dictionary name of each PlantKind, lowercased and in enum declaration
     * order, for the name field.
     */
    private void setupNameAutocomplete () {
        PlantDictionaryC plantDictionary = null;
        PlantDictionaryC.PlantKind[] kinds = PlantDictionaryC.PlantKind.values();
        String[] kind_string_list = new String[kinds.length];
        plantDictionary = new PlantDictionaryC();
        for (int i=0;i<kinds.length;++i)
            kind_string_list[i]=plantDictionary.getGeneralPlantDicName(kinds[i].name(),getContext()).toLowerCase();
        // Create the adapter and set it to the AutoCompleteTextView
        ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, kind_string_list);
        AutoCompleteTextView actv = (AutoCompleteTextView) getCardView().findViewById(R.id.plantNameET);
        actv.setAdapter(adapter);
    }


    /**
     * The preview depends on the listener's photo path, in three cases. A path that is not an icon
     * name is shown in the preview and the icon row is hidden. An icon name highlights its button
     * and hides the preview. A null or empty path just hides the preview. All fourteen buttons
     * then get the same kind of click handler, except on the early-return path below.
     */
    private void setupImageButtons () {

        // Set up default plant icon buttons
        ImageButton[] iconBtns = new ImageButton[14];
        iconBtns[0] = (ImageButton)getCardView().findViewById(R.id.defaultPlantIB1);
        iconBtns[1] = (ImageButton)getCardView().findViewById(R.id.defaultPlantIB2);
        iconBtns[2] = (ImageButton)getCardView().findViewById(R.id.defaultPlantIB3);
        iconBtns[3] = (ImageButton)getCardView().findViewById(R.id.defaultPlantIB4);
        iconBtns[4] = (ImageButton)getCardView().findViewById(R.id.defaultPlantIB5);
        iconBtns[5] = (ImageButton)getCardView().findViewById(R.id.defaultPlantIB6);
        iconBtns[6] = (ImageButton)getCardView().findViewById(R.id.defaultPlantIB7);
        iconBtns[7] = (ImageButton)getCardView().findViewById(R.id.defaultPlantIB8);
        iconBtns[8] = (ImageButton)getCardView().findViewById(R.id.defaultPlantIB9);
        iconBtns[9] = (ImageButton)getCardView().findViewById(R.id.defaultPlantIB10);
        iconBtns[10] = (ImageButton)getCardView().findViewById(R.id.defaultPlantIB11);
        iconBtns[11] = (ImageButton)getCardView().findViewById(R.id.defaultPlantIB12);
        iconBtns[12] = (ImageButton)getCardView().findViewById(R.id.defaultPlantIB13);
        iconBtns[13] = (ImageButton)getCardView().findViewById(R.id.defaultPlantIB14);

        ImageButton addPictureFromSD_IB=(ImageButton)getCardView().findViewById(R.id.sdIB);
        addPictureFromSD_IB.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.d("AddPlantCard", "onAddImageClick");
                        listener.onAddImageClick(view);
                    }
                });

        ImageButton getImageFromCamera_IB = (ImageButton)getCardView().findViewById(R.id.cameraIB);

        getImageFromCamera_IB.setOnClickListener(
        new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("AddPlantCard", "CARD ---> onUseCameraClick");
                listener.onUseCameraClick(view);
            }
        });


        // First show image if set
        ImageView plantImageIV = (ImageView) getCardView().findViewById(R.id.plantImage);
        //if image is specified in the app, write it in the ImageView
        String imgPath =listener.getPhotoPath();
        Log.d("AddPlantCard", "mCurrentPhotoPath--->" + imgPath);

        // matches("") is true only for the empty string, so null and empty paths both reach the
        // else branch that hides the preview.
        if (imgPath!=null && !imgPath.matches("")) {
            // When the text left after removing "icon_" passes ToolsManager.isInteger, the path is
            // treated as an icon choice (the else branch). Anything else is treated as an image to
            // show.
            if (!ToolsManager.isInteger(imgPath.replace("icon_", ""))) {
                plantImageIV.setVisibility(View.VISIBLE);
                if (imgPath.contains("copyrights")) {
                    Resources res = getContext().getResources();
                    Log.d("AddPlantCard","name "+ plant.getName()+" getImagePath "+plant.getImagePath().split("copyrights")[0]);
                    // getIdentifier returns 0 when nothing matches. The name is tried first as a
                    // mipmap and then as a drawable, in the package given by the package_name
                    // string.
                    Integer file_resource_id = res.getIdentifier(plant.getImagePath().split("copyrights")[0], "mipmap", getContext().getString(R.string.package_name));
                    if (file_resource_id==0)
                        file_resource_id = res.getIdentifier(plant.getImagePath().split("copyrights")[0], "drawable", getContext().getString(R.string.package_name));
                    // With no bundled resource, the name minus any "icon_d_" prefix becomes a
                    // dictionary enum name, and ToolsManager.loadPlantIcon draws it. The icon row
                    // is hidden and the attribution is set. The early return means the icon
                    // buttons get no click handlers in this case.
                    if (file_resource_id==0)// the image file name do not exists
                    { Integer resize =
                            (int) getContext().getResources().getDimension(R.dimen.card_main_activityImage_width_and_height);
                        String file_name=plant.getImagePath().split("copyrights")[0];
                        Log.d("AddPlantCard","resize = "+resize);
                        Log.d("AddPlantCard", "setImage: file_name"+file_name);
                        PlantDictionaryC plantDictionary = new PlantDictionaryC();
                        plantDictionary.setENUM_NAME(file_name.replace("icon_d_", ""));
                        ToolsManager.loadPlantIcon(getContext(), plantImageIV,
                                resize,
                                plantDictionary, false);
                        LinearLayout buttons_LL1 = (LinearLayout) getCardView().findViewById(R.id.iconsLL);
                        buttons_LL1.setVisibility(View.INVISIBLE);
                        TextView copyrights_TV = (TextView) getCardView().findViewById(R.id.copyrightsTV);
                        try {
                            copyrights_TV.setText(  Html.fromHtml(plant.getImagePath().split("copyrights")[1]));
                        }
                        catch (Exception e) {
                            Log.e("AddPlantCard","addPlant ERROR !!! ");
                        }
                        return;
                    }
                    // The view is sized to the square card_add_plant_image_sq_size. Picasso
                    // decodes the resource at card_main_activityImage_width_and_height,
                    // centre-crops it, and then applies ImageTransform.
                    plantImageIV.getLayoutParams().height = (int) getCardView().getResources().getDimension(R.dimen.card_add_plant_image_sq_size);
                    plantImageIV.getLayoutParams().width = (int) getCardView().getResources().getDimension(R.dimen.card_add_plant_image_sq_size);
                    plantImageIV.requestLayout();

                    // load drawable with Picasso
                    RequestCreator themeToBeLoaded = Picasso.get()
                            .load(file_resource_id);
                    // scale to the card image size
                    themeToBeLoaded.resize(
                            (int) getContext().getResources().getDimension(R.dimen.card_main_activityImage_width_and_height),
                            (int) getContext().getResources().getDimension(R.dimen.card_main_activityImage_width_and_height));
                    themeToBeLoaded.centerCrop();
                    themeToBeLoaded.transform(new ImageTransform());
                    themeToBeLoaded.into(plantImageIV); // load into image view plantImageIV
                } // if (imgPath.contains("copyrights"))
                else { // local file
                    RequestCreator themeToBeLoaded = Picasso.get()
                            .load(new File(imgPath));
                    themeToBeLoaded.fit();
                    themeToBeLoaded.centerCrop();
                    themeToBeLoaded.into(plantImageIV);
                }
                Log.d("AddPlantCard", "plantImage inside card ==>" + imgPath);
                // In both image cases the preview takes the place of the icon row. INVISIBLE keeps
                // the row's space in the layout, while GONE removes the attribution text entirely.
                LinearLayout buttons_LL = (LinearLayout) getCardView().findViewById(R.id.iconsLL);
                TextView copyrights_TV = (TextView) getCardView().findViewById(R.id.copyrightsTV);
                copyrights_TV.setVisibility(View.GONE);
                buttons_LL.setVisibility(View.INVISIBLE);
            } // if not integer
            else {
                // Highlights the button whose entry name equals the stored path and greys out the
                // rest. matches treats the name as a regex, which for names made only of letters,
                // digits and underscores acts as plain equality.
                if (plant.getImagePath().contains("icon_")) {
                    Resources res = getContext().getResources();
                    Log.d("AddPlantCard", "plantImage inside card ==>" + plant.getImagePath());
                    // The bound 14. is a double. j is unboxed and widened for the comparison, so
                    // the loop still covers indices 0 to 13.
                    for (Integer j = 0; j < 14.; ++j) {
                        String str = getIconEntryName(res, j);

                        Log.d("AddPlantCard", "iconFileName ==>" + str);
                        if (!plant.getImagePath().matches(str)) {
                            ToolsManager.makeGrayscale(iconBtns[j]);
                        } else {
                            iconBtns[j].setColorFilter(0);
                            YoYo.with(Techniques.Pulse).playOn(iconBtns[j]);
                        }
                    } // for
                } // if icon_
                plantImageIV.setVisibility(View.GONE);
            } // if integer
        } else {
            plantImageIV.setVisibility(View.GONE);
        }

        // Each button's tag holds its index as a string, and the handler parses it back, so one
        // handler shape serves all fourteen buttons.
        for (Integer i = 0; i < 14; i++) {
            iconBtns[i].setTag(i.toString());
            iconBtns[i].setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // refreshView runs before the selection changes. For example, tapping
                            // the fourth button (tag "3") stores the entry name of icon_6741 as
                            // the image path, then greys every other button and pulses that one.
                            listener.refreshView();
                            int i=Integer.parseInt(v.getTag().toString()); // iconNum
                            Log.d("AddPlantCard","i=="+i);
                            Integer resourceId = getIconResourceId(Integer.parseInt(v.getTag().toString()));
                            String icon_file_name = getIconEntryName(getContext().getResources(),Integer.parseInt(v.getTag().toString()));
                            Log.d("AddPlantCard", "String= " + icon_file_name + " resourceId = " + resourceId.toString());
                            plant.setImagePath(icon_file_name);
                            for (int j = 0; j < iconBtns.length; ++j) {
                                if (i!=j) {
                                    ToolsManager.makeGrayscale(iconBtns[j]);
                                }
                                else {
                                    iconBtns[j].setColorFilter(0);
                                    YoYo.with(Techniques.Pulse).playOn(iconBtns[j]);
                                }
                            }
                        } // onClick
                    }); // setOnClickListeners
        } // for

    }


    /**
     * In edit mode the reminder row is hidden and the method returns before the seek bar is
     * touched. When adding, the bar runs from 0 to 30 days. At 0 it shows the no_alert label. Any
     * other value shows the count with a singular or plural unit, both in the sentence and, split
     * over two lines, on the non-clickable circle button.
     */
    private void setupReminder () {
        final Context context = getCardView().getContext();
        if (isEditMode) {
            if (getCardView()==null)
                Log.d("AddPlantCard","setSimpleNotification:getCardView= NULL");
            LinearLayout setNoficationLL = (LinearLayout)getCardView().findViewById(R.id.setNotificationLL);

            setNoficationLL.setVisibility(View.GONE);
            return;
        }
        final Button daysCircle_BTN = (Button)getCardView().findViewById(R.id.daysCircleBtn);
        daysCircle_BTN.setClickable(false);
        final TextView remindMe2Water_TV = (TextView)getCardView().findViewById(R.id.addPlantReminderTV);
        remindMe2Water_TV.setText(context.getString(R.string.set_next_your_water_notification));

        SeekBar daySeekBar = (SeekBar)getCardView().findViewById(R.id.daySeekBar);
        daySeekBar.setMax(30);
        // A card set up again over the same views (on each resume) keeps the days already chosen.
        daysReminder = daySeekBar.getProgress();
        daySeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        if (progress==0) {
                            remindMe2Water_TV.setText(context.getString(R.string.set_next_your_water_notification));
                            daysCircle_BTN.setText(context.getString(R.string.no_alert));
                            daysReminder=0;
                        } else {
                            // For example, progress 1 builds remind_me2water_every + "1" + day,
                            // while progress 7 uses days and the button shows "7" above the unit.
                            String tv = context.getString(R.string.remind_me2water_every) + Integer.valueOf(progress).toString() + (progress == 1 ? context.getString(R.string.day) : context.getString(R.string.days));
                            remindMe2Water_TV.setText(tv);
                            String str = Integer.valueOf(progress).toString()+"\n"+(progress==1? context.getString(R.string.day):context.getString(R.string.days));
                            daysCircle_BTN.setText(str);
                            daysReminder = progress;

                        }
                    }


                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
        // Reached only when adding; in edit mode the early return skips this call.
        listener.refreshView();
    }


    /**
     * The order matters. plant must be non-null before setupImageButtons, because its icon branch
     * and click handlers read it. fillExistingPlant only runs for a plant that was passed in.
     */
    private void setupViews () {
        if (plant == null) {
            plant = new PlantC();
        } else {
            // set name and description to the existing plant
            fillExistingPlant();
        }

        Log.d("AddPlantCard", "AddplantCard => setupInnerViewElements()");

        TextView title_TV = (TextView) getCardView().findViewById(R.id.addPlantTitleTV);
        if (!isEditMode)
            title_TV.setText (getContext().getString(R.string.action_add));
        else
            title_TV.setText (getContext().getString(R.string.action_edit));

        setupNameAutocomplete();

        setupImageButtons ();

        setupReminder ();


    }

    /**
     * Runs only in edit mode, before any other setup, so the name field already holds the stored
     * name when its suggestions are attached.
     */
    private void fillExistingPlant() {

        AutoCompleteTextView actv = (AutoCompleteTextView)getCardView().findViewById(R.id.plantNameET);
        actv.setText(plant.getName());

        EditText plantDescriptionET = (EditText)getCardView().findViewById(R.id.plantDescriptionET);
        plantDescriptionET.setText(plant.getDescription());
    }


    /**
     * Takes the current name and description text, keeps whatever image path the icon buttons set,
     * and reports the plant with the reminder days and mode. Nothing is validated here, so empty
     * fields are passed on as empty strings.
     */
    public void save () {
        AutoCompleteTextView nameTV =(AutoCompleteTextView)getCardView().findViewById(R.id.plantNameET);
        EditText descriptionTV = (EditText)getCardView().findViewById(R.id.plantDescriptionET);
        plant.setName(nameTV.getText().toString());
        plant.setDescription(descriptionTV.getText().toString());
        listener.onSave(plant, daysReminder, isEditMode);
    }


    /**
     * Implemented by the host. getPhotoPath is read once during setup to choose the preview case.
     * The two image callbacks receive the tapped button. refreshView is called on every icon tap
     * and at the end of reminder setup when adding.
     */
    public interface AddPlantCallback {
        public void onAddImageClick(View v);
        public void onUseCameraClick(View v);
        public void refreshView();

        public void onSave (PlantC plant, Integer reminder, Boolean isEditMode);
        public String getPhotoPath();
    }



    /**
     * The constructor has already used the listener it was given. The click handlers read this
     * field when a click happens, so they use the replacement.
     */
    public void setListener(AddPlantCallback listener) {
        this.listener = listener;
    }
}
