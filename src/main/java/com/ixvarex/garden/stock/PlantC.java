/*
 * Holds one plant or seed record as a flat array of strings, one slot per PlantField constant and
 * indexed by its ordinal. Every named getter and setter goes through get(PlantField) and
 * set(PlantField, String), and get turns an unset (null) slot into "". Static helpers and
 * getHint/getICON give each field its keyboard input type, localized hint and icon resource, so
 * one form can be built from the enum. The record passes between Android components as a Parcel by
 * writing the whole array, and can be rebuilt from a Parcel or from a raw string array. The static
 * sortType and PARSE_DB_NAME are shared by every instance.
 */
package com.ixvarex.garden.stock;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.util.Log;

import com.ixvarex.garden.R;

import java.util.Calendar;

public class PlantC implements Parcelable {


    /**
     * Sort orders a list of records can use; the shared static sortType defaults to EXPIRE_DATE.
     */
    public enum SortType {EXPIRE_DATE, A_Z}


    /**
     * Picks the EditText input type for a field: decimal numbers for measurements, prices and
     * temperatures, whole numbers for counts, zones and barcodes, date/time for the two date
     * fields, and plain text for every other field. A null field throws NullPointerException from
     * the switch.
     */
    @SuppressWarnings("ConstantConditions")
    public static int getEditTextFlag(PlantField field) {
        switch (field) {
            case TEMPERATURE:
                // The two flags occupy different bits, so adding them gives the same value as
                // OR-ing them.
                return InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL;


            case BARCODE:
            case DAYS2HARVEST:
            case GERMINATE_PER:
            case NOF_SEEDS:
            case USDA_ZONE:
                return InputType.TYPE_CLASS_NUMBER;
            case PH:
            case PLANT_HEIGHT:
            case PLANT_WIDTH:
            case PRICE:
            case PLANT_DISTANCE:
            case ROW_DISTANCE:
            case SEED_DEPTH:
            case SEEDS_WEIGHT:
            case STORAGE_TEMPERATURE:
                return InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL;
            case COLLECTED_DATE:
            case EXPIRY_DATE:
                return InputType.TYPE_CLASS_DATETIME;
        }
        // Reached by every field with no case above, for example NAME, VARIETY or SOIL_TYPE.
        return InputType.TYPE_CLASS_TEXT;
    }


    /**
     * Returns the localized label for fields that appear in the edit form; the Context supplies
     * the string resources, so the result follows the device language.
     */
    public String getHint(Context ctx, PlantField field) {

        switch (field) {
            case BARCODE:
                return ctx.getString(R.string.Barcode);
            case ROW_DISTANCE:
                return ctx.getString(R.string.row_distance);
            case PLANT_DISTANCE:
                return ctx.getString(R.string.distance_bt_plants);
            case SEED_DEPTH:
                return ctx.getString(R.string.seed_depth);
            case TEMPERATURE:
                return ctx.getString(R.string.temperature);
            case PH:
                return ctx.getString(R.string.ph);
            case USDA_ZONE:
                return ctx.getString(R.string.usda_hardiness_zones);
            case DAYS2HARVEST:
                return ctx.getString(R.string.days2maturity);
            case PLANT_HEIGHT:
                return ctx.getString(R.string.plant_height);
            case PLANT_WIDTH:
                return ctx.getString(R.string.plant_width);
            case PRICE:
                return ctx.getString(R.string.Price);
            case STORAGE_TEMPERATURE:
                return ctx.getString(R.string.Storage_temperature);
            case SEEDS_WEIGHT:
                return ctx.getString(R.string.seeds_weight);
            case GERMINATE_PER:
                return ctx.getString(R.string.days_to_germinate);
            case NOF_SEEDS:
                return ctx.getString(R.string.number_of_seeds);

            case COLLECTED_DATE:
                return ctx.getString(R.string.collected_Date);
            case EXPIRY_DATE:
                return ctx.getString(R.string.expiration_date);
            case FERTILZE_TYPE:
                return ctx.getString(R.string.FertilizeType);
            case LIGHT_REQ:
                return ctx.getString(R.string.sunLight);
            case WATER_REQ:
                return ctx.getString(R.string.water_needs);
            case FLOWER_SIZE:
                return ctx.getString(R.string.flower_size);
            case GROW_RATE:
                return ctx.getString(R.string.grow_rate);
            case SKILL:
                return ctx.getString(R.string.Skill);
            case FERTILZE_AMOUNT:

                return ctx.getString(R.string.Fertlize_amount);
            case SOIL_TYPE:
                return ctx.getString(R.string.Soil_type);
            case VARIETY:
                return ctx.getString(R.string.Variety);
            // Fields with no hint, such as NAME or IMAGE_PATH, get "" rather than null, so callers
            // can use the result without a null check.
            default:
                return "";

        }
    }


    /**
     * Looks up each field's icon by resource name at run time instead of through R constants,
     * mixing the mipmap and drawable resource types.
     */
    public int getICON(Context ctx, PlantField field) {

        switch (field) {
            case BARCODE:
                // getIdentifier returns 0 when no resource of that name and type exists in the
                // package, so a renamed image file shows up only as 0 here, never as a build
                // error.
                return ctx.getResources().getIdentifier("noun_10281_barcode", "mipmap", ctx.getPackageName());
            case ROW_DISTANCE:
                return ctx.getResources().getIdentifier("icon_noun_2488", "mipmap", ctx.getPackageName());
            case PLANT_DISTANCE:
                return ctx.getResources().getIdentifier("icon_noun_75671", "mipmap", ctx.getPackageName());
            case SEED_DEPTH:
                return ctx.getResources().getIdentifier("icon_noun_96049", "mipmap", ctx.getPackageName());
            case TEMPERATURE:
                return ctx.getResources().getIdentifier("icon_noun_52631", "mipmap", ctx.getPackageName());
            case PH:
                return ctx.getResources().getIdentifier("noun_47997_ph_lvl", "mipmap", ctx.getPackageName());
            case USDA_ZONE:
                return ctx.getResources().getIdentifier("noun_168455_zone", "mipmap", ctx.getPackageName());
            case DAYS2HARVEST:
                return ctx.getResources().getIdentifier("fruit_harvesting", "drawable", ctx.getPackageName());
            case PLANT_HEIGHT:
                return ctx.getResources().getIdentifier("plant_height", "mipmap", ctx.getPackageName());
            case PLANT_WIDTH:
                return ctx.getResources().getIdentifier("plant_width", "mipmap", ctx.getPackageName());
            case PRICE:
                return ctx.getResources().getIdentifier("noun_555304_coins", "mipmap", ctx.getPackageName());
            case STORAGE_TEMPERATURE:
                return ctx.getResources().getIdentifier("storage_temperature", "mipmap", ctx.getPackageName());
            case SEEDS_WEIGHT:
                return ctx.getResources().getIdentifier("noun_626649_wieght", "mipmap", ctx.getPackageName());
            case GERMINATE_PER:
                return ctx.getResources().getIdentifier("germinate_days", "mipmap", ctx.getPackageName());
            case NOF_SEEDS:
                return ctx.getResources().getIdentifier("seeds_noun_66636", "drawable", ctx.getPackageName());

            case COLLECTED_DATE:
                return ctx.getResources().getIdentifier("collected_date", "mipmap", ctx.getPackageName());
            case EXPIRY_DATE:

                return ctx.getResources().getIdentifier("noun_322575_expire_date", "mipmap", ctx.getPackageName());


            case FERTILZE_TYPE:
                return ctx.getResources().getIdentifier("fertiliser", "drawable", ctx.getPackageName());
            case LIGHT_REQ:
                return ctx.getResources().getIdentifier("ic_sun", "mipmap", ctx.getPackageName());
            case WATER_REQ:
                return ctx.getResources().getIdentifier("water_drop", "drawable", ctx.getPackageName());
            case FLOWER_SIZE:
                return ctx.getResources().getIdentifier("ic_flower_size", "mipmap", ctx.getPackageName());
            case GROW_RATE:
                return ctx.getResources().getIdentifier("ic_growth_rate", "mipmap", ctx.getPackageName());
            case SKILL:
                return ctx.getResources().getIdentifier("ic_skills", "mipmap", ctx.getPackageName());
            case FERTILZE_AMOUNT:

                return ctx.getResources().getIdentifier("noun_172018_fertilzer", "mipmap", ctx.getPackageName());
            case SOIL_TYPE:
                return ctx.getResources().getIdentifier("noun_113123_soil_type", "mipmap", ctx.getPackageName());
            case VARIETY:
                return ctx.getResources().getIdentifier("variety", "mipmap", ctx.getPackageName());
            default:
                // 0 is also the answer for fields without an icon; callers must treat 0 as "no
                // icon".
                return 0;

        }
    }

    /**
     * Lower-case spellings of the first twelve data fields, NAME through UNTIL_DATE, in the same
     * order.
     */
    public static final String KEY_1 = "name";
    public static final String KEY_2 = "description";
    public static final String KEY_3 = "start_date";
    public static final String KEY_4 = "light_condition";
    public static final String KEY_5 = "default_image_id";
    public static final String KEY_6 = "alarms_en";
    public static final String KEY_7 = "user_action";
    public static final String KEY_8 = "is_enabled";
    public static final String KEY_9 = "plant_name";
    public static final String KEY_10 = "next_alarm_date";
    public static final String KEY_11 = "start_alarm_date";
    public static final String KEY_12 = "until_date";

    /**
     * Log tag used by printMe.
     */
    public String TAG = "PlantC";


    /**
     * Static and not final, so any code can change it for every instance.
     */
    public static String PARSE_DB_NAME = "gardenManagerDb";
    /**
     * Shared by all instances; changing it affects every list that reads it.
     */
    public static SortType sortType = SortType.EXPIRE_DATE;
    Integer id;
    /**
     * Holds PlantParamSize entries, one per PlantField ordinal; get and set index it directly, so
     * a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public String[] fieldValues;

    /**
     * Only fieldValues goes into the Parcel; the PlantC(Parcel) constructor reads it back in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeStringArray(fieldValues);

    }


    /**
     * Each constant's ordinal is its slot in fieldValues and its position in a parceled or
     * passed-in array. Inserting, removing or reordering constants shifts every later field, so
     * arrays built against the old order would be read into the wrong fields.
     */
    public enum PlantField {
        _id,
        NAME,
        DESCRIPTION,
        START_DATE,
        LIGHT_CONDITION,
        default_image_id,
        ALARMS_EN,
        USER_ACTION,
        IS_ENABLED,
        PLANT_NAME,
        NEXT_ALARM_DATE,
        START_ALARM_DATE,
        UNTIL_DATE,

        IMAGE_PATH,
        PLANT_DIC_ENUM,
        NOF_SEEDS,
        EXPIRY_DATE,
        EXPIRY_YEAR,
        EXPIRY_MONTH,
        FLOWER_COLORS,
        SOWING_MONTHS,
        SEEDS_NOTE,
        LATITUDE,
        LONGITUDE,
        COLLECTED_DATE,
        WATER_REQ,
        LIGHT_REQ,
        SEED_DEPTH,
        PLANT_DISTANCE,
        ROW_DISTANCE,
        TEMPERATURE,
        PH,
        USDA_ZONE,
        DAYS2HARVEST,
        FLOWER_SIZE,
        GROW_RATE,
        SKILL,
        FERTILZE_TYPE,
        FERTILZE_AMOUNT,
        GERMINATE_PER,
        SOIL_TYPE,
        PRICE,
        PLANT_HEIGHT,
        PLANT_WIDTH,
        STORAGE_TEMPERATURE,
        SEEDS_WEIGHT,
        BARCODE,
        VARIETY,
        PLANT_TYPE,
        PRIVATE_EN,
        ADMIN_APPROVED;


    }

    /**
     * Equals the number of PlantField constants and fixes the length of every fieldValues array
     * this class allocates.
     */
    public static final int PlantParamSize = PlantField.values().length;

    /**
     * readStringArray fills an array created in advance, so the Parcel must hold exactly
     * PlantParamSize strings, as writeToParcel produces when fieldValues has that length.
     */
    public PlantC(Parcel in) {

        fieldValues = new String[PlantParamSize];
        String[] fields = new String[PlantParamSize];
        in.readStringArray(fields);
        fieldValues = fields;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild PlantC objects and arrays from a Parcel through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        public PlantC createFromParcel(Parcel source) {
            return new PlantC(source);
        }

        public PlantC[] newArray(int size) {
            return new PlantC[size];
        }
    };

    public String getPLANT_DIC_ENUM() {
        return get(PlantField.PLANT_DIC_ENUM);
    }


    /**
     * A new record starts with every field "" and alarms enabled. See initDefaults.
     */
    public PlantC() {
        // A new array starts with every slot null; initDefaults then overwrites each slot.
        fieldValues = new String[PlantParamSize];

        initDefaults();

    }

    //== Getters

    public String get(String key) {
        // PlantField.valueOf matches the exact constant name and is case-sensitive: "NAME" and
        // "_id" work, while an unknown name throws IllegalArgumentException and a null key throws
        // NullPointerException.
        String val = fieldValues[PlantField.valueOf(key).ordinal()];

        return (val == null) ? "" : val;  //== we make sure never to return null for when a field is not set yet...
    }

    public String getADMIN_APPROVED() {
        return get(PlantField.ADMIN_APPROVED);

    }

    public String getAlarmsEn() {
        return get(PlantField.ALARMS_EN);
    }

    public String getBARCODE() {
        return get(PlantField.BARCODE);

    }


    public String getCOLLECTED_DATE() {
        return get(PlantField.COLLECTED_DATE);

    }

    public String getDAYS2HARVEST() {
        return get(PlantField.DAYS2HARVEST);
    }

    public String getDescription() {
        return get(PlantField.DESCRIPTION);
    }

    public String getEXPIRY_DATE() {
        return get(PlantField.EXPIRY_DATE);
    }

    /**
     * Reads EXPIRY_DATE as text split on "/", where the part before the first slash is stored into
     * Calendar.MONTH as parsed and the part after it into Calendar.YEAR, with the day set to 1,
     * and returns epoch milliseconds. A value without "/", including the default "", gives null. A
     * non-numeric part throws NumberFormatException, and a value with nothing after the slash
     * throws ArrayIndexOutOfBoundsException.
     */
    public Long getEXPIRY_DATE_long() {

        if (get(PlantField.EXPIRY_DATE).contains("/")) {
            // getInstance starts from the current moment, so hour, minute, second and millisecond
            // keep the time of the call and the result differs between calls on the same date.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(get(PlantField.EXPIRY_DATE).split("/")[1]));
            calendar.set(Calendar.MONTH, Integer.parseInt(get(PlantField.EXPIRY_DATE).split("/")[0]));
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            return calendar.getTimeInMillis();
        }
        else return null;
    }

    public String getEXPIRY_MONTH() {
        return get(PlantField.EXPIRY_MONTH);
    }

    public String getEXPIRY_YEAR() {
        return get(PlantField.EXPIRY_YEAR);

    }

    public String getFERTILZE_AMOUNT() {
        return get(PlantField.FERTILZE_AMOUNT);
    }

    public String getFERTILZE_TYPE() {
        return get(PlantField.FERTILZE_TYPE);
    }

    public String getFLOWER_COLORS() {
        return get(PlantField.FLOWER_COLORS);

    }

    public String getFLOWER_SIZE() {
        return get(PlantField.FLOWER_SIZE);
    }

    public String getGERMINATE_PER() {
        return get(PlantField.GERMINATE_PER);
    }

    public String getGROW_RATE() {
        return get(PlantField.GROW_RATE);
    }

    public String getId() {
        return get(PlantField._id);
    }

    /**
     * Rewrites every occurrence of "Garden_manger" in the stored path to ".Garden_planner" and
     * logs each rewrite. The stored value is not updated, so the rewrite and log happen on every
     * call until setImagePath stores the new path.
     */
    public String getImagePath() {
        String results = get(PlantField.IMAGE_PATH);

        if (results.contains("Garden_manger")) {
            Log.i("PlantC", "Path contain old dir about to fix... ==>" + results);
            results = results.replace("Garden_manger", ".Garden_planner");
        }

        return results;

    }


    /**
     * Returns false for every field; the argument is not read.
     */
    public Boolean getIsPremium(PlantField premiumField) {
        return false;
    }

    public String getLATITUDE() {
        return get(PlantField.LATITUDE);
    }

    public String getLightCondition() {
        return get(PlantField.LIGHT_CONDITION);

    }

    public String getLIGHT_REQ() {
        return get(PlantField.LIGHT_REQ);
    }


    public String getLONGITUDE() {
        return get(PlantField.LONGITUDE);

    }

    public String getName() {
        return get(PlantField.NAME);
    }

    public String getNEXT_ALARM_DATE() {
        return get(PlantField.NEXT_ALARM_DATE);

    }

    public String getNOF_SEEDS() {
        return get(PlantField.NOF_SEEDS);
    }

    public String getPH() {
        return get(PlantField.PH);

    }

    public String getPLANT_DISTANCE() {
        return get(PlantField.PLANT_DISTANCE);
    }

    public String getPLANT_HEIGHT() {
        return get(PlantField.PLANT_HEIGHT);
    }

    public String getPLANT_NAME() {
        return get(PlantField.PLANT_NAME);

    }

    public String getPLANT_TYPE() {
        return get(PlantField.PLANT_TYPE);
    }

    public String getPLANT_WIDTH() {
        return get(PlantField.PLANT_WIDTH);
    }


    public String getIS_ENABLED() {

        return get(PlantField.IS_ENABLED);
    }


    public String getPRICE() {
        return get(PlantField.PRICE);
    }

    public String getPRIVATE_EN() {
        return get(PlantField.PRIVATE_EN);
    }

    public String getROW_DISTANCE() {
        return get(PlantField.ROW_DISTANCE);
    }


    public String getSEED_DEPTH() {
        return get(PlantField.SEED_DEPTH);
    }

    public String getSEEDS_NOTE() {
        return get(PlantField.SEEDS_NOTE);

    }

    public String getSOIL_TYPE() {
        return get(PlantField.SOIL_TYPE);
    }

    public String getSOWING_MONTHS() {
        return get(PlantField.SOWING_MONTHS);
    }

    public String getSTART_ALARM_DATE() {
        return get(PlantField.START_ALARM_DATE);

    }

    public String getStartDate() {
        return get(PlantField.START_DATE);


    }

    public String getSTORAGE_TEMPERATURE() {
        return get(PlantField.STORAGE_TEMPERATURE);
    }

    public String getTEMPERATURE() {
        return get(PlantField.TEMPERATURE);
    }

    public String getUNTIL_DATE() {
        return get(PlantField.UNTIL_DATE);
    }

    public String getUSER_ACTION() {
        return get(PlantField.USER_ACTION);
    }

    public String getUSDA_ZONE() {
        return get(PlantField.USDA_ZONE);
    }

    public String getVARIETY() {
        return get(PlantField.VARIETY);

    }

    public String getWATER_REQ() {
        return get(PlantField.WATER_REQ);
    }

    public String get_default_image_id() {
        return get(PlantField.default_image_id);

    }


    /**
     * Sets every slot to "" and then turns alarms on with "T". Calling it on a filled record
     * erases all of its values.
     */
    public void initDefaults() {

        for (int i = 0; i < PlantParamSize; i++) {
            fieldValues[i] = "";
        }


        set(PlantField.ALARMS_EN, "T"); //= by default

    }


    /**
     * Builds one multi-line string with a NAME=value line per field in enum order and logs it at
     * info level, so a whole record appears in a single log entry. Unset fields print as empty
     * because get is used.
     */
    public void printMe(String title) {


        String results = "\n" + title + "\n";

        for (int i = 0; i < PlantParamSize; i++) {

            // values() returns a new array on each call, so this allocates one array per field.
            String fieldValue = get(PlantField.values()[i]);

            results += "\n" + PlantField.values()[i].name() + "=" + fieldValue;

        }

        Log.i(TAG, results);
    }


    /**
     * Same as set(PlantField, String) but looks the field up by name, so it has the same valueOf
     * failures as get(String). It returns the value so a caller can assign and use it in one
     * expression.
     */
    String set(String key, String value) {
        fieldValues[PlantField.valueOf(key).ordinal()] = value;
        return value;
    }


    public void setADMIN_APPROVED(String adminApproved) {
        set(PlantField.ADMIN_APPROVED, adminApproved);

    }

    /**
     * Overrides the "T" that initDefaults stores by default.
     */
    public void setAlarmsEn(String alarmsEn) {
        set(PlantField.ALARMS_EN, alarmsEn);

    }

    public void setBARCODE(String barcode) {
        set(PlantField.BARCODE, barcode);

    }


    public void setCOLLECTED_DATE(String collectedDate) {
        set(PlantField.COLLECTED_DATE, collectedDate);
    }

    public void setDAYS2HARVEST(String daysToHarvest) {
        set(PlantField.DAYS2HARVEST, daysToHarvest);
    }

    public void setDescription(String description) {
        set(PlantField.DESCRIPTION, description);
    }

    /**
     * getEXPIRY_DATE_long reads this value as text split on "/".
     */
    public void setEXPIRY_DATE(String expiryDate) {
        set(PlantField.EXPIRY_DATE, expiryDate);
    }

    public void setEXPIRY_MONTH(String expiryMonth) {
        set(PlantField.EXPIRY_MONTH, expiryMonth);

    }

    public void setEXPIRY_YEAR(String expiryYear) {
        set(PlantField.EXPIRY_YEAR, expiryYear);

    }

    public void setFERTILZE_AMOUNT(String fertilzeAmount) {
        set(PlantField.FERTILZE_AMOUNT, fertilzeAmount);

    }

    public void setFERTILZE_TYPE(String fertilzeType) {
        set(PlantField.FERTILZE_TYPE, fertilzeType);

    }

    public void setFLOWER_COLORS(String flowerColors) {
        set(PlantField.FLOWER_COLORS, flowerColors);

    }

    public void setFLOWER_SIZE(String flowerSize) {
        set(PlantField.FLOWER_SIZE, flowerSize);
    }

    public void setGERMINATE_PER(String germinatePer) {
        set(PlantField.GERMINATE_PER, germinatePer);

    }

    public void setGROW_RATE(String growRate) {
        set(PlantField.GROW_RATE, growRate);
    }

    /**
     * Writes the _id string slot; the Integer id field is a separate value and is not changed
     * here.
     */
    public void setId(String id) {
        set(PlantField._id, id);

    }

    public void setImagePath(String imagePath) {
        set(PlantField.IMAGE_PATH, imagePath);

    }

    public void setLATITUDE(String latitude) {
        set(PlantField.LATITUDE, latitude);

    }

    public void setLIGHT_REQ(String lightReq) {
        set(PlantField.LIGHT_REQ, lightReq);

    }

    public void setLONGITUDE(String longitude) {
        set(PlantField.LONGITUDE, longitude);

    }


    public void setLightCondition(String lightCondition) {
        set(PlantField.LIGHT_CONDITION, lightCondition);
    }


    public void setNEXT_ALARM_DATE(String nextAlarmDate) {
        set(PlantField.NEXT_ALARM_DATE, nextAlarmDate);

    }

    public void setNOF_SEEDS(String nofSeeds) {
        set(PlantField.NOF_SEEDS, nofSeeds);

    }


    public void setName(String name) {
        set(PlantField.NAME, name);
    }


    public void setPH(String ph) {
        set(PlantField.PH, ph);
    }

    public void setPLANT_DIC_ENUM(String plantDic) {
        set(PlantField.PLANT_DIC_ENUM, plantDic);
    }

    public void setPLANT_DISTANCE(String plantDistance) {
        set(PlantField.PLANT_DISTANCE, plantDistance);

    }

    public void setPLANT_HEIGHT(String plantHeight) {
        set(PlantField.PLANT_HEIGHT, plantHeight);

    }

    public void setPLANT_NAME(String plantName) {
        set(PlantField.PLANT_NAME, plantName);

    }

    public void setPLANT_TYPE(String plantType) {
        set(PlantField.PLANT_TYPE, plantType);

    }

    public void setPLANT_WIDTH(String plantWidth) {
        set(PlantField.PLANT_WIDTH, plantWidth);

    }

    public void setIS_ENABLED(String isEnabled) {
        set(PlantField.IS_ENABLED, isEnabled);
    }


    public void setPRICE(String price) {
        set(PlantField.PRICE, price);


    }

    public void setPRIVATE_EN(String privateEn) {
        set(PlantField.PRIVATE_EN, privateEn);

    }


    public void setROW_DISTANCE(String rowDistance) {
        set(PlantField.ROW_DISTANCE, rowDistance);


    }


    public void setSEED_DEPTH(String seedDepth) {
        set(PlantField.SEED_DEPTH, seedDepth);

    }

    public void setSEEDS_NOTE(String seedsNote) {
        set(PlantField.SEEDS_NOTE, seedsNote);

    }

    public void setSOIL_TYPE(String soilType) {
        set(PlantField.SOIL_TYPE, soilType);
    }


    public void setSOWING_MONTHS(String sowingMonths) {
        set(PlantField.SOWING_MONTHS, sowingMonths);
    }

    public void setSTART_ALARM_DATE(String startAlarmDate) {
        set(PlantField.START_ALARM_DATE, startAlarmDate);

    }

    public void setStartDate(String startDate) {
        set(PlantField.START_DATE, startDate);
    }

    public void setSTORAGE_TEMPERATURE(String storageTemp) {
        set(PlantField.STORAGE_TEMPERATURE, storageTemp);
    }

    public void setTEMPERATURE(String temperature) {
        set(PlantField.TEMPERATURE, temperature);

    }

    public void setUNTIL_DATE(String untilDate) {
        set(PlantField.UNTIL_DATE, untilDate);
    }

    public void setUSER_ACTION(String user_action) {
        set(PlantField.USER_ACTION, user_action);
    }


    public void setUSDA_ZONE(String usdaZone) {
        set(PlantField.USDA_ZONE, usdaZone);

    }

    public void setVARIETY(String variety) {
        set(PlantField.VARIETY, variety);

    }

    public void setWATER_REQ(String waterReq) {
        set(PlantField.WATER_REQ, waterReq);
    }





    /**
     * Accepts null; get(PlantField) later reports that slot as "".
     */
    String set(PlantField key, String value) {
        fieldValues[key.ordinal()] = value;


        return value;
    }

    /**
     * Every named getter ends here, so none of them returns null.
     */
    String get(PlantField key) {
        int idx = key.ordinal();

        return (fieldValues[idx] != null) ? fieldValues[idx] : ""; //== we make sure never to return null for when a field is not set yet...
    }


    /**
     * Keeps the caller's array itself, not a copy, so later changes made through either side are
     * shared. Its length must cover every PlantField ordinal for get and set to work.
     */
    public PlantC(String[] values) {
        fieldValues = new String[PlantParamSize];
        fieldValues = values;


    }
}
