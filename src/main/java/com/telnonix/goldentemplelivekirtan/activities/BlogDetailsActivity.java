/*
 * Shows one blog post that arrives as JSON and offers a play/stop control for the kirtan stream
 * that it shares with MainActivity. onCreate decodes the "post" extra with Gson and fills the
 * title, HTML content, date, time, author and image views, then wires up the control. A tap either
 * stops the shared player or starts PlayAsyncTask, whose messages reach the handler that switches
 * the spinner, the icon and Global.isKirtanPlaying. onResume brings the spinner and icon back in
 * line with that shared player and flag, which other screens can change while this one is hidden.
 */
package com.telnonix.goldentemplelivekirtan.activities;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnonix.goldentemplelivekirtan.R;
import com.telnonix.goldentemplelivekirtan.global.Global;
import com.telnonix.goldentemplelivekirtan.model.Post;
import com.telnonix.goldentemplelivekirtan.utils.DateUtils;
import com.telnonix.goldentemplelivekirtan.utils.InternetConnection;
import com.telnonix.goldentemplelivekirtan.utils.MusicUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

public class BlogDetailsActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Copied from the decoded Post in onCreate; blogDate feeds both the date and the time views
     * through DateUtils.
     */
    String blogTitle;
    String blogContent;
    String blogDate;
    String blogImage;
    String author;
    String history;
    /**
     * Application context taken in onCreate; Glide and the missing-extra Toast use it rather than
     * the activity.
     */
    private Context context;
    public static MediaPlayer mediaPlayer;
    private RelativeLayout rltKirtanPlay;
    private ImageButton playButton;
    /**
     * Spinner shown while a stream start is pending; it starts hidden in onCreate.
     */
    ProgressBar progressBar;

    /**
     * Receives the result of PlayAsyncTask. With what 0, the control is re-enabled with the icon
     * that follows the player (pause while it plays) and the spinner is hidden. With what 1, the
     * control is disabled, shows the play icon and shows the spinner. Global.isKirtanPlaying stays
     * set while what 1 holds and is cleared by any other message. Returning false passes the
     * message on to the Handler's own handleMessage as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                Global.isKirtanPlaying = msg.what == 1;
                if(msg.what == 0) {
                    rltKirtanPlay.setEnabled(true);

                    playButton.setBackground(getResources().getDrawable(MainActivity.getMediaPlayer().isPlaying() ? R.drawable.icn_pause : R.drawable.icn_play));
                    progressBar.setVisibility(View.GONE);

                } else if(msg.what == 1) {
                    rltKirtanPlay.setEnabled(false);
                    playButton.setBackground(getResources().getDrawable(R.drawable.icn_play));

                    progressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_details);

        context = getApplicationContext();
        Bundle bundle = getIntent().getExtras();

        playButton = (ImageButton) findViewById(R.id.playButton);
        rltKirtanPlay = (RelativeLayout) findViewById(R.id.rltKirtanPlay);

        progressBar = (ProgressBar) findViewById(R.id.progressKirtan);
        progressBar.setVisibility(View.GONE);

        if(bundle != null) {
            // The extra is the string that BlogFragment's row click builds with Gson.toJson, so
            // both sides rely on the same Post fields; a missing extra leaves post null and the
            // try below skips the whole fill-in.
            String strBundle = bundle.getString("post");
            Gson gson = new Gson();
            Post post = gson.fromJson(strBundle, Post.class);

            TextView titleTextView = (TextView) findViewById(R.id.blogDetailsTitleTextView);
            TextView descTextView = (TextView) findViewById(R.id.blogDetailsContentTextView);
            TextView dateTextView = (TextView) findViewById(R.id.blogDetailsDateTextView);
            TextView timeTextView = (TextView) findViewById(R.id.blogDetailsTimeTextView);

            TextView txtAuthor = (TextView) findViewById(R.id.txtAuthor);
            TextView historyTextView = (TextView) findViewById(R.id.txtHistory);
            ImageView imageView = (ImageView) findViewById(R.id.blogDetailsImageView);

            // If any step fails, the rest of this block is skipped, including the toolbar setup. A
            // post without an author shows no author.
            try {
                blogTitle = post.getTitle();
                blogContent = post.getContent();
                blogDate = post.getDate();
                blogImage = post.getThumbnail();
                author = post.getAuthors() != null ? post.getAuthors().getName() : null;

                titleTextView.setText(blogTitle);
                // Post content is HTML, so it is rendered through Html.fromHtml rather than shown
                // as markup.
                descTextView.setText(Html.fromHtml(blogContent));
                dateTextView.setText(DateUtils.getDate(blogDate));
                timeTextView.setText(DateUtils.getTime(blogDate));

                txtAuthor.setText(author);

                Glide.with(context).load(post.getThumbnail()).fitCenter().placeholder(R.drawable.loading).error(R.drawable.no_preview).into(imageView);
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                ActionBar ab = getSupportActionBar();
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setTitle(post.getTitle());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Something went wrong, Go back and Try again later.", Toast.LENGTH_LONG).show();
        }

        // Registered even when the extra is missing, so the play control still works on an empty
        // screen.
        rltKirtanPlay.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Global.isKirtanPlaying stays true from a tap until a handler gets a message other than
        // 1, so a start begun here or on another screen still shows the spinner on return.
        if(Global.isKirtanPlaying) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        try {
            // The pause icon is shown only when a player exists and is playing; a null player
            // gives the play icon.
            if(MainActivity.getMediaPlayer() != null && MainActivity.getMediaPlayer().isPlaying()) {
                playButton.setBackground(getResources().getDrawable(R.drawable.icn_pause));
            } else {
                playButton.setBackground(getResources().getDrawable(R.drawable.icn_play));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen; the item is still passed to super.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if(v == rltKirtanPlay) {
            try {
                // Stop path: the icon switches to play at once and MusicUtils stops the shared
                // player; Global.isKirtanPlaying is left as it is.
                if(MainActivity.getMediaPlayer().isPlaying()) {
                    playButton.setBackground(getResources().getDrawable(R.drawable.icn_play));
                    MusicUtils.stopPlay(this, MainActivity.getMediaPlayer());
                } else {
                    if(InternetConnection.isNetworkAvailable(this)) {
                        // The flag and the disabled control are set before the task starts, so
                        // further taps are ignored until the handler re-enables the control on
                        // what 0; the handler is passed in so the task's messages reach it.
                        Global.isKirtanPlaying = true;
                        rltKirtanPlay.setEnabled(false);
                        Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
                        new PlayAsyncTask(this, handler, MainActivity.getMediaPlayer()).execute();

                    } else {
                        rltKirtanPlay.setEnabled(true);
                        Toast.makeText(this, "Please check internet connection.", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
