/*
 * A started, unbound service compares the current hour and minute with the alarm time saved in
 * Preference. When they match, it opens the splash screen with an isFromService extra. It then
 * sets a saved started flag, which blocks further launches until something clears it. The service
 * keeps no state of its own between calls.
 */
package com.telnonix.goldentemplelivekirtan.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.telnonix.goldentemplelivekirtan.activities.SplashScreenActivity;
import com.telnonix.goldentemplelivekirtan.utils.Preference;

import java.util.Calendar;

public class AlarmService extends Service{
    public AlarmService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

       // Opens the splash screen once when the saved alarm time matches the current time
       try {
           Calendar c = Calendar.getInstance();
           int mMinute = c.get(Calendar.MINUTE);
           int mHour = c.get(Calendar.HOUR_OF_DAY);
           // Neither part is zero-padded, so 7:05 gives "7:5"; the saved alarm time must be
           // written in this same form to match.
           String currentTime = mHour+":"+mMinute;
           String settedTime = Preference.getAlarmTime(getApplicationContext());
           if(settedTime!=null && settedTime.equalsIgnoreCase(currentTime) && !Preference.isStartedService(getApplicationContext())){
               Intent i = new Intent(getApplicationContext(), SplashScreenActivity.class);
               i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               Bundle bundle = new Bundle();
               bundle.putBoolean("isFromService",true);
               i.putExtras(bundle);
               getApplicationContext().startActivity(i);
               // The flag is set only after startActivity succeeds; if it throws, the flag stays
               // unset and a later start in the same minute tries again.
               Preference.setStartedService(getApplicationContext(),true);
           }
       }catch (Exception e){
           e.printStackTrace();
       }
        // The return value is the superclass default start mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
