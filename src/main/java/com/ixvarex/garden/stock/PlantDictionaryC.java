package com.ixvarex.garden.stock;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixvarex.garden.R;
import com.ixvarex.tools.ToolsManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * One catalogue entry as the Realtime Database delivers it under Dictionary/<PlantCategory>/<ENUM_NAME>.
 * Each field is named exactly as its JSON key, so the database maps the JSON onto it. All values are
 * strings and the getters never return null.
 */
public class PlantDictionaryC implements Parcelable {

    public enum PlantCategory {VEG, HERB, FLOWER, FRUIT, ORCHID}

    /**
     * Every catalogue plant by enum name, with the category it is stored under in the database.
     */
    public enum PlantKind {
        BEAN(PlantCategory.VEG), BEET(PlantCategory.VEG), BROCCOLI(PlantCategory.VEG), CABBAGE(PlantCategory.VEG),
        CARROT(PlantCategory.VEG), CAULIFLOWER(PlantCategory.VEG), CELERY(PlantCategory.VEG), CORN(PlantCategory.VEG),
        CUCUMBER(PlantCategory.VEG), EGGPLANT(PlantCategory.VEG), GARLIC(PlantCategory.VEG), KALE(PlantCategory.VEG),
        LETTUCE(PlantCategory.VEG), ONION(PlantCategory.VEG), PEA(PlantCategory.VEG), PEPPER(PlantCategory.VEG),
        POTATO(PlantCategory.VEG), PUMPKIN(PlantCategory.VEG), RADISH(PlantCategory.VEG), SPINACH(PlantCategory.VEG),
        TOMATO(PlantCategory.VEG), ZUCCHINI(PlantCategory.VEG),
        BASIL(PlantCategory.HERB), CHIVES(PlantCategory.HERB), CILANTRO(PlantCategory.HERB), DILL(PlantCategory.HERB),
        MINT(PlantCategory.HERB), OREGANO(PlantCategory.HERB), PARSLEY(PlantCategory.HERB), ROSEMARY(PlantCategory.HERB),
        SAGE(PlantCategory.HERB), THYME(PlantCategory.HERB),
        CALENDULA(PlantCategory.FLOWER), COSMOS(PlantCategory.FLOWER), LARKSPUR(PlantCategory.FLOWER),
        LAVENDER(PlantCategory.FLOWER), MARIGOLD(PlantCategory.FLOWER), NASTURTIUM(PlantCategory.FLOWER),
        PETUNIA(PlantCategory.FLOWER), SUNFLOWER(PlantCategory.FLOWER), ZINNIA(PlantCategory.FLOWER),
        BLUEBERRY(PlantCategory.FRUIT), MELON(PlantCategory.FRUIT), RASPBERRY(PlantCategory.FRUIT),
        STRAWBERRY(PlantCategory.FRUIT), WATERMELON(PlantCategory.FRUIT),
        CATTLEYA(PlantCategory.ORCHID), CYMBIDIUM(PlantCategory.ORCHID), DENDROBIUM(PlantCategory.ORCHID),
        ONCIDIUM(PlantCategory.ORCHID), PHALAENOPSIS(PlantCategory.ORCHID);

        final PlantCategory category;

        PlantKind(PlantCategory category) {
            this.category = category;
        }
    }

    /**
     * The HERB entries of PlantKind.
     */
    public enum Herb {BASIL, CHIVES, CILANTRO, DILL, MINT, OREGANO, PARSLEY, ROSEMARY, SAGE, THYME}

    /**
     * The FLOWER entries of PlantKind.
     */
    public enum Flower {CALENDULA, COSMOS, LARKSPUR, LAVENDER, MARIGOLD, NASTURTIUM, PETUNIA, SUNFLOWER, ZINNIA}

    static final String TAG = "PlantDictionaryC";

    /**
     * SIM country of the user, filled once by MainActivity; "" until then.
     */
    public static String countryISOCode = "";

    private String ENUM_NAME = "";
    private String NAME = "";
    private String PLANT_KIND = "";
    private String DESCRIPTION = "";
    private String ACIDITY = "";            // pH "low-high"
    private String ATTRACTS = "";           // comma list of codes
    private String REPELS = "";             // comma list of codes
    private String GOOD_COMPANION = "";     // comma list of enum names
    private String BAD_COMPANION = "";      // comma list of enum names
    private String DAYS2HARVEST = "";       // "min-max" days
    private String DISTANCE_BT_PLANTS = ""; // inch
    private String ROW_DISTANCE = "";       // inch
    private String SEED_DEPTH = "";         // inch
    private String FLOWER_SIZE = "";        // code 1 small, 2 medium, 3 large
    private String GROW_RATE = "";          // code 1 slow, 2 moderate, 3 fast
    private String SKILL = "";              // code 1 easy, 2 intermediate, 3 expert
    private String HARVEST_MONTHS = "";     // comma list of months 1-12
    private String PLANTING_MONTHS = "";    // comma list of months 1-12
    private String SOW_MONTHS = "";         // comma list of months 1-12
    private String HUMID = "";              // % "low-high"
    private String IMAGE_COPY_RIGHT = "";   // html credit line
    private String IMAGE_FILE_NAME = "";    // file name in storage Dictionary/<PLANT_KIND>/
    private String LIGHT_CONDITION = "";    // hours of sun a day
    private String TEMPERATURE = "";        // °C "min-max"
    private String US_ZONE = "";            // "low-high"
    private String WATER_PERIOD = "";
    private String WATER_REPEAT_VALUE = "";
    private String WATER_COND = "";         // 0 rare .. 5 wet
    private boolean GIFT_VEG = false;

    public PlantDictionaryC() {
    }

    protected PlantDictionaryC(Parcel in) {
        ENUM_NAME = in.readString();
        NAME = in.readString();
        PLANT_KIND = in.readString();
        DESCRIPTION = in.readString();
        ACIDITY = in.readString();
        ATTRACTS = in.readString();
        REPELS = in.readString();
        GOOD_COMPANION = in.readString();
        BAD_COMPANION = in.readString();
        DAYS2HARVEST = in.readString();
        DISTANCE_BT_PLANTS = in.readString();
        ROW_DISTANCE = in.readString();
        SEED_DEPTH = in.readString();
        FLOWER_SIZE = in.readString();
        GROW_RATE = in.readString();
        SKILL = in.readString();
        HARVEST_MONTHS = in.readString();
        PLANTING_MONTHS = in.readString();
        SOW_MONTHS = in.readString();
        HUMID = in.readString();
        IMAGE_COPY_RIGHT = in.readString();
        IMAGE_FILE_NAME = in.readString();
        LIGHT_CONDITION = in.readString();
        TEMPERATURE = in.readString();
        US_ZONE = in.readString();
        WATER_PERIOD = in.readString();
        WATER_REPEAT_VALUE = in.readString();
        WATER_COND = in.readString();
        GIFT_VEG = in.readByte() != 0;
    }

    /**
     * Same order as the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ENUM_NAME);
        dest.writeString(NAME);
        dest.writeString(PLANT_KIND);
        dest.writeString(DESCRIPTION);
        dest.writeString(ACIDITY);
        dest.writeString(ATTRACTS);
        dest.writeString(REPELS);
        dest.writeString(GOOD_COMPANION);
        dest.writeString(BAD_COMPANION);
        dest.writeString(DAYS2HARVEST);
        dest.writeString(DISTANCE_BT_PLANTS);
        dest.writeString(ROW_DISTANCE);
        dest.writeString(SEED_DEPTH);
        dest.writeString(FLOWER_SIZE);
        dest.writeString(GROW_RATE);
        dest.writeString(SKILL);
        dest.writeString(HARVEST_MONTHS);
        dest.writeString(PLANTING_MONTHS);
        dest.writeString(SOW_MONTHS);
        dest.writeString(HUMID);
        dest.writeString(IMAGE_COPY_RIGHT);
        dest.writeString(IMAGE_FILE_NAME);
        dest.writeString(LIGHT_CONDITION);
        dest.writeString(TEMPERATURE);
        dest.writeString(US_ZONE);
        dest.writeString(WATER_PERIOD);
        dest.writeString(WATER_REPEAT_VALUE);
        dest.writeString(WATER_COND);
        dest.writeByte((byte) (GIFT_VEG ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlantDictionaryC> CREATOR = new Creator<PlantDictionaryC>() {
        public PlantDictionaryC createFromParcel(Parcel in) {
            return new PlantDictionaryC(in);
        }

        public PlantDictionaryC[] newArray(int size) {
            return new PlantDictionaryC[size];
        }
    };

    /**
     * The category an enum name is stored under, or null for a name the catalogue does not know.
     */
    public static PlantCategory getMyPlantKind(String enumName) {
        for (PlantKind kind : PlantKind.values()) {
            if (kind.name().equalsIgnoreCase(enumName))
                return kind.category;
        }
        Log.w(TAG, "getMyPlantKind: unknown " + enumName);
        return null;
    }

    /**
     * A JSON null arrives as null; it reads as "".
     */
    static String get(String value) {
        return (value == null) ? "" : value;
    }

    /**
     * Maps a code "1", "2", "3" to the matching string resource; any other value is shown as it is.
     */
    static String codeText(Context ctx, String code, int... resIds) {
        int i = ToolsManager.isInteger(code) ? Integer.parseInt(code) - 1 : -1;
        return (i >= 0 && i < resIds.length) ? ctx.getString(resIds[i]) : code;
    }

    /**
     * The localized name from the string resource "dic_<enum lower case>". Without one, this entry's
     * own NAME when it is the entry asked for, else the enum name in plain words ("SWEET_PEA" gives
     * "Sweet pea").
     */
    public String getGeneralPlantDicName(String enumName, Context ctx) {
        int resId = ctx.getResources().getIdentifier("dic_" + enumName.toLowerCase(), "string", ctx.getPackageName());
        if (resId != 0)
            return ctx.getString(resId);
        if (enumName.equals(getENUM_NAME()) && !getName().matches(""))
            return getName();
        String name = enumName.replace("_", " ").toLowerCase();
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    public String getAllHerbNamesList(Context ctx) {
        String names = "";
        for (Herb herb : Herb.values())
            names += (names.isEmpty() ? "" : ", ") + getGeneralPlantDicName(herb.name(), ctx);
        return names;
    }

    public String getAllFlowersNamesList(Context ctx) {
        String names = "";
        for (Flower flower : Flower.values())
            names += (names.isEmpty() ? "" : ", ") + getGeneralPlantDicName(flower.name(), ctx);
        return names;
    }

    /**
     * The orchid text from the string resource "desc_<enum lower case>", else the DESCRIPTION of the
     * entry.
     */
    public String getOrchidDesc(Context ctx) {
        int resId = ctx.getResources().getIdentifier("desc_" + getENUM_NAME().toLowerCase(), "string", ctx.getPackageName());
        return (resId != 0) ? ctx.getString(resId) : get(DESCRIPTION);
    }

    /**
     * true: the name in storage, as in the JSON; false: the local file name, without its extension.
     */
    public String getIMAGE_FILE_NAME(boolean withExtension) {
        String name = get(IMAGE_FILE_NAME);
        if (withExtension || !name.contains("."))
            return name;
        return name.substring(0, name.lastIndexOf('.'));
    }

    /**
     * Where MainActivity saves the downloaded image: <files>/<app_images_dir_name>/<local file name>.
     * The Uri holds a plain path.
     */
    public Uri getPlantImageUri(Context ctx) {
        return Uri.parse(ctx.getFilesDir().getPath() + "/" + ctx.getString(R.string.app_images_dir_name) + "/" + getIMAGE_FILE_NAME(false));
    }

    public String getImagePath() {
        return get(IMAGE_FILE_NAME);
    }

    public String getFLOWER_SIZE_TXT(Context ctx) {
        return codeText(ctx, getFLOWER_SIZE(), R.string.size_small, R.string.size_medium, R.string.size_large);
    }

    public String getGROW_RATE_TXT(Context ctx) {
        return codeText(ctx, getGROW_RATE(), R.string.grow_slow, R.string.grow_moderate, R.string.grow_fast);
    }

    public String getSKILL_TXT(Context ctx) {
        return codeText(ctx, getSKILL(), R.string.skill_easy, R.string.skill_intermediate, R.string.skill_expert);
    }

    /**
     * Hours of sun a day; 0 when not set.
     */
    public Integer getLightConditionHours() {
        return ToolsManager.isInteger(getLightCondition()) ? Integer.valueOf(getLightCondition()) : 0;
    }

    /**
     * 6 hours or more is full sun, 3 to 5 partial shade, less is shade. "" when not set.
     */
    public String getLightConditionTxt(Context ctx) {
        if (!ToolsManager.isInteger(getLightCondition()))
            return getLightCondition();
        int hours = getLightConditionHours();
        int resId = (hours >= 6) ? R.string.full_sun : (hours >= 3) ? R.string.partial_shade : R.string.full_shade;
        return ctx.getString(resId) + " (" + hours + "h)";
    }

    /**
     * The lower bound of DAYS2HARVEST: "60-80" and "60days" both give 60; 0 when not set.
     */
    public Integer getMinDAYS2HARVEST() {
        String min = getDAYS2HARVEST().replaceAll("[^0-9-]", "").split("-")[0];
        return ToolsManager.isInteger(min) ? Integer.valueOf(min) : 0;
    }

    public String getACIDITY() {
        return get(ACIDITY);
    }

    public String getATTRACTS() {
        return get(ATTRACTS);
    }

    public String getREPELS() {
        return get(REPELS);
    }

    public String getGOOD_COMPANION() {
        return get(GOOD_COMPANION);
    }

    public String getBAD_COMPANION() {
        return get(BAD_COMPANION);
    }

    public String getDAYS2HARVEST() {
        return get(DAYS2HARVEST);
    }

    public String getDistanceBtPlants() {
        return get(DISTANCE_BT_PLANTS);
    }

    public String getENUM_NAME() {
        return get(ENUM_NAME);
    }

    public void setENUM_NAME(String enumName) {
        ENUM_NAME = enumName;
    }

    public String getFLOWER_SIZE() {
        return get(FLOWER_SIZE);
    }

    public String getGROW_RATE() {
        return get(GROW_RATE);
    }

    public String getSKILL() {
        return get(SKILL);
    }

    public String getHARVEST_MONTHS() {
        return get(HARVEST_MONTHS);
    }

    public String getPLANTING_MONTHS() {
        return get(PLANTING_MONTHS);
    }

    public String getSOW_MONTHS() {
        return get(SOW_MONTHS);
    }

    public String getHUMID() {
        return get(HUMID);
    }

    public String getIMAGE_COPY_RIGHT() {
        return get(IMAGE_COPY_RIGHT);
    }

    public String getLightCondition() {
        return get(LIGHT_CONDITION);
    }

    public String getName() {
        return get(NAME);
    }

    public String getPLANT_KIND() {
        return get(PLANT_KIND);
    }

    public String getROW_DISTANCE() {
        return get(ROW_DISTANCE);
    }

    public String getSeedDepth() {
        return get(SEED_DEPTH);
    }

    public String getTEMPERATURE() {
        return get(TEMPERATURE);
    }

    public String getUS_ZONE() {
        return get(US_ZONE);
    }

    public String getWATER_PERIOD() {
        return get(WATER_PERIOD);
    }

    public String geWATER_REPEAT_VALUE() {
        return get(WATER_REPEAT_VALUE);
    }

    public String getWaterCond() {
        return get(WATER_COND);
    }

    public boolean isGiftVeg() {
        return GIFT_VEG;
    }

    /**
     * Logs each field as NAME=value in declaration order.
     */
    public void printMe(String title) {
        String results = "\n" + title + "\n";
        for (Field field : PlantDictionaryC.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()))
                continue;
            try {
                results += "\n" + field.getName() + "=" + field.get(this);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "printMe: " + field.getName(), e);
            }
        }
        Log.i(TAG, results);
    }
}
