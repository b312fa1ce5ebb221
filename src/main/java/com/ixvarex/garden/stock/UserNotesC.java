/*
 * Stores a user's notes about a plant as a string array with one slot per NoteField constant,
 * indexed by ordinal. Named getters and the two setters go through get and setField. The object
 * passes through a Parcel by writing and reading that array, and can also be built empty (every
 * slot "") or around an existing array.
 */
package com.ixvarex.garden.stock;

import android.os.Parcel;
import android.os.Parcelable;

public class UserNotesC implements Parcelable {

    public enum NoteField {
        ID,
        NAME,
        ENUM_NAME,
        USER_NOTE1,
        USER_NOTE2,
        EMAIL,
        SHAREABLE,
        LAST_WRITE_DATE,
        TEMP1,
        TEMP2,
        TEMP3,
        TEMP4,
        TEMP5,
        HARVEST_MONTHS, PLANTING_MONTHS, SOWING_MONTHS, WATER_PERIOD, WATER_COND, ZONE, TEMPERATURE, LIGHT_COND

        ;


    }
    /**
     * Length FIELD_COUNT, indexed by NoteField ordinal; reordering the enum changes which slot
     * each field uses.
     */
    String[] values;
    public static final int FIELD_COUNT = NoteField.values().length;

    public UserNotesC() {

        values = new String[FIELD_COUNT];
        initDefaults();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeStringArray(values);

    }



    /**
     * Keeps the caller's array itself, not a copy, and its length must cover every NoteField
     * ordinal.
     */
    public UserNotesC(String[] values) {
        this.values = new String[FIELD_COUNT];
        this.values = values;


    }

    /**
     * The Parcel must hold exactly FIELD_COUNT strings to fill the array created in advance.
     */
    public UserNotesC(Parcel in) {

        values = new String[FIELD_COUNT];
        String[] fields = new String[FIELD_COUNT];
        in.readStringArray(fields);
        values = fields;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public UserNotesC createFromParcel(Parcel source) {
            return new UserNotesC(source);
        }

        public UserNotesC[] newArray(int size) {
            return new UserNotesC[size];
        }
    };

    /**
     * Sets every slot to "", so a record made with the no-argument constructor never returns null
     * from get.
     */
    public void initDefaults() {

        for (int i = 0; i < FIELD_COUNT; i++) {
            values[i] = "";
        }

    }

    String setField(NoteField key, String value) {
        values[key.ordinal()] = value;


        return value;
    }

    //== Getters

    String get(NoteField key) {
        // Returns the slot as stored, so a record built from an array or a Parcel can return null.
        return values[key.ordinal()];
    }


    public String getEmail() {
        return get(NoteField.EMAIL);
    }

    public String getEnumName(){ return get(NoteField.ENUM_NAME);}


    public String getName() {
        return get(NoteField.NAME);
    }

    public String getHarvestMonths() {
        return get(NoteField.HARVEST_MONTHS);
    }

    public String getId() {
        return get(NoteField.ID);
    }

    public String getShareable() {
        return get(NoteField.SHAREABLE);
    }

    public String getLightCond() {
        return get(NoteField.LIGHT_COND);
    }




    public String getPlantingMonths() {
        return get(NoteField.PLANTING_MONTHS);
    }

    /**
     * Reads the same SHAREABLE slot as getShareable.
     */
    public String getShareableText() { return get(NoteField.SHAREABLE); }

    public String getSowingMonths() {  return get(NoteField.SOWING_MONTHS); }

    public String getTemp1() {
        return get(NoteField.TEMP1);
    }

    public String getTemp2() {
        return get(NoteField.TEMP2);
    }

    public String getTemp3() {
        return get(NoteField.TEMP3);
    }

    public String getTemp4() {
        return get(NoteField.TEMP4);
    }

    public String getTemp5() {
        return get(NoteField.TEMP5);
    }

    public String getTemperature() {
        return get(NoteField.TEMPERATURE);
    }

    public String getUserNote1() {
        return get(NoteField.USER_NOTE1);
    }

    public String getUserNote2() {
        return get(NoteField.USER_NOTE2);
    }

    public String getWaterCond() {
        return get(NoteField.WATER_COND);
    }

    public String getWaterPeriod() {
        return get(NoteField.WATER_PERIOD);
    }

    public String getZone() {
        return get(NoteField.ZONE);
    }

    ///Setters

    public void setEnumName(String plantType) { setField(NoteField.ENUM_NAME, plantType); }

    public void setUserNote1(String s) {

        setField(NoteField.USER_NOTE1, s);
    }
}
