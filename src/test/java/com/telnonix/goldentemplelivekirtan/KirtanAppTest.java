/*
 * Drives the app through Robolectric the way Android would start it: the splash is built first,
 * then MainActivity is built from the intent the splash started, and the test waits until the blog
 * page's progress bar is gone. Before each test, a local FeedServer serves stubs/posts.json on a
 * free port and the app's feed address is pointed at it. The live stream address is also
 * registered with ShadowMediaPlayer so it can be prepared, and the shared playing flag is cleared.
 * The startApp and rows helpers are package-visible statics, and AppRun calls them too.
 */
package com.telnonix.goldentemplelivekirtan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnonix.goldentemplelivekirtan.activities.BlogDetailsActivity;
import com.telnonix.goldentemplelivekirtan.activities.MainActivity;
import com.telnonix.goldentemplelivekirtan.activities.PlayAsyncTask;
import com.telnonix.goldentemplelivekirtan.activities.SplashScreenActivity;
import com.telnonix.goldentemplelivekirtan.fragments.BlogFragment;
import com.telnonix.goldentemplelivekirtan.global.Global;
import com.telnonix.goldentemplelivekirtan.parser.JSONParser;
import com.telnonix.goldentemplelivekirtan.parser.MyJSON;
import com.telnonix.goldentemplelivekirtan.reciever.AlarmReceiver;
import com.telnonix.goldentemplelivekirtan.service.AlarmService;
import com.telnonix.goldentemplelivekirtan.utils.DateUtils;
import com.telnonix.goldentemplelivekirtan.utils.MusicUtils;
import com.telnonix.goldentemplelivekirtan.utils.Preference;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

import stubs.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Each job of the app, started as Android starts it: the launcher, then what it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class KirtanAppTest {

    /**
     * Robolectric's application; preferences, the saved feed file, toasts and system services are
     * all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private FeedServer feedServer;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and getUrl reports the port it actually got.
        feedServer = new FeedServer(0, new String(Files.readAllBytes(Paths.get("stubs/posts.json")), StandardCharsets.UTF_8));
        JSONParser.SITE_URL = feedServer.getUrl();
        PlayAsyncTask.STREAM_URL = "http://localhost/live";
        // ShadowMediaPlayer prepares only data sources that have registered media info; here that
        // is 60000 ms of duration with 0 ms of preparation delay. The play control test swaps in
        // an unregistered URL so that prepare fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayAsyncTask.STREAM_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The flag is static and outlives each test, so every waitFor on it starts from false.
        Global.isKirtanPlaying = false;
    }

    @After
    public void tearDown() {
        feedServer.stop();
        // MainActivity keeps its player in a static field and onCreate creates one only while that
        // field is null, so playback left running by a test is stopped here.
        if(MainActivity.getMediaPlayer() != null && MainActivity.getMediaPlayer().isPlaying()) {
            MusicUtils.stopPlay(app, MainActivity.getMediaPlayer());
        }
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about 5 seconds, while background threads work;
     * each round idles the main looper so posted handler messages and onPostExecute calls run. The
     * final assert fails the test if the condition never came true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for(int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A null intent is a plain launcher start; passing AlarmService's intent makes the splash
     * store its isFromService extra. Returning only after the progress bar is gone means the feed
     * load has finished, whether or not it succeeded.
     */
    static MainActivity startApp(Intent launch) throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        View list = main.findViewById(R.id.blogProgressBar);
        waitFor(() -> list.getVisibility() == View.GONE);
        return main;
    }

    static String rows(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.blogList);
        list.measure(0, 0);
        // A RecyclerView that has not been laid out has no child rows; the 480 by 4000 px layout
        // gives enough room to create both rows of the feed.
        list.layout(0, 0, 480, 4000);
        StringBuilder shown = new StringBuilder();
        for(int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.append(((TextView) row.findViewById(R.id.blogTitleTextView)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.blogDescriptionTextView)).getText().toString().trim()).append('|')
                    .append(((TextView) row.findViewById(R.id.blogDateTextView)).getText()).append('\n');
            // Each row must also have an image set, and the row count is checked indirectly: an
            // empty list returns "".
            assertTrue(((ImageView) row.findViewById(R.id.blogImageView)).getDrawable() != null);
        }
        return shown.toString();
    }

    /**
     * The feed's two posts in the order FeedServer serves them, with the newer date first.
     */
    private static final String ROWS = "Evening Rehras Sahib|The evening prayer.|Dec 02,2026\n"
            + "Morning Asa Di Var|Kirtan at dawn.|Dec 01,2026\n";

    /**
     * Gives the resource id the button's background was created from, which lets a test tell the
     * play icon from the pause icon.
     */
    private static int icon(ImageButton button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    /**
     * With no active network, InternetConnection.isNetworkAvailable returns false.
     */
    private void setOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void launcherOpensMainActivityWithPlayerAndBlogPage() throws Exception {
        MainActivity main = startApp(null);
        assertTrue(MainActivity.getMediaPlayer() != null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BlogFragment);
    }

    @Test
    public void firstStartOfTheDayFetchesAndSavesTheFeedLaterStartsReadTheSavedCopy() throws Exception {
        // With fresh preferences, the saved loading date does not match today, so the first start
        // downloads the feed and saves it.
        assertEquals(ROWS, rows(startApp(null)));
        assertTrue(MyJSON.readJSON(app).contains("\"status\":\"ok\""));
        assertEquals(DateUtils.getCurrentDate(), Preference.getLoadingDate(app));

        // With the server gone, a second start on the same day still shows both rows and raises no
        // toast, so they came from the saved copy.
        feedServer.stop();
        assertEquals(ROWS, rows(startApp(null)));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void rowsReachTheListOnlyOnTheMainThread() throws Exception {
        // Background AsyncTask work stays queued until runAll. Right after runAll the adapter is
        // still empty, and the rows appear only once the main looper idles.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // the first start downloads the feed, the second reads the saved copy
        for(int start = 1; start <= 2; start++) {
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            background.runAll();
            assertEquals(0, ((RecyclerView) main.findViewById(R.id.blogList)).getAdapter().getItemCount());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ROWS, rows(main));
        }
    }

    @Test
    public void offlineTheSavedCopyShowsWithTheToast() throws Exception {
        // An online start first, so that a saved copy exists before going offline.
        startApp(null);
        setOffline();
        MainActivity main = startApp(null);
        assertEquals(ROWS, rows(main));
        assertEquals("Please check internet connection.", ShadowToast.getTextOfLatestToast());

        // the page as the system recreates it, with no MainActivity handed in
        ShadowToast.reset();
        // commitNow runs the new fragment's lifecycle at once, so its progress bar can be awaited
        // straight after.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new BlogFragment()).commitNow();
        waitFor(() -> main.findViewById(R.id.blogProgressBar).getVisibility() == View.GONE);
        assertEquals(ROWS, rows(main));
        assertEquals("Please check internet connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingUsableSavedShowsTheErrorText() throws Exception {
        setOffline();
        MainActivity main = startApp(null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.blogErrorTextView).getVisibility());

        // The saved feed has a post, but its status is not "ok", so the list stays empty and the
        // error text shows.
        MyJSON.saveJSON(app, "{\"status\":\"error\",\"posts\":[{\"title\":\"Hidden\"}]}");
        main = startApp(null);
        assertEquals("", rows(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.blogErrorTextView).getVisibility());
    }

    /**
     * rows() lays the list out so that child 1, the second post in ROWS, exists to be clicked. The
     * post screen is built from the intent that the click started.
     */
    private BlogDetailsActivity openSecondPost() throws InterruptedException {
        MainActivity main = startApp(null);
        rows(main);
        ((RecyclerView) main.findViewById(R.id.blogList)).getChildAt(1).performClick();
        return Robolectric.buildActivity(BlogDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void rowTapOpensThePostScreenWithItsFields() throws Exception {
        BlogDetailsActivity details = openSecondPost();
        assertEquals("Morning Asa Di Var", text(details, R.id.blogDetailsTitleTextView));
        assertEquals("Kirtan of Asa Di Var at dawn.", text(details, R.id.blogDetailsContentTextView).trim());
        assertEquals("Dec 01,2026", text(details, R.id.blogDetailsDateTextView));
        // The time part of the post's date field, shown on its own.
        assertEquals("05:30:00", text(details, R.id.blogDetailsTimeTextView));
        assertEquals("Sevadar", text(details, R.id.txtAuthor));
        assertEquals("Morning Asa Di Var", details.getSupportActionBar().getTitle());

        // The action bar's home item finishes the post screen.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }

    @Test
    public void postScreenWithoutExtrasShowsItsToast() {
        BlogDetailsActivity details = Robolectric.buildActivity(BlogDetailsActivity.class).setup().get();
        assertEquals("Something went wrong, Go back and Try again later.", ShadowToast.getTextOfLatestToast());
        // With no extras, the screen shows its toast but stays open.
        assertFalse(details.isFinishing());
    }

    private static String text(BlogDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * After a tap, the start is awaited: PlayAsyncTask's message 1 sets Global.isKirtanPlaying
     * through MainActivity's handler, and message 0, sent once prepare and start have succeeded or
     * failed, clears it.
     */
    private static void tapAndWait(View control) throws InterruptedException {
        control.performClick();
        waitFor(() -> !Global.isKirtanPlaying);
    }

    /**
     * Besides the player's state, the control must show the matching icon, hide its spinner and be
     * enabled again.
     */
    private static void assertPlaying(boolean playing, View screen) {
        assertEquals(playing, MainActivity.getMediaPlayer().isPlaying());
        assertEquals(playing ? R.drawable.icn_pause : R.drawable.icn_play, icon((ImageButton) screen.findViewById(R.id.playButton)));
        assertTrue(screen.findViewById(R.id.progressKirtan).getVisibility() != View.VISIBLE);
        assertTrue(screen.findViewById(R.id.rltKirtanPlay).isEnabled());
    }

    @Test
    public void blogPagePlayControlStartsStopsAndStartsAgain() throws Exception {
        View page = startApp(null).findViewById(R.id.container);
        View control = page.findViewById(R.id.rltKirtanPlay);
        // The third tap checks that a start still works after a stop: PlayAsyncTask resets the
        // stopped player before it sets the data source again.
        tapAndWait(control);
        assertPlaying(true, page);
        tapAndWait(control);
        assertPlaying(false, page);
        tapAndWait(control);
        assertPlaying(true, page);
    }

    @Test
    public void postScreenPlayControlStartsAndStops() throws Exception {
        View screen = openSecondPost().getWindow().getDecorView();
        View control = screen.findViewById(R.id.rltKirtanPlay);
        tapAndWait(control);
        assertPlaying(true, screen);
        tapAndWait(control);
        assertPlaying(false, screen);
    }

    @Test
    public void playControlOfflineOrWithNoStreamOnlyTellsSo() throws Exception {
        View page = startApp(null).findViewById(R.id.container);
        // No media info is registered for this URL, so prepare throws, doInBackground returns
        // false and the not-played toast shows.
        PlayAsyncTask.STREAM_URL = "http://localhost/none";
        tapAndWait(page.findViewById(R.id.rltKirtanPlay));
        assertEquals(app.getString(R.string.kirtan_not_played), ShadowToast.getTextOfLatestToast());
        assertPlaying(false, page);

        // Offline, the tap only shows the connection toast, and the player stays stopped.
        setOffline();
        tapAndWait(page.findViewById(R.id.rltKirtanPlay));
        assertEquals("Please check internet connection.", ShadowToast.getTextOfLatestToast());
        assertPlaying(false, page);
    }

    @Test
    public void volumeItemIsHandledAndKeepsTheVolume() throws Exception {
        MainActivity main = startApp(null);
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set to 5 first, so the test can show that handling the item does not
        // change the level.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.item_menu_volume).isVisible());
        assertTrue(shadowOf(main).clickMenuItem(R.id.item_menu_volume));
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void alarmBroadcastTellsAndOpensTheSplash() {
        // The receiver starts the splash from an application context, which is why the started
        // intent must carry FLAG_ACTIVITY_NEW_TASK.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please wait,Kirtan will play soon.", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void alarmServiceOpensTheAppOnceAtTheAlarmTimeAndTheKirtanPlays() throws Exception {
        // Waits while the seconds are past 57, so the minute does not change between reading the
        // clock and the service's checks.
        while(Calendar.getInstance().get(Calendar.SECOND) > 57) {
            Thread.sleep(100);
        }
        Calendar c = Calendar.getInstance();
        // For example, at 10:15 this sets "10:16", which does not match the current minute, so
        // nothing is started.
        Preference.setAlarmTime(app, c.get(Calendar.HOUR_OF_DAY) + ":" + (c.get(Calendar.MINUTE) + 1) % 60);
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());

        Preference.setAlarmTime(app, c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
        // A matching time starts the splash with the isFromService extra and records that the
        // service has started.
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 2);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("isFromService", false));
        assertTrue(Preference.isStartedService(app));
        // A further run in the same minute starts nothing, because the started flag is already
        // set.
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 3);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Launching with that intent makes MainActivity run PlayAsyncTask, so the flag turns true
        // and then false once the stream has started.
        View page = startApp(started).findViewById(R.id.container);
        waitFor(() -> !Global.isKirtanPlaying);
        assertPlaying(true, page);
    }

    @Test
    public void dateHelpersKeepTheirFormats() {
        // A "yyyy-MM-dd HH:mm:ss" string gives an "MMM dd,yyyy" date and an "HH:mm:ss" time; any
        // other format gives null, and so does null.
        assertEquals("Dec 01,2026", DateUtils.getDate("2026-12-01 05:30:00"));
        assertEquals("05:30:00", DateUtils.getTime("2026-12-01 05:30:00"));
        assertNull(DateUtils.getDate("01/12/2026"));
        assertNull(DateUtils.getTime(null));

        // A time an hour back is read as "1 hour ago", whether it is given as millis or as a
        // formatted string.
        long hourAgo = System.currentTimeMillis() - 3600000;
        assertEquals("1 hour ago", DateUtils.getNiceTime(hourAgo));
        assertEquals("1 hour ago", DateUtils.getNiceTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(hourAgo))));

        Calendar c = Calendar.getInstance();
        // getCurrentDate gives day/month/year without padding, with the month counted from 1.
        // getCurrentTime gives a 12-hour clock with hours 0 to 11, and its minutes and seconds are
        // not padded.
        assertEquals(c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR), DateUtils.getCurrentDate());
        assertTrue(DateUtils.getCurrentTime().matches("([0-9]|1[01]):[0-9]{1,2}:[0-9]{1,2}"));
    }
}
