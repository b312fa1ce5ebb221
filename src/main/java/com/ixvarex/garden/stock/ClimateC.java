/*
 * Holds one month of average climate data for a location, stored as strings and parsed on use, and
 * judges which months suit sowing a plant. doesThePlantHasEnoughhDays2Grow puts each entry in its
 * month slot. It asks each entry whether sowing fits the plant's temperature range and the month's
 * estimated day length, and whether the month is too cold. For short-lived vegetables and herbs,
 * it then keeps only sowing months whose months up to harvest are warm enough. getIndexName builds
 * a lookup key from the month and the coordinates snapped by roundToHalf. writeToParcel and the
 * Parcel constructor share one field order.
 */
package com.ixvarex.garden.stock;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ClimateC implements Parcelable {
    public static final Creator<ClimateC> CREATOR = new Creator<ClimateC>() {
        public ClimateC createFromParcel(Parcel in) {
            return new ClimateC(in);
        }

        public ClimateC[] newArray(int size) {
            return new ClimateC[size];
        }
    };
    private static final String TAG = "ClimateC";
    private String avg_max_temperature;
    private String avg_min_temperature;
    private String avg_precipitation;
    private String avg_temperature;
    private String latitude;
    private String longitude;
    private String month;

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other scrambles the fields.
     */
    protected ClimateC(Parcel in) {
        this.month = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.avg_temperature = in.readString();
        this.avg_min_temperature = in.readString();
        this.avg_max_temperature = in.readString();
        this.avg_precipitation = in.readString();
    }

    /**
     * Temperatures default to "0" so they parse. Month, coordinates and precipitation stay null,
     * so getMonthInt and getIndexName throw until they are set.
     */
    public ClimateC() {
        this.avg_temperature = "0";
        this.avg_min_temperature = "0";
        this.avg_max_temperature = "0";
    }

    public ClimateC(String month, String latitude, String longitude, String avg_temperature, String avg_min_temperature, String avg_max_temperature, String avg_precipitation) {
        this.month = month;
        this.latitude = latitude;
        this.longitude = longitude;
        this.avg_temperature = avg_temperature;
        this.avg_min_temperature = avg_min_temperature;
        this.avg_max_temperature = avg_max_temperature;
        this.avg_precipitation = avg_precipitation;
    }

    /**
     * Returns 12 flags, with index 0 for month "1"; months absent from the list come back false.
     * Each entry's month must parse to 1 through 12, or indexing throws. A later entry for the
     * same month overwrites an earlier one.
     */
    public static Boolean[] doesThePlantHasEnoughhDays2Grow(PlantDictionaryC plantDictionary, List<ClimateC> climateList) {
        Boolean[] validMonths2Sow = new Boolean[12];
        Boolean[] coldMonths = new Boolean[12];
        // Days to harvest approximated as whole months
        int d2HArvestMonths = Math.round(plantDictionary.getMinDAYS2HARVEST() / 29.0f);
        for (ClimateC climate : climateList) {
            validMonths2Sow[climate.getMonthInt() - 1] = climate.isValidMonth2Sow(plantDictionary);
            coldMonths[climate.getMonthInt() - 1] = climate.isTooColdMonth(plantDictionary);
        }
        // The harvest window is checked only for VEG or HERB kinds that need under 12 months; for
        // example, 75 days gives round(75 / 29 ≈ 2.59) = 3 months. Other plants keep the plain
        // sowing result.
        if (d2HArvestMonths < 12 && (plantDictionary.getPLANT_KIND().matches("VEG") || plantDictionary.getPLANT_KIND().matches("HERB"))) {
            Log.d(TAG, plantDictionary.getENUM_NAME() + " months2Harvest = " + d2HArvestMonths);
            for (int numberOfMonths = 0; numberOfMonths < 12; numberOfMonths++) {
                StringBuilder stringBuilder;
                if (Boolean.TRUE.equals(validMonths2Sow[numberOfMonths])) {
                    boolean canReachHarvest = true;
                    // A sowing month stays valid only if none of the next d2HArvestMonths months
                    // is too cold. The count starts at the sowing month and wraps past December
                    // via % 12, e.g. index 10 with 3 months checks 10, 11, 0. With 0 months the
                    // window is empty and the month stays valid. A month with no climate entry
                    // counts as too cold.
                    for (int i = numberOfMonths; i < numberOfMonths + d2HArvestMonths; i++) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append(plantDictionary.getENUM_NAME());
                        stringBuilder.append(" canReachHarvest month ");
                        int id = i % 12;
                        stringBuilder.append(id);
                        stringBuilder.append("=");
                        stringBuilder.append(Boolean.TRUE.equals(validMonths2Sow[id]) ? "Yes" : "No");
                        Log.d(TAG, stringBuilder.toString());
                        // The window includes the sowing month itself, which can drop it: a mean
                        // minimum of exactly 0, or a mean equal to the plant minimum, passes the
                        // sowing test yet counts as too cold.
                        if (!Boolean.FALSE.equals(coldMonths[id])) {
                            validMonths2Sow[numberOfMonths] = false;
                            canReachHarvest = false;
                            break;
                        }
                    }
                    validMonths2Sow[numberOfMonths] = canReachHarvest;
                }
            }
        }
        // Fills slots left null by missing months, which also keeps printValidMonths from unboxing
        // null.
        for (int numberOfMonths = 0; numberOfMonths < 12; numberOfMonths++) {
            if (validMonths2Sow[numberOfMonths] == null) {
                validMonths2Sow[numberOfMonths] = false;
            }
        }
        printValidMonths(validMonths2Sow);
        return validMonths2Sow;
    }

    /**
     * TEMPERATURE is read as "min-max", for example "10-25". A month is too cold when its mean
     * minimum is at or below 0 or its mean is at or below the plant minimum. A leading minus sign
     * or non-numeric text makes the parse throw.
     */
    private boolean isTooColdMonth(PlantDictionaryC plantDictionary) {
        String[] temperature = plantDictionary.getTEMPERATURE().split("-");
        int plantTempMin = Integer.parseInt(temperature[0]);
        if (Double.parseDouble(this.avg_min_temperature) <= 0.0d || plantTempMin >= Double.parseDouble(this.avg_temperature)) {
            return true;
        }
        return false;
    }

    /**
     * A month qualifies when the plant's light-hour need fits within the estimated daylight, the
     * mean temperature lies within the plant's range inclusive, and the mean minimum is not below
     * 0. For example, "10-25" with a mean of 18 and a mean minimum of 3 passes. The four logged
     * comparisons only trace values and do not decide the result.
     */
    private boolean isValidMonth2Sow(PlantDictionaryC plantDictionary) {
        boolean is2Sow = false;
        Log.d(TAG, "M" + this.month + " temperature min=" + Double.parseDouble(this.avg_min_temperature) + " avg=" + this.avg_temperature + " max =" + Double.parseDouble(this.avg_max_temperature));
        String[] temperature = plantDictionary.getTEMPERATURE().split("-");
        int plantTempMin = Integer.parseInt(temperature[0]);
        int plantTempMax = Integer.parseInt(temperature[1]);
        // A null latitude yields 0 daylight hours, so any plant needing more than 0 hours fails
        // here.
        double daylightHoursByClimateMonth = getDaylightHoursByClimateMonth(getLatitude());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("M");
        stringBuilder.append(this.month);
        stringBuilder.append(" isValidMonth2Sow: plant.getLightConditionHours()=");
        stringBuilder.append(plantDictionary.getLightConditionHours());
        stringBuilder.append(" daylightHours=");
        stringBuilder.append(daylightHoursByClimateMonth);
        Log.d(TAG, stringBuilder.toString());
        if (plantDictionary.getLightConditionHours() <= daylightHoursByClimateMonth) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("M");
            stringBuilder.append(this.month);
            stringBuilder.append(" isValidMonth2Sow: plantMinTemp");
            stringBuilder.append(plantTempMin);
            stringBuilder.append("<= avg_min_temperature=");
            stringBuilder.append(Double.parseDouble(this.avg_min_temperature));
            Log.d(TAG, stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("M");
            stringBuilder.append(this.month);
            stringBuilder.append(" isValidMonth2Sow: plantMaxTemp");
            stringBuilder.append(plantTempMax);
            stringBuilder.append(">= avg_min_temperature=");
            stringBuilder.append(Double.parseDouble(this.avg_min_temperature));
            Log.d(TAG, stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("M");
            stringBuilder.append(this.month);
            stringBuilder.append(" isValidMonth2Sow: plantMinTemp");
            stringBuilder.append(plantTempMin);
            stringBuilder.append(" <= avg_max_temperature=");
            stringBuilder.append(Double.parseDouble(this.avg_max_temperature));
            Log.d(TAG, stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append("M");
            stringBuilder.append(this.month);
            stringBuilder.append(" isValidMonth2Sow: plantMaxTemp");
            stringBuilder.append(plantTempMax);
            stringBuilder.append(" >= avg_max_temperature=");
            stringBuilder.append(Double.parseDouble(this.avg_max_temperature));
            Log.d(TAG, stringBuilder.toString());
            if ((plantTempMin <= Double.parseDouble(this.avg_temperature) && plantTempMax >= Double.parseDouble(this.avg_temperature)) && Double.parseDouble(this.avg_min_temperature) >= 0.0d) {
                is2Sow = true;
            }
        }
        return is2Sow;
    }

    /**
     * Logs a row of X or - under the month numbers. It unboxes every slot, so no entry may be null
     * when it is called.
     */
    private static void printValidMonths(Boolean[] validMonths) {
        String vMonthsIntervalLines = "";
        String vMonthsResLine = "";
        for (int mm = 0; mm < 12; mm++) {
            if (mm < 10) {
                vMonthsIntervalLines = vMonthsIntervalLines + " " + (mm + 1) + " ";
                vMonthsResLine = vMonthsResLine + " " + (validMonths[mm] ? "X " : "- ");
            } else {
                vMonthsIntervalLines = vMonthsIntervalLines + " " + (mm + 1) + " ";
                vMonthsResLine = vMonthsResLine + " " + (validMonths[mm] ? " X " : " - ");
            }
        }
        Log.d(TAG, "doesThePlantHasEnoughhDays2Grow: ");
        Log.d(TAG, vMonthsResLine);
        Log.d(TAG, vMonthsIntervalLines);
    }

    public String getAvg_max_temperature() {
        return this.avg_max_temperature;
    }

    public void setAvg_max_temperature(String avg_max_temperature) {
        this.avg_max_temperature = avg_max_temperature;
    }

    public String getAvg_min_temperature() {
        return this.avg_min_temperature;
    }

    public void setAvg_min_temperature(String avg_min_temperature) {
        this.avg_min_temperature = avg_min_temperature;
    }

    public String getAvg_precipitation() {
        return this.avg_precipitation;
    }

    public void setAvg_precipitation(String avg_precipitation) {
        this.avg_precipitation = avg_precipitation;
    }

    public String getAvg_temperature() {
        return this.avg_temperature;
    }

    public void setAvg_temperature(String avg_temperature) {
        this.avg_temperature = avg_temperature;
    }

    // Estimates day length in hours from the latitude and the sun's declination on the first day of the month.
    public double getDaylightHoursByClimateMonth(String latitude) {
        // A null latitude returns 0. When the cosine product is exactly 0, the method returns 99
        // instead of dividing by zero.
        if (latitude != null) {
            double lat = Double.parseDouble(latitude);
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            // The date moves to the 1st of this climate month in the current year, so from March
            // on the day of year shifts by one in leap years.
            cal.set(cal.get(Calendar.YEAR), Integer.parseInt(getMonth()) - 1, 1);
            // 1 January gives 1 - 186 = -185.
            double doy = cal.get(Calendar.DAY_OF_YEAR) - 186;
            double declination = Math.asin(Math.cos(Math.atan(Math.tan(doy * 0.0086) * 0.9671396d) * 2.0d + 0.2163108d) * 0.39795d);
            double latRadians = (lat * Math.PI) / 180.0d;
            if ((Math.cos(latRadians) * Math.cos(declination)) != 0.0d) {
                return 24.0d - ((7.639437268410976d * Math.acos((Math.sin(0.014543828656868747d) + (Math.sin(latRadians) * Math.sin(declination))) / (Math.cos(latRadians) * Math.cos(declination)))) * 1.0d);
            }
            return 99.0d;
        }
        return 0.0d;
    }

    /**
     * Builds the same key as the overload below, but from the given coordinates; month "3" with
     * lat 40.2 and lon -3.7 gives m3_40_5__-3_5.
     */
    public String getIndexName(Double lat, Double lon) {
        String LatRound = roundToHalf(lat).toString();
        String LonRound = roundToHalf(lon).toString();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("m");
        stringBuilder.append(getMonth());
        stringBuilder.append("_");
        stringBuilder.append(LatRound.replace(".", "_"));
        stringBuilder.append("__");
        stringBuilder.append(LonRound.replace(".", "_"));
        return stringBuilder.toString();
    }

    public String getIndexName() {
        // Parses the stored coordinates, so a null or non-numeric latitude or longitude throws.
        double latitude = Double.parseDouble(this.latitude);
        double longitude = Double.parseDouble(this.longitude);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("m");
        stringBuilder.append(getMonth());
        stringBuilder.append("_");
        stringBuilder.append(roundToHalf(latitude).toString().replace(".", "_"));
        stringBuilder.append("__");
        stringBuilder.append(roundToHalf(longitude).toString().replace(".", "_"));
        return stringBuilder.toString();
    }

    public String getLatitude() {
        return this.latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMonth() {
        return this.month;
    }

    public Integer getMonthInt() {
        // Throws NumberFormatException for a null or non-numeric month.
        return Integer.valueOf(this.month);
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String toString() {
        return "ClimateC{month='" + this.month + '\'' + ", latitude='" + this.latitude + '\'' + ", longitude='" + this.longitude + '\'' + ", avg_temperature='" + this.avg_temperature + '\'' + ", avg_min_temperature='" + this.avg_min_temperature + '\'' + ", avg_max_temperature='" + this.avg_max_temperature + '\'' + ", avg_precipitation='" + this.avg_precipitation + '\'' + '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.month);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.avg_temperature);
        dest.writeString(this.avg_min_temperature);
        dest.writeString(this.avg_max_temperature);
        dest.writeString(this.avg_precipitation);
    }

    /**
     * Doubles, rounds and halves the value to reach the nearest multiple of 0.5, then raises whole
     * numbers by 0.5, so every finite result ends in .5. For example, 2.2 gives 2.5, 2.8 gives 3.5
     * and 2.6 stays 2.5. Unboxing a null argument throws.
     */
    public Double roundToHalf(Double d) {
        double d2r = Math.round(d * 2.0d);
        d2r /= 2.0d;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("getIndexName->roundToHalf d: ");
        stringBuilder.append(d);
        Log.d(TAG, stringBuilder.toString());
        stringBuilder = new StringBuilder();
        stringBuilder.append("getIndexName->roundToHalf r: ");
        stringBuilder.append(d2r);
        Log.d(TAG, stringBuilder.toString());
        stringBuilder = new StringBuilder();
        stringBuilder.append("getIndexName->roundToHalf r%2=: ");
        stringBuilder.append(d2r % 2.0d);
        Log.d(TAG, stringBuilder.toString());
        if (d2r % 1.0d == 0.0d) {
            return d2r + 0.5d;
        }
        return d2r;
    }
}
