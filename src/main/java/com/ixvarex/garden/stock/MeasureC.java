/*
 * Holds one plant measurement as a string array with one slot per PlantMeasureField, indexed by
 * ordinal. Setters and getters all pass through storeField and readField. The default constructor
 * blanks every slot to an empty string, while the array and parcel constructors take the layout as
 * given, so both sides must use the same enum order.
 */
package com.ixvarex.garden.stock;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class MeasureC implements Parcelable {

    String[] values = new String[fieldCount];
    public String tag = "MeasureC";

    /**
     * Ten constants whose order is the slot layout; reordering them moves stored and parceled
     * values to different fields.
     */
    public enum PlantMeasureField {
        ID,
        NAME,
        VALUE,
        TIME_IN_MILLIS,
        USER_NOTE,
        IS_ENABLED,
        PLANT_ID,
        SEASON,
        HOUR,
        UPDATE_CNT;
    }
    public static final int fieldCount = PlantMeasureField.values().length;



    /**
     * Logs all ten slots as NAME=value lines under the given heading in one info entry.
     */
    public void logAll(String str){
        String allString = "\n"+str+"\n";
        for (int i=0;i<fieldCount;i++){
            String val  = readField(PlantMeasureField.values()[i]);
            allString += "\n"+PlantMeasureField.values()[i].name()+"="+val;

        }
        Log.i(tag,allString);
    }


    /**
     * Writes to the ordinal slot without checks; ID and IS_ENABLED have no setter in this class,
     * so here they are filled only through the array or parcel constructors.
     */
    String storeField(PlantMeasureField field, String value) {
        values[field.ordinal()] = value;
        return value;
    }

    public void setHour(String hourInDay) {
        storeField(PlantMeasureField.HOUR,hourInDay);
    }

    public void setPlantId(String plantId) {
        storeField(PlantMeasureField.PLANT_ID,plantId);
    }

    public void setSeason(String season) {
        storeField(PlantMeasureField.SEASON,season);
    }

    public void setName(String valueName) {
        storeField(PlantMeasureField.NAME,valueName);
    }

    public void setTimeInMillis(String MeasureInMillis) {
        storeField(PlantMeasureField.TIME_IN_MILLIS,MeasureInMillis);
    }

    public void setUpdateCnt(String batchId) {
        storeField(PlantMeasureField.UPDATE_CNT,batchId);
    }

    public void setUserNote(String value) {
        storeField(PlantMeasureField.USER_NOTE, value);
    }

    public void setValue(String value) {
        storeField(PlantMeasureField.VALUE, value);
    }

    String readField(PlantMeasureField field) {
        return values[field.ordinal()];
    }

    public String getHour() {
        return readField(PlantMeasureField.HOUR);
    }

    public String getId() {
        return readField(PlantMeasureField.ID);
    }

    public String getPlantId() {
        return readField(PlantMeasureField.PLANT_ID);
    }

    public String getSeason() {
        return readField(PlantMeasureField.SEASON);
    }

    public String getName() {
        return readField(PlantMeasureField.NAME);
    }

    public String getTimeInMillis() {
        return readField(PlantMeasureField.TIME_IN_MILLIS);
    }

    public String getUpdateCnt() {
        return readField(PlantMeasureField.UPDATE_CNT);
    }


    public String getUserNote() {
        return readField(PlantMeasureField.USER_NOTE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // write your object's data to the passed-in Parcel
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(values);
    }

    // Creator
    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public MeasureC createFromParcel(Parcel in) {
            return new MeasureC(in);
        }

        public MeasureC[] newArray(int size) {
            return new MeasureC[size];
        }
    };

    // build object back up from Parcel
    public MeasureC(Parcel in) {
        values = new String[fieldCount];
        String[] fields = new String[fieldCount];
        // The array passed in is pre-sized to fieldCount and filled in place, so the parcel must
        // carry exactly ten strings.
        in.readStringArray(fields);
        values = fields;
         
    }


    public String getValue() {
        return readField(PlantMeasureField.VALUE);
    }



    public void clear() {
        // Called by the no-argument constructor, so every getter returns an empty string rather
        // than null on a fresh instance.
        for(int i=0;i<fieldCount;i++) {
            values[i] = "";
        }
    }

    // construct from array of string fields
    public MeasureC(String[] values) {
        // Stores the caller's array reference, not a copy, so it must hold at least ten entries.
        this.values = values;
    }

    public MeasureC() {
        clear();
    }

}
