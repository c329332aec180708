package com.telnonix.goldentemplelivekirtan.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class MusicUtils {

    /**
     * Stops the stream and resets the player, so that PlayAsyncTask can start it again.
     */
    public static void stopPlay(Context context, MediaPlayer mediaPlayer) {
        mediaPlayer.stop();
        mediaPlayer.reset();
    }
}
