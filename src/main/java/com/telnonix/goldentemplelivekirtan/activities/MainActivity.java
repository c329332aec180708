package com.telnonix.goldentemplelivekirtan.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.telnonix.goldentemplelivekirtan.R;
import com.telnonix.goldentemplelivekirtan.fragments.BlogFragment;
import com.telnonix.goldentemplelivekirtan.global.Global;
import com.telnonix.goldentemplelivekirtan.utils.DateUtils;
import com.telnonix.goldentemplelivekirtan.utils.Preference;

/**
 * Holds the app's one MediaPlayer, which every play control uses, and shows the blog page.
 */
public class MainActivity extends AppCompatActivity {

    private static MediaPlayer mediaPlayer;
    private BlogFragment blogFragment;

    /**
     * Receives the result of the kirtan started for AlarmService; the blog page's icon follows.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Global.isKirtanPlaying = msg.what == 1;
            blogFragment.onPageChange(true);
            return false;
        }
    });

    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if(mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // BlogFragment reloads the feed only on the first start of a day; later starts read the
        // saved copy.
        String today = DateUtils.getCurrentDate();
        Preference.setIsPreloadImage(this, true);
        Preference.setIsLoadingNeed(this, !today.equals(Preference.getLoadingDate(this)));
        Preference.setLoadingDate(this, today);

        blogFragment = new BlogFragment(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, blogFragment).commit();

        if(Preference.isFromService(this)) {
            Preference.setPlayFromService(this, false);
            Global.isKirtanPlaying = true;
            new PlayAsyncTask(this, handler, mediaPlayer).execute();
        }
    }
}
