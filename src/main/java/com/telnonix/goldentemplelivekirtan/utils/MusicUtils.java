package com.telnonix.goldentemplelivekirtan.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class MusicUtils {

    /**
     * Stops the stream; PlayAsyncTask resets the player before it starts it again.
     */
    public static void stopPlay(Context context, MediaPlayer mediaPlayer) {
        mediaPlayer.stop();
    }
}
