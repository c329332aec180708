/*
 * On any broadcast it receives, shows a short toast and opens the splash screen as a new task; any
 * exception is printed and swallowed.
 */
package com.telnonix.goldentemplelivekirtan.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.telnonix.goldentemplelivekirtan.activities.SplashScreenActivity;

public class AlarmReceiver extends BroadcastReceiver {

    public static MediaPlayer mediaPlayer;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Toast.makeText(context,"Please wait,Kirtan will play soon.",Toast.LENGTH_SHORT).show();

            Intent i = new Intent(context,SplashScreenActivity.class);
            // A receiver's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
