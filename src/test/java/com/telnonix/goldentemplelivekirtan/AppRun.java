package com.telnonix.goldentemplelivekirtan;

import android.view.View;
import android.widget.TextView;

import com.telnonix.goldentemplelivekirtan.activities.MainActivity;
import com.telnonix.goldentemplelivekirtan.activities.PlayAsyncTask;
import com.telnonix.goldentemplelivekirtan.parser.JSONParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as the launcher does and prints what the blog page shows; not part of the tests.
 * mvn test -Dtest=AppRun -Dfeed.url=http://127.0.0.1:PORT/api/get_posts/ [-Dstream.url=URL] [-Dstarts=N]
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        JSONParser.SITE_URL = System.getProperty("feed.url", JSONParser.SITE_URL);
        PlayAsyncTask.STREAM_URL = System.getProperty("stream.url", PlayAsyncTask.STREAM_URL);
        // the device would find the stream at that address
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayAsyncTask.STREAM_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        for(int start = 1; start <= Integer.getInteger("starts", 1); start++) {
            MainActivity main = KirtanAppTest.startApp(null);
            View error = main.findViewById(R.id.blogErrorTextView);
            System.out.println("Start " + start + ":\n" + (error.getVisibility() == View.VISIBLE ? ((TextView) error).getText() : KirtanAppTest.rows(main)));
        }
    }
}
