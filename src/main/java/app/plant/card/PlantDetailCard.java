/*
 * Fills a cardslib card with the growing details of one dictionary plant, one row of text plus a
 * tappable icon per attribute. When the card library binds the layout it calls
 * setupInnerViewElements, which branches on the plant kind to showOrchidDetails or
 * showGeneralDetails. Both branches use the same layout row ids, so an orchid's flower size, grow
 * rate, skill and humidity appear in the rows the general branch uses for row distance, spacing,
 * seed depth and days to maturity. Distance values go through formatDistance. That method and the
 * temperature rows both read the shared "distanceUnits" preference to choose units. The plant
 * given at construction is the only state this class adds, and every show call reads it again.
 */
package app.plant.card;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.PlantDictionaryC;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Keeps no view references of its own. Each time details are shown, every row, text and icon is
 * looked up again through getCardView(), so these lookups only work once the card is attached to a
 * card view.
 */
public class PlantDetailCard extends Card {
    /**
     * Source of the displayed values. It is set once in the constructor and read by the kind check
     * and by each show method every time the rows are filled.
     */
    private PlantDictionaryC plant;

    /**
     * Uses the card_dictionary_plant_detail layout. That layout must declare every row, text and
     * icon id the show methods look up, since findViewById returns null for an id it cannot find.
     */
    public PlantDetailCard(Context context, PlantDictionaryC plant) {
        this(context, R.layout.card_dictionary_plant_detail, plant);
    }

    /**
     * Lets a caller pass a different inner layout. The replacement still has to declare the same
     * ids as the default layout, because both show methods look them up unconditionally.
     */
    public PlantDetailCard(Context context, int innerLayout, PlantDictionaryC plant) {
        // plant is assigned before init() and before any layout callback, and setupInnerViewElements reads it without a
        // null check, so a null plant fails when the card is shown.
        super(context, innerLayout);
        this.plant = plant;

        init();
    }

    private void init() {
        // Logs under the library's Card tag, so the message sits with the card library's own log
        // output.
        Log.d(Card.TAG, "init()");

        // The card is drawn without the library's shadow. Because this runs during construction,
        // it applies before the card is first shown.
        this.setShadow(false);
    }

    public void setCallback(Callback callbac) {
    }


    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // matches needs the whole kind to equal ORCHID, case included, so "orchid" or
        // "ORCHID_SPECIES" take the general branch. The parent and view arguments are never used,
        // because rows are found through getCardView(); this is why the method can also be called
        // with two nulls to refill the rows.
        if(plant.getPLANT_KIND().matches("ORCHID")){
            showOrchidDetails();
        } else {
            showGeneralDetails();
        }

    }

    // to get a distance text out of a distance number; an empty value gives only the unit name
    String formatDistance(String distanceString) {
        // matches("") is true only for the exact empty string. A value of only spaces therefore
        // takes this parsing branch, where parseDouble rejects it once trimmed, and a null value
        // throws here.
        if (!distanceString.matches("")) {
            double distance = 0.0;

            // "inches" is stripped before "inch". In the other order, "6 inches" would become "6
            // es" and fail to parse. Spaces left behind are harmless because parseDouble ignores
            // leading and trailing whitespace.
            distanceString = distanceString.replaceAll("inches", "").replaceAll("inch", "");

            // a range like "4-6" is shown as its middle value
            String[] estimateNumbers = distanceString.split("-");
            // Only the first two parts are used: "4-6 inches" gives (4 + 6) / 2 = 5.0, and "4-6-8"
            // also gives 5.0. A leading minus such as "-3" splits into an empty first part, so
            // parseDouble throws.
            if (estimateNumbers.length > 1) {
                // The average is taken in inches, before any unit conversion. For example, "3-8"
                // gives 5.5 inches, which is then converted as a single value.
                distance = (Double.parseDouble(estimateNumbers[0]) + Double.parseDouble(estimateNumbers[1])) / 2;
            } else {
                distance = Double.parseDouble(distanceString);
            }

            // One decimal place is used for the cm and foot cases. The inch case swaps in a
            // two-decimal pattern.
            NumberFormat formatter = new DecimalFormat("#0.0");
            //unit preference: 0 inch, 1 cm, 2 foot
            String text = "";
            // This is the app-wide default preference file. The temperature rows read the same
            // "distanceUnits" key. The unit is stored as a string; a missing key reads as "0", and
            // Integer.valueOf throws NumberFormatException on a non-numeric value.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            //default is inch
            Integer distanceUnits = Integer.valueOf(sharedPref.getString("distanceUnits", "0"));
            //convert the inch value into the unit chosen by the user
            switch (distanceUnits) {
                case 0://inch
                    // Two decimals keep fractional inches such as 0.25 from being rounded to 0.3.
                    formatter = new DecimalFormat("#0.00");
                    // Worked example with 5.0: "#0.00" gives "5.00", the "\\.00" strip leaves "5",
                    // then a space and the inch string are added. 5.25 stays "5.25", and 5.5 shows
                    // as "5.50" because only ".00" is removed.
                    text = formatter.format(distance).replaceAll("\\.00", "") + " " + mContext.getString(R.string.inch);
                    break;
                case 1://cm
                    // 5.0 inches times 2.54 is 12.7, which "#0.0" prints as "12.7". With a single
                    // decimal the ".00" strip never finds anything to remove.
                    distance = distance * 2.54;
                    text = formatter.format(distance).replaceAll("\\.00", "") + " " + mContext.getString(R.string.cm);
                    break;
                case 2://foot
                    // Multiplying by 0.0833333 is dividing by 12. So 5.0 gives 0.4166665, printed
                    // as "0.4", and 12 inches gives 0.9999996, which rounds to "1.0".
                    distance = distance * 0.0833333;
                    text = formatter.format(distance).replaceAll("\\.00", "") + " " + mContext.getString(R.string.foot);
                    break;
                default:
                    // Any stored setting other than 0, 1 or 2 lands here. The inch value is kept
                    // unconverted and formatted to one decimal.
                    text = formatter.format(distance) + " " + mContext.getString(R.string.cm);
                    break;
            }

            return text;
        } else {
            // An empty value skips parsing, and only the unit name for the current setting is
            // returned.
            String text = "";
            distanceString = distanceString.replaceAll("inches", "").replaceAll("inch", "");
            //unit preference: 0 inch, 1 cm, 2 foot

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            //default is inch
            Integer distanceUnits = Integer.valueOf(sharedPref.getString("distanceUnits", "0"));
            switch (distanceUnits) {
                case 0://inch
                    text = mContext.getString(R.string.inch);
                    break;
                case 1://cm
                    text = mContext.getString(R.string.cm);
                    break;
                case 2://foot
                    text = mContext.getString(R.string.foot);
                    break;
                default:
                    // An unknown setting falls back to the inch name in this branch.
                    text = mContext.getString(R.string.inch);
                    break;
            }
            return text;
        }
    }

    /*
    Refresh UI
     */
    public void refresh() {
        // The rows are refilled for the plant's kind, as when the card is set up.
        setupInnerViewElements(null, null);
    }

    // Show details for orchid
    void showOrchidDetails() {
        // Passes the tag "setPlantDetail" to the plant's printMe before any row is filled.
        plant.printMe("setPlantDetail");
        // Resources is used only to turn icon names into resource ids through getIdentifier.
        Resources res = getContext().getResources();

        //Flower size, shown in the row distance slot
        if (plant.getFLOWER_SIZE().matches("")) {
            //Flower size and icon are set to gone
            LinearLayout rowDistanceLL = (LinearLayout) ((View) this.getCardView()).findViewById(R.id.rowDistanceLL);
            // Only the row container is hidden. No code in this class sets a row back to VISIBLE,
            // so a row hidden on one call stays hidden on a later call even if the value has been
            // filled since. The same holds for every row below.
            rowDistanceLL.setVisibility(View.GONE);
        } else {
            //Set flower size value
            TextView tv = (TextView) ((View) this.getCardView()).findViewById(R.id.rowDistanceTV);
            // The plant builds the flower size text itself from a Context. In the general branch
            // this row instead shows the row distance run through formatDistance.
            tv.setText(plant.getFLOWER_SIZE_TXT(getContext()));

            //Set flower size icon
            Integer imageResourceIdPulse = res.getIdentifier("ic_flower_size", "mipmap", getContext().getString(R.string.package_name));
            ImageView icon = (ImageView) ((View) this.getCardView()).findViewById(R.id.rowDistanceIV);
            // A new listener is set each time the rows are filled and replaces the earlier one. A
            // tap pulses the tapped icon with YoYo and shows a long toast naming the field, so the
            // icon doubles as the row's label.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // playOn animates the view passed to onClick, which is this icon.
                    YoYo.with(Techniques.Pulse).playOn(view);

                    Context context = getContext();
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(context, R.string.flower_size, duration);
                    toast.show();
                }
            });

            // Picasso.get() returns the shared instance, so these requests use one image cache.
            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(imageResourceIdPulse);
            // getDimension returns pixels as a float and the cast truncates, so 36.75 becomes 36.
            // Both sides use the same dimension, so the target is square.
            requestCreator.resize((int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height), (int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height));
            // centerInside scales the image to fit inside that square while keeping its aspect
            // ratio. Picasso only accepts centerInside together with a resize target, which the
            // line above supplies.
            requestCreator.centerInside();
            // into starts the load and sets the image on the icon when it completes. Picasso
            // rejects a resource id of 0, which is what getIdentifier returns for an unknown name.
            requestCreator.into(icon);


        }


        //Grow rate, shown in the distance between plants slot
        if (plant.getGROW_RATE().matches("")) {
            //Grow rate and icon are set to gone
            LinearLayout distanceBTPlantsLL = (LinearLayout) ((View) this.getCardView()).findViewById(R.id.distanceBTPlantsLL);
            distanceBTPlantsLL.setVisibility(View.GONE);
        } else {
            //Set grow rate value
            TextView tv = (TextView) ((View) this.getCardView()).findViewById(R.id.distanceBTPlantsTV);
            // The grow rate text also comes ready-made from the plant, here in the row the general
            // branch uses for spacing between plants.
            tv.setText(plant.getGROW_RATE_TXT(getContext()));

            //Set grow rate icon
            Integer imageResourceIdPulse = res.getIdentifier("ic_growth_rate", "mipmap", getContext().getString(R.string.package_name));
            ImageView icon = (ImageView) ((View) this.getCardView()).findViewById(R.id.distanceBTPlantsIV);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YoYo.with(Techniques.Pulse).playOn(view);
                    Context context = getContext();
                    int duration = Toast.LENGTH_LONG;

                    // The toast names grow rate, even though the ids belong to the spacing row.
                    Toast toast = Toast.makeText(context, R.string.grow_rate, duration);
                    toast.show();
                }
            });

            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(imageResourceIdPulse);
            requestCreator.resize((int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height), (int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height));
            requestCreator.centerInside();
            requestCreator.into(icon);


        }

        //Skill, shown in the seed depth slot
        if (plant.getSKILL().matches("")) {
            //Skill and icon are set to gone
            LinearLayout seedDepthLL = (LinearLayout) ((View) this.getCardView()).findViewById(R.id.seedDepthLL);
            seedDepthLL.setVisibility(View.GONE);
        } else {
            //Set skill value
            TextView tv = (TextView) ((View) this.getCardView()).findViewById(R.id.seedDepthTV);
            // Skill text from the plant replaces the seed depth shown in the general branch.
            tv.setText(plant.getSKILL_TXT(getContext()));

            //Set skill icon
            Integer imageResourceIdPulse = res.getIdentifier("ic_skills", "mipmap", getContext().getString(R.string.package_name));
            ImageView icon = (ImageView) ((View) this.getCardView()).findViewById(R.id.seedDepthIV);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YoYo.with(Techniques.Pulse).playOn(view);
                    Context context = getContext();
                    int duration = Toast.LENGTH_LONG;

                    // This toast uses the capitalised Skill string resource.
                    Toast toast = Toast.makeText(context, R.string.Skill, duration);
                    toast.show();
                }
            });

            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(imageResourceIdPulse);
            requestCreator.resize((int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height), (int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height));
            requestCreator.centerInside();
            requestCreator.into(icon);

        }

        //Light Condition
        if (plant.getLightConditionTxt(mContext).matches("")) {
            //Light Condition and icon are set to gone
            LinearLayout lightLL = (LinearLayout) ((View) this.getCardView()).findViewById(R.id.lightLL);
            // Unlike the other rows, emptiness here is judged on the localized text the plant
            // builds, not on a raw field. That text is built twice, once for the check and once
            // for display.
            lightLL.setVisibility(View.GONE);
        } else {
            //Set Light Condition value
            TextView tv = (TextView) ((View) this.getCardView()).findViewById(R.id.lightTV);
            tv.setText(plant.getLightConditionTxt(mContext));

            //Set Light Condition icon
            Integer imageResourceIdPulse = res.getIdentifier("icon_noun_1029", "mipmap", getContext().getString(R.string.package_name));
            ImageView icon = (ImageView) ((View) this.getCardView()).findViewById(R.id.lightIV);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YoYo.with(Techniques.Pulse).playOn(view);
                    Context context = getContext();
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(context, R.string.light_condition, duration);
                    toast.show();
                }
            });

            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(imageResourceIdPulse);
            requestCreator.resize((int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height), (int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height));
            requestCreator.centerInside();
            requestCreator.into(icon);

        }

        //Temperature
        if (plant.getTEMPERATURE().matches("")) {
            //Temperature and icon are set to gone
            LinearLayout temperatureLL = (LinearLayout) ((View) this.getCardView()).findViewById(R.id.temperatureLL);
            temperatureLL.setVisibility(View.GONE);
        } else {
            //Set Temperature value
            TextView tv = (TextView) ((View) this.getCardView()).findViewById(R.id.temperatureTV);

            // The unit choice is read fresh on each fill, so a changed setting shows on the next
            // fill.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            //the distance unit setting also picks the temperature unit: "1" (cm) means Celsius
            String temperatureUnits = sharedPref.getString("distanceUnits", "0");

            Integer low, up;

            // matches("1") is an exact match. Every other stored value, including the default "0",
            // shows Fahrenheit.
            if (temperatureUnits.matches("1")) {
                // The Celsius branch shows the stored text unchanged: "10-20" becomes "10-20°C".
                // The value is not parsed, so any format is accepted here.
                tv.setText(plant.getTEMPERATURE() + "°C");
            } else {
                // Spaces are removed before splitting, so "10 - 20" works. The value must be two
                // integers joined by "-": a single number leaves no list[1], decimals make
                // parseInt throw, and a negative low such as "-5-10" gives an empty first part
                // that also throws.
                String[] list = plant.getTEMPERATURE().replaceAll(" ", "").split("-");
                // Integer arithmetic multiplies before dividing and truncates. 10 gives 90 / 5 =
                // 18, plus 32 = 50, and 20 gives 68, so "10-20" shows "50-68°F". 11 gives 99 / 5 =
                // 19, plus 32 = 51, not 51.8.
                low = ((Integer.parseInt(list[0]) * 9 / 5) + 32);
                up = ((Integer.parseInt(list[1]) * 9 / 5) + 32);
                tv.setText(low + "-" + up + "°F");
            }

            //Set Temperature icon
            Integer imageResourceIdPulse = res.getIdentifier("icon_noun_52631", "mipmap", getContext().getString(R.string.package_name));
            ImageView icon = (ImageView) ((View) this.getCardView()).findViewById(R.id.temperatureIV);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YoYo.with(Techniques.Pulse).playOn(view);
                    Context context = getContext();
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(context, R.string.temperature, duration);
                    toast.show();
                }
            });

            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(imageResourceIdPulse);
            requestCreator.resize((int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height), (int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height));
            requestCreator.centerInside();
            requestCreator.into(icon);


        }

        //ph Level
        if (plant.getACIDITY().matches("")) {
            //phLvl and icon are set to gone
            LinearLayout phLvlLL = (LinearLayout) ((View) this.getCardView()).findViewById(R.id.phLvlLL);
            phLvlLL.setVisibility(View.GONE);
        } else {
            //Set phLvl value
            TextView tv = (TextView) ((View) this.getCardView()).findViewById(R.id.phLvlTV);
            // The acidity text is shown unparsed with " pH" added, so "6.0-7.0" becomes "6.0-7.0
            // pH".
            tv.setText(plant.getACIDITY() + " pH");

            //Set phLvl icon
            Integer imageResourceIdPulse = res.getIdentifier("noun_47997_ph_lvl", "mipmap", getContext().getString(R.string.package_name));
            ImageView icon = (ImageView) ((View) this.getCardView()).findViewById(R.id.phLvlIV);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YoYo.with(Techniques.Pulse).playOn(view);
                    Context context = getContext();
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(context, R.string.ph, duration);
                    toast.show();
                }
            });

            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(imageResourceIdPulse);
            requestCreator.resize((int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height), (int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height));
            requestCreator.centerInside();
            requestCreator.into(icon);


        }

        //Us Hardiness Zones
        if (plant.getUS_ZONE().matches("")) {
            //usZone and icon are set to gone
            LinearLayout usZoneLL = (LinearLayout) ((View) this.getCardView()).findViewById(R.id.usZoneLL);
            usZoneLL.setVisibility(View.GONE);
        } else {
            //Set usZone value
            TextView tv = (TextView) ((View) this.getCardView()).findViewById(R.id.usZoneTV);
            // The US zone text is shown unchanged, with no unit or suffix.
            tv.setText(plant.getUS_ZONE());

            //Set usZone icon
            Integer imageResourceIdPulse = res.getIdentifier("noun_168455_zone", "mipmap", getContext().getString(R.string.package_name));
            ImageView icon = (ImageView) ((View) this.getCardView()).findViewById(R.id.usZoneIV);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YoYo.with(Techniques.Pulse).playOn(view);
                    Context context = getContext();
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(context, R.string.usda_hardiness_zones, duration);
                    toast.show();
                }
            });

            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(imageResourceIdPulse);
            requestCreator.resize((int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height), (int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height));
            requestCreator.centerInside();
            requestCreator.into(icon);

        }

        //Humidity, shown in the days to maturity slot
        if (plant.getHUMID().matches("")) {
            //Humidity and icon are set to gone
            LinearLayout days2maturityLL = (LinearLayout) ((View) this.getCardView()).findViewById(R.id.days2maturityLL);
            days2maturityLL.setVisibility(View.GONE);
        } else {
            //Set humidity value
            TextView tv = (TextView) ((View) this.getCardView()).findViewById(R.id.days2maturityTV);
            // Each dash gets a percent sign before it and one more is added at the end: "40-60"
            // becomes "40%-60%", and "50" becomes "50%".
            tv.setText(plant.getHUMID().replace("-", "%-") + "%");

            //Set humidity icon
            Integer imageResourceIdPulse = res.getIdentifier("ic_humid", "mipmap", getContext().getString(R.string.package_name));
            ImageView icon = (ImageView) ((View) this.getCardView()).findViewById(R.id.days2maturityIV);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YoYo.with(Techniques.Pulse).playOn(view);
                    Context context = getContext();
                    // This toast text is a literal, so it does not follow the string resources
                    // that the other icons use.
                    CharSequence text = "Humidity";
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                }
            });

            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(imageResourceIdPulse);
            requestCreator.resize((int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height), (int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height));
            requestCreator.centerInside();
            requestCreator.into(icon);


        }



    }

    // Show details for other kinds of plants
    void showGeneralDetails() {
        // Same tag and Resources lookup as the orchid branch, since both fill the same layout.
        plant.printMe("setPlantDetail");
        Resources res = getContext().getResources();

        //Row Distance
        if (plant.getROW_DISTANCE().matches("")) {
            //Row Distance and icon are set to gone
            LinearLayout rowDistanceLL = (LinearLayout) ((View) this.getCardView()).findViewById(R.id.rowDistanceLL);
            rowDistanceLL.setVisibility(View.GONE);
        } else {
            //Set Row Distance value
            TextView tv = (TextView) ((View) this.getCardView()).findViewById(R.id.rowDistanceTV);
            // formatDistance converts the raw value using the unit preference. With inches
            // selected, "4-6 inches" shows as "5" plus the inch name; with cm selected, it shows
            // "12.7" plus the cm name.
            tv.setText(formatDistance( plant.getROW_DISTANCE() ));

            //Set Row Distance icon
            Integer imageResourceIdPulse = res.getIdentifier("icon_noun_2488", "mipmap", getContext().getString(R.string.package_name));
            ImageView icon = (ImageView) ((View) this.getCardView()).findViewById(R.id.rowDistanceIV);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YoYo.with(Techniques.Pulse).playOn(view);
                    Context context = getContext();
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(context, R.string.row_distance, duration);
                    toast.show();
                }
            });

            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(imageResourceIdPulse);
            requestCreator.resize((int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height), (int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height));
            requestCreator.centerInside();
            requestCreator.into(icon);


        }


        //Distance between plants
        if (plant.getDistanceBtPlants().matches("")) {
            //distanceBTPlants and icon are set to gone
            LinearLayout distanceBTPlantsLL = (LinearLayout) ((View) this.getCardView()).findViewById(R.id.distanceBTPlantsLL);
            distanceBTPlantsLL.setVisibility(View.GONE);
        } else {
            //Set distanceBTPlants value
            TextView tv = (TextView) ((View) this.getCardView()).findViewById(R.id.distanceBTPlantsTV);
            // Spacing between plants goes through the same averaging and unit conversion as row
            // distance.
            tv.setText(formatDistance( plant.getDistanceBtPlants() ));

            //Set distanceBTPlants icon
            Integer imageResourceIdPulse = res.getIdentifier("icon_noun_75671", "mipmap", getContext().getString(R.string.package_name));
            ImageView icon = (ImageView) ((View) this.getCardView()).findViewById(R.id.distanceBTPlantsIV);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YoYo.with(Techniques.Pulse).playOn(view);
                    Context context = getContext();
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(context, R.string.distance_bt_plants, duration);
                    toast.show();
                }
            });

            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(imageResourceIdPulse);
            requestCreator.resize((int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height), (int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height));
            requestCreator.centerInside();
            requestCreator.into(icon);


        }

        //Seed Depth
        if (plant.getSeedDepth().matches("")) {
            //Seed Depth and icon are set to gone
            LinearLayout seedDepthLL = (LinearLayout) ((View) this.getCardView()).findViewById(R.id.seedDepthLL);
            seedDepthLL.setVisibility(View.GONE);
        } else {
            //Set Seed Depth value
            TextView tv = (TextView) ((View) this.getCardView()).findViewById(R.id.seedDepthTV);
            // Seed depth is formatted the same way, so a depth such as "0.25 inch" shows "0.25"
            // plus the inch name, or "0.6" plus the cm name with cm selected (0.635 rounded
            // half-even).
            tv.setText(formatDistance( plant.getSeedDepth() ));

            //Set Seed Depth icon
            Integer imageResourceIdPulse = res.getIdentifier("icon_noun_96049", "mipmap", getContext().getString(R.string.package_name));
            ImageView icon = (ImageView) ((View) this.getCardView()).findViewById(R.id.seedDepthIV);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YoYo.with(Techniques.Pulse).playOn(view);
                    Context context = getContext();
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(context, R.string.seed_depth, duration);
                    toast.show();
                }
            });

            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(imageResourceIdPulse);
            requestCreator.resize((int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height), (int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height));
            requestCreator.centerInside();
            requestCreator.into(icon);

        }

        //Light Condition
        if (plant.getLightConditionTxt(mContext).matches("")) {
            //Light Condition and icon are set to gone
            LinearLayout lightLL = (LinearLayout) ((View) this.getCardView()).findViewById(R.id.lightLL);
            lightLL.setVisibility(View.GONE);
        } else {
            //Set Light Condition value
            TextView tv = (TextView) ((View) this.getCardView()).findViewById(R.id.lightTV);
            // Same light text as in the orchid branch, built twice by the plant.
            tv.setText(plant.getLightConditionTxt(mContext));

            //Set Light Condition icon
            Integer imageResourceIdPulse = res.getIdentifier("icon_noun_1029", "mipmap", getContext().getString(R.string.package_name));
            ImageView icon = (ImageView) ((View) this.getCardView()).findViewById(R.id.lightIV);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YoYo.with(Techniques.Pulse).playOn(view);
                    Context context = getContext();
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(context, R.string.light_condition, duration);
                    toast.show();
                }
            });

            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(imageResourceIdPulse);
            requestCreator.resize((int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height), (int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height));
            requestCreator.centerInside();
            requestCreator.into(icon);

        }

        //Temperature
        if (plant.getTEMPERATURE().matches("")) {
            //Temperature and icon are set to gone
            LinearLayout temperatureLL = (LinearLayout) ((View) this.getCardView()).findViewById(R.id.temperatureLL);
            temperatureLL.setVisibility(View.GONE);
        } else {
            //Set Temperature value
            TextView tv = (TextView) ((View) this.getCardView()).findViewById(R.id.temperatureTV);

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            //the distance unit setting also picks the temperature unit: "1" (cm) means Celsius
            String temperatureUnits = sharedPref.getString("distanceUnits", "0");

            Integer low, up;

            if (temperatureUnits.matches("1")) {
                // As in the orchid branch, the stored temperature is treated as Celsius and shown
                // unchanged when the unit setting is "1".
                tv.setText(plant.getTEMPERATURE() + "°C");
            } else {
                String[] list = plant.getTEMPERATURE().replaceAll(" ", "").split("-");
                // Same truncating conversion as the orchid row: "15-25" gives 27 + 32 = 59 and 45
                // + 32 = 77, shown as "59-77°F".
                low = ((Integer.parseInt(list[0]) * 9 / 5) + 32);
                up = ((Integer.parseInt(list[1]) * 9 / 5) + 32);
                tv.setText(low + "-" + up + "°F");
            }

            //Set Temperature icon
            Integer imageResourceIdPulse = res.getIdentifier("icon_noun_52631", "mipmap", getContext().getString(R.string.package_name));
            ImageView icon = (ImageView) ((View) this.getCardView()).findViewById(R.id.temperatureIV);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YoYo.with(Techniques.Pulse).playOn(view);
                    Context context = getContext();
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(context, R.string.temperature, duration);
                    toast.show();
                }
            });

            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(imageResourceIdPulse);
            requestCreator.resize((int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height), (int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height));
            requestCreator.centerInside();
            requestCreator.into(icon);


        }

        //ph Level
        if (plant.getACIDITY().matches("")) {
            //phLvl and icon are set to gone
            LinearLayout phLvlLL = (LinearLayout) ((View) this.getCardView()).findViewById(R.id.phLvlLL);
            phLvlLL.setVisibility(View.GONE);
        } else {
            //Set phLvl value
            TextView tv = (TextView) ((View) this.getCardView()).findViewById(R.id.phLvlTV);
            // Acidity is shown as text with " pH" appended, with no parsing.
            tv.setText(plant.getACIDITY() + " pH");

            //Set phLvl icon
            Integer imageResourceIdPulse = res.getIdentifier("noun_47997_ph_lvl", "mipmap", getContext().getString(R.string.package_name));
            ImageView icon = (ImageView) ((View) this.getCardView()).findViewById(R.id.phLvlIV);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YoYo.with(Techniques.Pulse).playOn(view);
                    Context context = getContext();
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(context, R.string.ph, duration);
                    toast.show();
                }
            });

            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(imageResourceIdPulse);
            requestCreator.resize((int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height), (int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height));
            requestCreator.centerInside();
            requestCreator.into(icon);


        }

        //Us Hardiness Zones
        if (plant.getUS_ZONE().matches("")) {
            //usZone and icon are set to gone
            LinearLayout usZoneLL = (LinearLayout) ((View) this.getCardView()).findViewById(R.id.usZoneLL);
            usZoneLL.setVisibility(View.GONE);
        } else {
            //Set usZone value
            TextView tv = (TextView) ((View) this.getCardView()).findViewById(R.id.usZoneTV);
            // The zone text is shown as stored.
            tv.setText(plant.getUS_ZONE());

            //Set usZone icon
            Integer imageResourceIdPulse = res.getIdentifier("noun_168455_zone", "mipmap", getContext().getString(R.string.package_name));
            ImageView icon = (ImageView) ((View) this.getCardView()).findViewById(R.id.usZoneIV);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YoYo.with(Techniques.Pulse).playOn(view);
                    Context context = getContext();
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(context, R.string.usda_hardiness_zones, duration);
                    toast.show();
                }
            });

            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(imageResourceIdPulse);
            requestCreator.resize((int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height), (int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height));
            requestCreator.centerInside();
            requestCreator.into(icon);

        }

        //Days to maturity
        if (plant.getDAYS2HARVEST().matches("")) {
            //Days to maturity and icon are set to gone
            LinearLayout days2maturityLL = (LinearLayout) ((View) this.getCardView()).findViewById(R.id.days2maturityLL);
            days2maturityLL.setVisibility(View.GONE);
        } else {
            //Set days to maturity value
            TextView tv = (TextView) ((View) this.getCardView()).findViewById(R.id.days2maturityTV);
            // "days" is removed, then a space and the localized word are added. For "60 days", the
            // leftover "60 " plus " " gives "60" and two spaces before the word; for "60", it
            // gives "60" and one space.
            tv.setText(plant.getDAYS2HARVEST().replace("days", "") + " " + mContext.getString(R.string.days_));

            //Set days to maturity icon
            Integer imageResourceIdPulse = res.getIdentifier("fruit_harvesting", "drawable", getContext().getString(R.string.package_name));
            ImageView icon = (ImageView) ((View) this.getCardView()).findViewById(R.id.days2maturityIV);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YoYo.with(Techniques.Pulse).playOn(view);
                    Context context = getContext();
                    int duration = Toast.LENGTH_LONG;

                    // The toast uses the days2maturity string, while the orchid branch's toast in
                    // this same row says humidity.
                    Toast toast = Toast.makeText(context, R.string.days2maturity, duration);
                    toast.show();
                }
            });

            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(imageResourceIdPulse);
            requestCreator.resize((int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height), (int) ((View) this.getCardView()).getResources().getDimension(R.dimen.dictionary_info_icon_width_and_height));
            requestCreator.centerInside();
            requestCreator.into(icon);


        }
    }

    public interface Callback {
    }

}
