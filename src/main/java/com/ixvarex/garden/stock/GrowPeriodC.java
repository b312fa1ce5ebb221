/*
 * Parcels a grow-period row as a string array with one slot per Column, from ID and ENUM_NAME
 * through a value for each month M1 to M12. writeToParcel writes the array as it stands, and the
 * Parcel constructor reads it back into an array sized by columnCount.
 */
package com.ixvarex.garden.stock;

import android.os.Parcel;
import android.os.Parcelable;

public class GrowPeriodC implements Parcelable {

    public enum Column {
        ID,
        ENUM_NAME,
        COUNTRY_CODE,
        M1,
        M2,
        M3,
        M4,
        M5,
        M6,
        M7,
        M8,
        M9,
        M10,
        M11,
        M12
    }

    /**
     * 15, derived from the enum so it follows any change to the columns.
     */
    public static final int columnCount = Column.values().length;
    public static final Creator CREATOR = new Creator() {

        public GrowPeriodC createFromParcel(Parcel source) {
            return new GrowPeriodC(source);
        }

        public GrowPeriodC[] newArray(int size) {
            return new GrowPeriodC[size];
        }
    };
    public static String label;
    String[] values;

    /**
     * readStringArray fills an array already sized to columnCount, so the parcel must carry
     * exactly that many strings. The first allocation is replaced by the filled array.
     */
    public GrowPeriodC(Parcel p) {
        this.values = new String[columnCount];
        String[] data = new String[columnCount];
        p.readStringArray(data);
        this.values = data;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(this.values);
    }

    public int describeContents() {
        return 0;
    }
}
