/*
 * Formats the current date and time as strings. It also reformats "yyyy-MM-dd HH:mm:ss"
 * timestamps, or turns them into relative phrases such as "5 minutes ago". Every method is static
 * and builds its own Calendar or SimpleDateFormat on each call, so no formatter object is shared
 * between calls.
 */
package com.telnonix.goldentemplelivekirtan.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Calendar.MONTH is zero-based, so one is added: a day in March gives month 3. No field is
     * zero-padded.
     */
    public static String getCurrentDate(){
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        return mDay+"/"+mMonth+"/"+mYear;
    }

    public static String getCurrentTime(){
        final Calendar c = Calendar.getInstance();
        int mMinute = c.get(Calendar.MINUTE);
        int mSecond = c.get(Calendar.SECOND);
        // Calendar.HOUR is the 12-hour field, so 15:04:09 gives "3:4:9", with no AM/PM marker and
        // no padding.
        int mHour = c.get(Calendar.HOUR);

        return mHour+":"+mMinute+":"+mSecond;
    }

    public static String getDate(String dateStr){
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("MMM dd,yyyy",Locale.ENGLISH);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
            // Parses with the input pattern, then formats: "2016-03-05 14:30:00" becomes "Mar
            // 05,2016"; bad or null input is logged and null is returned.
            return sdf1.format(sdf.parse(dateStr));
        }catch (Exception e){
            Log.e("TAG", "Date Exception "+dateStr+" : "+e.getLocalizedMessage());
            return null;
        }

    }

    public static String getTime(String dateStr){
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss",Locale.ENGLISH);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
            // "2016-03-05 14:30:00" becomes "14:30:00"; failures log and return null as in
            // getDate.
            return sdf1.format(sdf.parse(dateStr));
        }catch (Exception e){
            Log.e("TAG", "Date Exception "+dateStr+" : "+e.getLocalizedMessage());
            return null;
        }
    }

    public static String getNiceTime(String dateStr){

        // This pattern uses the default locale, unlike getDate and getTime, which fix English.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long recorded_time = 0;
        try {
            Date date = sdf.parse(dateStr);
            recorded_time = date.getTime();
        } catch (ParseException e) {
            // After a ParseException recorded_time stays 0, so the phrase measures from the epoch
            // start.
            e.printStackTrace();
        }
        long now = new Date().getTime();
        // The minimum resolution is seconds, so very recent times are phrased in seconds rather
        // than minutes.
        return android.text.format.DateUtils.getRelativeTimeSpanString(recorded_time, now, android.text.format.DateUtils.SECOND_IN_MILLIS).toString();
    }
    /**
     * time is milliseconds since the epoch, the same kind of value the string overload derives.
     */
    public static String getNiceTime(long time){

       long now = new Date().getTime();
        return android.text.format.DateUtils.getRelativeTimeSpanString(time, now, android.text.format.DateUtils.SECOND_IN_MILLIS).toString();
    }
}
