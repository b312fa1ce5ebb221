/*
 * Holds one repeating garden reminder as seventeen string slots indexed by PlantNotificationField
 * ordinal, and derives its schedule from them. Times are kept as epoch-millisecond strings. The
 * repeat is the pair PERIOD_NAME_POS and REPEAT_PERIOD_VALUE, which getRepeatDays,
 * getRepeatPeriodMillis and getMillisUntilAlarm turn into day or millisecond counts.
 * getMillisUntilAlarm builds on getEffectiveStartDate, sets the configured hour and weekday, and
 * rolls forward one period when that moment has passed. setIsEnabled reads UNTIL_DATE, so set that
 * first; the text helpers read app resources through a Context.
 */
package com.ixvarex.garden.stock;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixvarex.garden.R;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class NotificationC implements Parcelable {

    String[] values = new String[fieldCount];

    public String tag = "NotificationC";

    /**
     * Ordinals are the slot indexes; period position 0 counts in days, 1 in weeks, 2 in 28-day
     * blocks and 3 in 364-day blocks in getRepeatDays and getMillisUntilAlarm.
     */
    public enum PlantNotificationField {
        ID,
        NAME,
        PERIOD_NAME_POS, // period position from 0 - 3
        REPEAT_PERIOD_VALUE, // rep period acts as weight to above position value
        NOTIFICATION_DAY, // in case of week will hold day choosen
        NOTIFICATION_HOUR, // hour for notification to be display
        USER_NOTE,
        USER_ACTION,
        IS_ENABLED,
        PLANT_NAME,
        NEXT_ALARM_DATE,  // existing next alarm
        START_ALARM_DATE,
        UNTIL_DATE,
        PLANT_ID,
        WAITING4USER_REFILL, // to check if notif is waiting for user to refill
        ITEM1,
        ITEM2;
    }
    public static final int fieldCount = PlantNotificationField.values().length;


    String storeField(PlantNotificationField field, String value) {
        values[field.ordinal()] = value;
        return value;
    }

    public void setId(String id) {
        storeField(PlantNotificationField.ID,id);
    }

    public void setIsEnabled(String value) {
        // An empty until date means no end, so the value is stored as given; otherwise the until
        // date is parsed as epoch millis and, once it lies before now, "F" is stored whatever was
        // passed, for example until 1000 gives "F".
        if( getUntilDate().matches("")){
            storeField(PlantNotificationField.IS_ENABLED, value);
        }else{
            Calendar dateNow =  Calendar.getInstance();
            if( Long.parseLong(getUntilDate()) < dateNow.getTimeInMillis()){
                storeField(PlantNotificationField.IS_ENABLED, "F");
            }else{
                storeField(PlantNotificationField.IS_ENABLED, value);
            }
        }
    }

    public void setWaiting4UserRefill(String value) {
        Log.v(tag, "setIsWaiting4UserRefill "+value);
        storeField(PlantNotificationField.WAITING4USER_REFILL, value);
    }

    public void setItem1(String mWateringById) {
        storeField(PlantNotificationField.ITEM1, mWateringById);
    }

    public void setNextAlarmDate(String time) {
        storeField(PlantNotificationField.NEXT_ALARM_DATE,time);
    }


    String readField(PlantNotificationField field) {
        return values[field.ordinal()];
    }

    public void setNotificationDay(String day) {
        storeField(PlantNotificationField.NOTIFICATION_DAY, day);
    }

    public void setNotificationHour(String hour) {
        storeField(PlantNotificationField.NOTIFICATION_HOUR, hour);
    }

    public void setPeriodNamePos(String s) {
        storeField(PlantNotificationField.PERIOD_NAME_POS,s);
    }

    public Long getMillisUntilAlarm() {
        Log.i(tag, "getFixTime2RepeatPoint:");
        // NOTIFICATION_HOUR must be hours and minutes split by a colon, for example "07:30" gives
        // hour 7 and minute 30; a value without a colon throws.
        Integer hour = Integer.parseInt(getNotificationHour().split(":")[0]);
        Integer min = Integer.parseInt(getNotificationHour().split(":")[1]);

        Calendar alarmDate = Calendar.getInstance();
        // The base day comes from getEffectiveStartDate, which gives the stored start date while
        // it is still ahead, otherwise the current time.
        Boolean isFixePointByUser = !getEffectiveStartDate().matches("");

        if (isFixePointByUser) {
            alarmDate.setTimeInMillis(Long.parseLong(getEffectiveStartDate()));
            Log.i(tag, "start date=>" + alarmDate.getTime().toString());
        } else {
            alarmDate.setTimeInMillis(System.currentTimeMillis());
        }
        // Only hour, minute and second are overwritten, so the date of the base day is kept, for
        // example a base of some Monday at 15:12 with "07:30" becomes that Monday at 07:30:00.
        alarmDate.set(Calendar.HOUR_OF_DAY, hour);
        alarmDate.set(Calendar.MINUTE, min);
        alarmDate.set(Calendar.SECOND, 0);

        if (getPeriodNamePos().matches("1") || getPeriodNamePos().matches("2")) {
            Log.i(tag, "getNotificationDay() =>" + getNotificationDay2() + "1");
            Integer dayNum = Integer.parseInt(getNotificationDay2());
            // NOTIFICATION_DAY counts from 0 and Calendar numbers Sunday as 1, so day 0 becomes
            // Sunday and day 6 Saturday; the date moves within its calendar week, which can land
            // before the start date.
            alarmDate.set(Calendar.DAY_OF_WEEK, dayNum + 1);
            boolean isFurtherToStartDate = Long.parseLong(getEffectiveStartDate()) > alarmDate.getTimeInMillis();
            // chosen weekday lies before the start date, move on by one week
            if (isFurtherToStartDate)
                alarmDate.setTimeInMillis(alarmDate.getTimeInMillis() + (TimeUnit.HOURS.toMillis(24) * 7));
        }

        Date alarmTime = alarmDate.getTime();
        Calendar dateNow =  Calendar.getInstance();
        dateNow.setTimeInMillis(System.currentTimeMillis());
        dateNow.set( Calendar.SECOND , 0);


        Log.i(tag, "alarmDate =>" + alarmDate.getTime().toLocaleString());
        Log.i(tag, "currentDate =>" + dateNow.getTime().toLocaleString());

        // When the built moment is still ahead of now, with seconds zeroed on both, it is used
        // after adding value times 28 days for position 2 or, without a fixed start, value times
        // 364 days for position 3.
        if (dateNow.getTimeInMillis() < alarmTime.getTime()) {

            Log.i(tag, "1 Alarm time =>" + alarmTime.toString());

            if (getPeriodNamePos().matches("2")) {
                alarmDate.add(Calendar.HOUR, Integer.parseInt(getRepeatPeriodValue())*24*28);
            }
            if (getPeriodNamePos().matches("3") && !isFixePointByUser) {
                alarmDate.add(Calendar.HOUR, 364 * Integer.parseInt(getRepeatPeriodValue()) * 24);
            }
            alarmTime = alarmDate.getTime();
            Log.i(tag, "1 Alarm time =>" + alarmTime.toLocaleString());
            return alarmTime.getTime() - dateNow.getTimeInMillis();
        }

        // The time has already passed, so one whole period is added: value days, 7*value days,
        // 28*value days or 364*value days by position.
        if (getPeriodNamePos().matches("0"))
            alarmDate.add(Calendar.HOUR, 24 * Integer.parseInt(getRepeatPeriodValue()));

        if (getPeriodNamePos().matches("1")) {
            alarmDate.add(Calendar.HOUR, 7 * 24 * Integer.parseInt(getRepeatPeriodValue()));
        }
        if (getPeriodNamePos().matches("2")) {
            alarmDate.add(Calendar.HOUR, 28 * 24 * Integer.parseInt(getRepeatPeriodValue()));
        }
        if (getPeriodNamePos().matches("3")) {
            alarmDate.add(Calendar.HOUR, 364 * Integer.parseInt(getRepeatPeriodValue()) * 24);
        }

        alarmTime = alarmDate.getTime();

        Log.i(tag, "2 Alarm time =>" + alarmTime.toLocaleString());

        // Example: position 0, value 2, hour 08:00 and a current time of 09:00 give today at
        // 08:00, which has passed, so 48 hours are added and about 47 hours, 169,200,000 ms, is
        // returned.
        return alarmTime.getTime() - dateNow.getTimeInMillis();
    }



    public void setPlantId(String plantId) {
        storeField(PlantNotificationField.PLANT_ID,plantId);
    }

    public String getId() {
        return readField(PlantNotificationField.ID);
    }

    public void setPlantName(String plantName) {
        storeField(PlantNotificationField.PLANT_NAME,plantName);
    }

    public String getName() {
        return readField(PlantNotificationField.NAME);
    }

    public void setRepeatPeriodValue(String s) {
        storeField(PlantNotificationField.REPEAT_PERIOD_VALUE,s);
    }


    public String getIsEnabled() {
        return readField(PlantNotificationField.IS_ENABLED);
    }

    public String getIsActive() {
        return readField(PlantNotificationField.IS_ENABLED);
    }

    public void setStartAlarmDate(String t) {
        storeField(PlantNotificationField.START_ALARM_DATE,t);
    }

    public String getStartAlarmDate() {
        return readField(PlantNotificationField.START_ALARM_DATE);
    }

    public String getWaiting4UserRefill() {
        return readField(PlantNotificationField.WAITING4USER_REFILL);
    }

    public String getIsWaiting4UserRefill() {
        return readField(PlantNotificationField.WAITING4USER_REFILL);
    }

    /**
     * A trace only: the status is logged, not stored, as no field holds it.
     */
    public void setStatus(String status) {
        Log.v(tag, "setStatus " + status);
    }

    public void setUntilDate(String s) {
        storeField(PlantNotificationField.UNTIL_DATE,s);
    }

    public String getItem1() {
        String item1 = readField(PlantNotificationField.ITEM1);
        // An empty ITEM1 reads as "0"; any other text is returned as stored.
        if(item1.matches(""))
            return String.valueOf(0);
        else
            return item1;
    }

    public String getItem2() {
        return readField(PlantNotificationField.ITEM2);
    }

    public void setUserAction(String text) {
        storeField(PlantNotificationField.USER_ACTION, text);
    }

    public void setUserNote(String text) {
        storeField(PlantNotificationField.USER_NOTE, text);
    }

    public String getNextAlarmDate2() {
        return readField(PlantNotificationField.NEXT_ALARM_DATE) ;
    }

    public String getNextAlarmDate() {
        return readField(PlantNotificationField.NEXT_ALARM_DATE) ;
    }

    public String getNotificationDay2() {
        return readField(PlantNotificationField.NOTIFICATION_DAY) ;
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
        public NotificationC createFromParcel(Parcel in) {
            return new NotificationC(in);
        }

        public NotificationC[] newArray(int size) {
            return new NotificationC[size];
        }
    };


    // build object back up from Parcel
    public NotificationC(Parcel in) {
        values = new String[fieldCount];
        String[] fields = new String[fieldCount];
        // The array passed in is pre-sized to fieldCount and filled in place, so the parcel must
        // carry exactly seventeen strings.
        in.readStringArray(fields);
        values = fields;
         
    }

    public String getEffectiveStartDate() {
        // Starts from now and switches to the stored start only when that start is still in the
        // future: a start one hour ahead is returned as is, while an empty or past start yields
        // the current millis.
        String now = String.valueOf(System.currentTimeMillis());
        String start = readField(PlantNotificationField.START_ALARM_DATE);
        String next = readField(PlantNotificationField.NEXT_ALARM_DATE);
        Boolean hasNext = false;
        if(next!=null && !next.matches(""))   hasNext =true;
        if(start!=null && !start.matches("")){
            if (Long.parseLong(start) > System.currentTimeMillis()) now = start;
            else  now = String.valueOf(System.currentTimeMillis());
        }
        // A result later than the stored next alarm is only logged; the returned value stays the
        // same.
        if(hasNext && Long.parseLong(now) > Long.parseLong(next))  Log.d(tag,"**** ERRROR cant reach alarm ****");
        return now; // sure in millis
    }

    public String getUntilDate() {
        return readField(PlantNotificationField.UNTIL_DATE); // string in millis
    }

    public String getUserAction() {
        return readField(PlantNotificationField.USER_ACTION);
    }

    public String getActionName() {
        return readField(PlantNotificationField.USER_ACTION);
    }

    public String getUserNote() {
        return readField(PlantNotificationField.USER_NOTE);
    }

    public void clear() {
        for(int i=0;i<fieldCount;i++) {
            values[i] = "";
        }
    }

    public void logAll(String str){
        String allString = "\n"+str+"\n";
        for (int i=0;i<fieldCount;i++){
            String val  = readField(PlantNotificationField.values()[i]);
            String name  = PlantNotificationField.values()[i].name();
            allString += "\n"+name+"="+val;
            // Each field also goes to the debug log on its own line as it is visited.
            Log.d(tag,"\n"+name+"="+val);
        }
        Calendar c = Calendar.getInstance();

        // The next alarm and the effective start are also logged as local dates; the next-alarm
        // slot must be empty or numeric for the parse to succeed.
        if(!getNextAlarmDate2().matches("")){
            c.setTimeInMillis(Long.parseLong(getNextAlarmDate2()));
            Log.d(tag,str+" ID="+getId()+" getNextAlarmDate()="+c.getTime().toLocaleString());
        }
        if(!getEffectiveStartDate().matches("")){
            c.setTimeInMillis(Long.parseLong(getEffectiveStartDate()));
            Log.d(tag,str+" ID="+getId()+" getStartAlarmDate()="+c.getTime().toLocaleString());
        }

    }

    public String getRepeatPeriodLabel(Context context) {
        // An empty repeat value falls back to the first singular label; otherwise a value above 1
        // picks the plural array and 1 or less the singular one, indexed by PERIOD_NAME_POS, so
        // "3" with position "1" returns plural entry 1.
        if (!getRepeatPeriodValue().matches("")) {

            if (Integer.parseInt(getRepeatPeriodValue()) > 1) {
                return context.getResources().getStringArray(R.array.repeated_times_plural)[Integer.parseInt(getPeriodNamePos())];
            } else {
                return context.getResources().getStringArray(R.array.repeated_times_single)[Integer.parseInt(getPeriodNamePos())];
            }
        }else{
            Log.e(tag, "getRepeatPeriodValue is empty --> \"\" " );
            return context.getResources().getStringArray(R.array.repeated_times_single)[0];
        }

    }

    public String getPeriodNamePos() {
        return readField(PlantNotificationField.PERIOD_NAME_POS);
    }

    public String getPlantId() {
        return readField(PlantNotificationField.PLANT_ID);
    }

    public String getPlantName() {
        return readField(PlantNotificationField.PLANT_NAME);
    }

    public Integer getRepeatDays() {
        Integer days = 1;
        // Stays 1 when the position is none of "0" to "3"; otherwise the value is multiplied by 1,
        // 7, 28 or 364, so position 1 with value 2 gives 14 days.
        if (getPeriodNamePos().matches("0")) days = Integer.parseInt(getRepeatPeriodValue());
        if (getPeriodNamePos().matches("1")) days = Integer.parseInt(getRepeatPeriodValue()) * 7;
        if (getPeriodNamePos().matches("2")) days = Integer.parseInt(getRepeatPeriodValue()) * 28;
        if (getPeriodNamePos().matches("3")) days = Integer.parseInt(getRepeatPeriodValue()) * 364;
        return days;
    }

    /**
     * XP for carrying out the action: one point per day of the repeat period, so a rarer task
     * earns more.
     */
    public Integer getScore() {
        return getRepeatDays();
    }
    public Long getRepeatPeriodMillis() {

        // Stays 0 when the position is none of "0" to "3"; position 1 with value 2 gives 2 ×
        // 86,400,000 × 7 = 1,209,600,000 ms, position 2 counts 28 days per unit and position 3
        // counts 365.
        Long mills = Long.valueOf(0);
        String multiPos = getPeriodNamePos();
        if( multiPos.matches("0") ){
            mills = Long.parseLong(getRepeatPeriodValue()) * TimeUnit.HOURS.toMillis(24);
        }
        if( multiPos.matches("1") ){
            mills =  Long.parseLong(getRepeatPeriodValue()) * TimeUnit.HOURS.toMillis(24)*7;
        }
        if( multiPos.matches("2") ){
            mills = Long.parseLong(getRepeatPeriodValue()) * TimeUnit.HOURS.toMillis(24)*7*4;
        }
        if( multiPos.matches("3") ){
            mills = Long.parseLong(getRepeatPeriodValue()) * TimeUnit.HOURS.toMillis(24)*365;
        }
        return mills;
    }

    public Long getPeriodInMiliSec() {
        return getRepeatPeriodMillis();
    }

    public String getRepeatPeriodValue() {
        return readField(PlantNotificationField.REPEAT_PERIOD_VALUE) ;
    }

    public String buildTitle(Context context) {
        // Without a plant name the bracket holds only the action, as in [Water]; with one it reads
        // [Rose - Water], and the user note follows on the next line.
        if (getPlantName().matches("")) {
            return context.getString(R.string.HappyGardenning)+" ["+getUserAction() + "]\n" + getUserNote();
        } else {
            return context.getString(R.string.HappyGardenning)+" ["+getPlantName()+" - " + getUserAction() + "]\n" + getUserNote();
        }
    }

    public String describeRepeat(Context context){
        String repeat = "";
        // Joins the action, the localized every, the count, its period label, the localized at
        // text and the stored hour, giving for example Water every 2 weeks at 08:00, subject to
        // the resource strings.
        repeat = getUserAction() + " "+ context.getString(R.string.every) +" " +
                getRepeatPeriodValue() +
                " " + getRepeatPeriodLabel( context ) +
                context.getString(R.string.at) +
                getNotificationHour();
        return repeat;
    }

    public String getNotificationHour() {
        return readField(PlantNotificationField.NOTIFICATION_HOUR);
    }

    // construct from array of string fields
    public NotificationC(String[] values) {
        // Keeps the caller's array reference; it needs at least seventeen entries.
        this.values = values;
    }

    public NotificationC() {
        // Blanks every slot, so a new instance has an empty until date and setIsEnabled stores
        // values without parsing it.
        clear();
    }
}
