/*
 * Holds one plant log entry as a fixed array of strings, one slot per PlantLogField, with each
 * constant's ordinal as its slot index. Every getter and setter goes through readField and
 * storeField, so the enum order is the storage layout shared by the array constructor, the parcel
 * round trip and the two comma-joined outputs. The default constructor fills every slot with an
 * empty string. quotedFieldNames and joinValues walk the same ten text fields in the same order,
 * so their outputs line up column by column. A few getters reshape the stored text on the way out
 * without changing the slot.
 */
package com.ixvarex.garden.stock;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class LogC implements Parcelable {

    /**
     * Sized from fieldCount, a static final set when the class initializes, before any instance
     * field runs; the slots hold nulls until clear or a constructor fills or replaces the array.
     */
    String[] values = new String[fieldCount];
    public String tag = "LogC";

    /**
     * The declaration order is the slot layout: inserting, removing or reordering constants shifts
     * every later slot and misreads arrays built or parceled with the earlier order.
     */
    public enum PlantLogField {
        ID,
        PLANT_ID,
        DATE,
        HEIGHT,
        WIDTH,
        ACTION,
        STAGE,
        HEALTH,
        LEAFS,
        FLOWERS,
        FRUITS,
        IS_ENABLED,
        USER_NOTE,
        IMAGE_PATH1,
        IMAGE_PATH2,
        IMAGE_PATH3,
        IMAGE_PATH4,
        IMAGE_PATH5,
        DEPTH,
        WEIGHT,
        LIGHT,
        ITEM2,
        ITEM3,
        ITEM4,
        ITEM5,
        ITEM6,
        ITEM7,
        ITEM8,
        ITEM9,
        ITEM10,
        ITEM11,
        ITEM12,
        ITEM13,
        ITEM14,
        ITEM15,
        ITEM16,
        ITEM17,
        ITEM18,
        ITEM19,
        ITEM20,
        ITEM21,
        ITEM22,
        ITEM23,
        ITEM24,
        ITEM25;
    }
    /**
     * Equals the 45 constants above, and is the length of every array this class allocates.
     */
    public static final int fieldCount = PlantLogField.values().length;




    public String getImagePath2() {
        return readField(PlantLogField.IMAGE_PATH2);
    }

    /**
     * Builds one multi-line text of NAME=value pairs in enum order after the given heading and
     * sends it as a single info log entry; a null slot prints as null.
     */
    public void logAll(String str){
        String allString = "\n"+str+"\n";
        for (int i=0;i<fieldCount;i++){
            String val  = readField(PlantLogField.values()[i]);
            allString += "\n"+PlantLogField.values()[i].name()+"="+val;

        }
        Log.i(tag,allString);
    }

    public String getImagePath3() {
        return readField(PlantLogField.IMAGE_PATH3);
    }

    public String getImagePath4() {
        return readField(PlantLogField.IMAGE_PATH4);
    }

    /**
     * Writes straight into the slot at the field's ordinal with no checks and hands the same value
     * back.
     */
    String storeField(PlantLogField field, String value) {
        values[field.ordinal()] = value;
        return value;
    }

    public String getImagePath5() {
        return readField(PlantLogField.IMAGE_PATH5);
    }

    public void setAction(String action) {
        storeField(PlantLogField.ACTION, action);
    }

    public void setDate(String date) {
        storeField(PlantLogField.DATE, date);
    }

    public String getIsEnabled() {
        return readField(PlantLogField.IS_ENABLED);
    }

    public String getItem10() {
        return  readField(PlantLogField.ITEM10);
    }

    public String getItem11() {
        return  readField(PlantLogField.ITEM11);
    }

    public void setFlowers(String value) {
        storeField(PlantLogField.FLOWERS, value);
    }

    public String getItem12() {
        return  readField(PlantLogField.ITEM12);
    }

    public void setFruits(String value) {
        storeField(PlantLogField.FRUITS, value);
    }

    public String getItem13() {
        return  readField(PlantLogField.ITEM13);
    }

    public void setHealth(String value) {
        storeField(PlantLogField.HEALTH, value);
    }

    public String getItem14() {
        return  readField(PlantLogField.ITEM14);
    }

    public void setItem2(String value) {
        storeField(PlantLogField.ITEM2, value);
    }

    public void setHeight(String value) {
        storeField(PlantLogField.HEIGHT, value);
    }

    public String getItem15() {
        return  readField(PlantLogField.ITEM15);
    }

    public void setId(String id) {
        storeField(PlantLogField.ID, id);
    }

    public void setImagePath1(String value) {
        storeField(PlantLogField.IMAGE_PATH1, value);
    }

    public String getItem16() {
        return  readField(PlantLogField.ITEM16);
    }

    public String getItem17() {
        return  readField(PlantLogField.ITEM17);
    }

    public void setImagePath2(String value) {
        storeField(PlantLogField.IMAGE_PATH2, value);
    }

    public String getItem18() {
        return  readField(PlantLogField.ITEM18);
    }

    public void setImagePath3(String value) {
        storeField(PlantLogField.IMAGE_PATH3, value);
    }

    public String getItem19() {
        return  readField(PlantLogField.ITEM19);
    }

    public void setImagePath4(String value) {
        storeField(PlantLogField.IMAGE_PATH4, value);
    }

    public String getItem20() {
        return  readField(PlantLogField.ITEM20);
    }

    public void setImagePath5(String value) {
        storeField(PlantLogField.IMAGE_PATH5, value);
    }

    public String getItem21() {
        return  readField(PlantLogField.ITEM21);
    }

    public String getItem22() {
        return  readField(PlantLogField.ITEM22);
    }

    public void setLeafs(String value) {
        storeField(PlantLogField.LEAFS, value);
    }

    public void setPlantId(String id) {
        storeField(PlantLogField.PLANT_ID, id);
    }

    public String getItem23() {
        return  readField(PlantLogField.ITEM23);
    }

    public void setStage(String value) {
        storeField(PlantLogField.STAGE, value);
    }

    public String getItem24() {
        return  readField(PlantLogField.ITEM24);
    }

    public void setUserNote(String value) {
        storeField(PlantLogField.USER_NOTE, value);
    }

    /**
     * Returns the raw slot, which is an empty string after clear unless a setter or a supplied
     * array put something else there.
     */
    String readField(PlantLogField field) {
        return values[field.ordinal()];
    }

    public String getItem25() {
        return  readField(PlantLogField.ITEM25);
    }

    public void setWidth(String value) {
        storeField(PlantLogField.WIDTH, value);
    }

    public String getItem3() {
        return  readField(PlantLogField.ITEM3);
    }

    public String getItem4() {
        return  readField(PlantLogField.ITEM4);
    }

    public String getAction() {
        return  readField(PlantLogField.ACTION);
    }

    public String getItem5() {
        return  readField(PlantLogField.ITEM5);
    }

    public String getDate() {
        return  readField(PlantLogField.DATE);
    }

    public String getItem6() {
        return  readField(PlantLogField.ITEM6);
    }

    public String getItem7() {
        return  readField(PlantLogField.ITEM7);
    }

    public String getDepth() {
        return  readField(PlantLogField.DEPTH);
    }

    public String getItem8() {
        return  readField(PlantLogField.ITEM8);
    }

    public String getFlowers() {
        return  readField(PlantLogField.FLOWERS);
    }

    public String getItem9() {
        return  readField(PlantLogField.ITEM9);
    }

    public String getFruits() {
        return  readField(PlantLogField.FRUITS);
    }

    public String getHealth() {
        return  readField(PlantLogField.HEALTH);
    }

    public String getLeafs() {
        return  readField(PlantLogField.LEAFS);
    }

    public String getLight() {
        return  readField(PlantLogField.LIGHT);
    }

    public String getItem2() {
        return  readField(PlantLogField.ITEM2);
    }

    // construct from array of string fields
    public LogC(String[] values) {
        // Keeps the caller's array itself rather than a copy, so writes through either reference
        // are seen by both; it needs at least fieldCount entries or the getters for higher
        // ordinals throw.
        this.values = values;
    }

    public LogC() {
        // Starting every slot as an empty string lets getHeight, getWidth and getImagePath1 call
        // String methods on a fresh instance.
        clear();
    }

    /**
     * Produces and logs a leading-comma list of the quoted names of the text fields in enum order,
     * beginning ,"DATE","HEIGHT" and ending ,"USER_NOTE"; the result does not depend on the stored
     * values.
     */
    public String quotedFieldNames() {
        String coma = "";
        for (int i=0;i<fieldCount;i++){
            String val  = readField(PlantLogField.values()[i]);
            String name = PlantLogField.values()[i].name();
            if (isTextField(name)){
                coma+= ",\""+ name+"\"";
            }
        }
        Log.i(tag, coma);
        return coma;
    }

    // fields used by quotedFieldNames and joinValues
    boolean isTextField(String name) {
        // String.matches treats each enum name as a regular expression, but the names hold only
        // capital letters and underscores, so each test is an exact whole-string comparison; ten
        // fields pass, DATE through FRUITS plus USER_NOTE, and all others fail.
        boolean go = name.matches(PlantLogField.DATE.name()) ||
                name.matches(PlantLogField.HEIGHT.name()) ||
                name.matches(PlantLogField.WIDTH.name()) ||
                name.matches(PlantLogField.ACTION.name()) ||
                name.matches(PlantLogField.STAGE.name()) ||
                name.matches(PlantLogField.HEALTH.name()) ||
                name.matches(PlantLogField.LEAFS.name()) ||
                name.matches(PlantLogField.FLOWERS.name()) ||
                name.matches(PlantLogField.FRUITS.name()) ||
                name.matches(PlantLogField.USER_NOTE.name());
        return go;
    }

    public String joinValues() {
        String coma = "";
        for (int i=0;i<fieldCount;i++){
            String val  = readField(PlantLogField.values()[i]);
            String name = PlantLogField.values()[i].name();

            if (isTextField(name)){
                // Commas inside a value are dropped so it cannot split into extra columns, for
                // example a note "water, feed" is emitted as "water feed"; each text slot must be
                // non-null here.
                val = val.replace(",","");
                coma+=","+  val;
            }
        }
        Log.i(tag, coma);
        return coma;
    }

    public String getPlantId() {
        return readField(PlantLogField.PLANT_ID);
    }

    public String getStage() {
        return readField(PlantLogField.STAGE);
    }

    public String getUserNote() {
        return readField(PlantLogField.USER_NOTE);
    }

    public String getHeight() {
        String temp = readField(PlantLogField.HEIGHT);
        // The whole value must be a dot followed by digits, so ".5" comes back as "0.5", while
        // "1.5", "5" and the empty string are returned unchanged.
        if (temp.matches("(^\\.\\d+)")){
            return "0"+readField(PlantLogField.HEIGHT);
        }else{
            return readField(PlantLogField.HEIGHT);
        }
    }

    public String getWeight() {
        return readField(PlantLogField.WEIGHT);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    // write your object's data to the passed-in Parcel
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the whole slot array with its length, so the reader gets the values in the same
        // ordinal order.
        out.writeStringArray(values);
    }

    // Creator
    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public LogC createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads back the array written by
            // writeToParcel.
            return new LogC(in);
        }

        public LogC[] newArray(int size) {
            return new LogC[size];
        }
    };

    // build object back up from Parcel
    public LogC(Parcel in) {
        values = new String[fieldCount];
        String[] fields = new String[fieldCount];
        // readStringArray fills a pre-sized array in place, so the parceled array must have
        // exactly fieldCount entries.
        in.readStringArray(fields);
        values = fields;
         
    }

    public String getId() {
        return readField(PlantLogField.ID);
    }

    public String getWidth() {
        String temp = readField(PlantLogField.WIDTH);
        // Same leading-zero rule as getHeight: ".25" reads as "0.25".
        if (temp.matches("(^\\.\\d+)")){
            return "0"+readField(PlantLogField.WIDTH);
        }else{
            return readField(PlantLogField.WIDTH);
        }
    }

    /**
     * Resets every slot to "", including ID.
     */
    public void clear() {
        for(int i=0;i<fieldCount;i++) {
            values[i] = "";
        }
    }

    public String getImagePath1() {
        String dbPath = readField(PlantLogField.IMAGE_PATH1);
        // Paths holding the segment Garden_manger are rewritten on read to use .Garden_planner,
        // for example /x/Garden_manger/a.jpg becomes /x/.Garden_planner/a.jpg; the stored slot
        // keeps its text, so every read repeats the rewrite.
        if (dbPath.contains("Garden_manger")) {
            Log.i("LogC", "Path contain old dir about to fix... ==>" + dbPath);
            return dbPath.replace("Garden_manger", ".Garden_planner");
        }
        return readField(PlantLogField.IMAGE_PATH1);
    }
}
