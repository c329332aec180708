package com.telnonix.goldentemplelivekirtan.activities;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.telnonix.goldentemplelivekirtan.R;

/**
 * Prepares the live kirtan stream on the given player and starts it. The handler gets what 1
 * while the stream is awaited and what 0 once the start is over, whether or not it played.
 */
public class PlayAsyncTask extends AsyncTask<Void, Void, Boolean> {
    public static String STREAM_URL = "http://kirtan-stream.example/live";

    private Context context;
    private Handler handler;
    private MediaPlayer mediaPlayer;

    public PlayAsyncTask(Context context, Handler handler, MediaPlayer mediaPlayer) {
        this.context = context;
        this.handler = handler;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        handler.sendEmptyMessage(1);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // reset() also brings a player back from an earlier failed start.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(STREAM_URL);
            mediaPlayer.prepare();
            mediaPlayer.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isPlaying) {
        super.onPostExecute(isPlaying);
        if(!isPlaying) {
            Toast.makeText(context, R.string.kirtan_not_played, Toast.LENGTH_LONG).show();
        }
        handler.sendEmptyMessage(0);
    }
}
