/*
 * Wraps one private SharedPreferences file with typed getters and setters for app flags and
 * strings: preload flags, a hukamnama image path, loading and alarm date and time, and service
 * flags. Each setter opens its own editor and commits synchronously, so the value is written when
 * the call returns. A getter returns false or null for a key that was never written. AlarmService
 * reads the alarm time and the started flag from here and writes the started flag back.
 */
package com.telnonix.goldentemplelivekirtan.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
    /**
     * Every getter and setter opens the file by this name; renaming it leaves values saved under
     * the old name unread.
     */
    public static String PREFERENCE_NAME = "GoldenTemple";

    /**
     * The key strings are what is stored on disk; changing any of them makes values already saved
     * under the old key unreachable.
     */
    public static String KEY_PRELOAD_BLOG = "isPreloadBlog";
    public static String KEY_PRELOAD_IMAGE = "isPreloadImage";
    public static String HUKAMNAMA_IMAGE_FILE_PATH = "humkamnamaImageFilePath";
    public static String LOADING_DATE = "loadingDate";
    public static String ISLOADING_NEEDED = "isLoadingNeeded";
    public static String ALARM_DATE = "alamDate";
    public static String ALARM_TIME = "alarmTime";
    public static String IS_FROM_SERVICE = "isFromService";
    public static String IS_ALARM_SET = "isAlarmSetted";
    /**
     * AlarmService sets this flag after opening the splash screen, and it blocks further launches
     * while true.
     */
    public static String STARTED_SERVICE = "started";
    public static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getSharedPrefForEdit(Context context) {
        // Each call creates a new Editor, so each setter below writes and commits only its own
        // key.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_APPEND).edit();
    }

    public static boolean isPreloadBlog(Context context){
       // The contains check gives the same result as the default argument alone: a missing key
       // yields false either way.
       return  getSharedPref(context).contains(KEY_PRELOAD_BLOG) ? getSharedPref(context).getBoolean(KEY_PRELOAD_BLOG,false) : false;
    }

    public static void setIsPreloadBlog(Context context,boolean isRequired) {
        getSharedPrefForEdit(context).putBoolean(KEY_PRELOAD_BLOG,isRequired).commit();
    }

    public static void setIsPreloadImage(Context context,boolean isRequired) {
        getSharedPrefForEdit(context).putBoolean(KEY_PRELOAD_IMAGE,isRequired).commit();
    }

    public static boolean isPreloadImage(Context context){
        return  getSharedPref(context).contains(KEY_PRELOAD_IMAGE) ? getSharedPref(context).getBoolean(KEY_PRELOAD_IMAGE,false) : false;
    }

    public static void setAlarm(Context context,boolean isRequired) {
        getSharedPrefForEdit(context).putBoolean(IS_ALARM_SET,isRequired).commit();
    }

    public static boolean isAlarmSetted(Context context){
        return  getSharedPref(context).contains(IS_ALARM_SET) ? getSharedPref(context).getBoolean(IS_ALARM_SET,false) : false;
    }
    public static void setHukamnamaImagePath(Context context, String filePath) {
        getSharedPrefForEdit(context).putString(HUKAMNAMA_IMAGE_FILE_PATH,filePath).commit();
    }

    public static String getHukamnamaImageFilePath(Context context){
        // Null when no path has been saved.
        return  getSharedPref(context).contains(HUKAMNAMA_IMAGE_FILE_PATH) ? getSharedPref(context).getString(HUKAMNAMA_IMAGE_FILE_PATH,null) : null;
    }

    public static void setLoadingDate(Context context, String date) {
        getSharedPrefForEdit(context).putString(LOADING_DATE,date).commit();
    }

    public static String getLoadingDate(Context context){
        // Null until a loading date has been saved.
        return  getSharedPref(context).contains(LOADING_DATE) ? getSharedPref(context).getString(LOADING_DATE,null) : null;
    }

    public static void setIsLoadingNeed(Context context, boolean isNeeded) {
        getSharedPrefForEdit(context).putBoolean(ISLOADING_NEEDED,isNeeded).commit();
    }

    public static boolean isLoadingNeeded(Context context){
        return  getSharedPref(context).contains(ISLOADING_NEEDED) ? getSharedPref(context).getBoolean(ISLOADING_NEEDED,false) : false;
    }

    public static void setAlarmDate(Context context, String date) {
        getSharedPrefForEdit(context).putString(ALARM_DATE,date).commit();
    }

    /**
     * AlarmService compares this string with the current time written as hour:minute without
     * padding, such as "7:5".
     */
    public static void setAlarmTime(Context context, String time) {
        getSharedPrefForEdit(context).putString(ALARM_TIME,time).commit();
    }

    public static String getAlarmDate(Context context){
        return  getSharedPref(context).contains(ALARM_DATE) ? getSharedPref(context).getString(ALARM_DATE,null) : null;
    }
    public static String getAlarmTime(Context context){
        return  getSharedPref(context).contains(ALARM_TIME) ? getSharedPref(context).getString(ALARM_TIME,null) : null;
    }

    /**
     * The preference key has the same text as the extra AlarmService puts on its intent, but this
     * stores a separate saved value, not that extra.
     */
    public static void setPlayFromService(Context context, boolean isFromService) {
        getSharedPrefForEdit(context).putBoolean(IS_FROM_SERVICE,isFromService).commit();
    }

    public static boolean isFromService(Context context){
        return  getSharedPref(context).contains(IS_FROM_SERVICE) ? getSharedPref(context).getBoolean(IS_FROM_SERVICE,false) : false;
    }

    public static void setStartedService(Context context, boolean isStarted) {
        getSharedPrefForEdit(context).putBoolean(STARTED_SERVICE,isStarted).commit();
    }

    /**
     * AlarmService checks this before launching; once it is true, a matching alarm time no longer
     * opens the splash screen.
     */
    public static boolean isStartedService(Context context){
        return  getSharedPref(context).contains(STARTED_SERVICE) ? getSharedPref(context).getBoolean(STARTED_SERVICE,false) : false;
    }
}
