/*
 * Writes the feed's JSON text to one fixed file in app-private storage and reads the whole file
 * back as a single UTF-8 string. Saving replaces any earlier copy, and a failed save is only
 * logged. A failed read, which includes a file that was never written, returns null.
 */
package com.telnonix.goldentemplelivekirtan.parser;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the last feed in the app's private storage for the offline list.
 */
public class MyJSON {
    private static final String FILE_NAME = "blog.json";

    public static void saveJSON(Context context, String json) {
        try {
            // MODE_PRIVATE truncates instead of appending, so only the latest saved feed is kept.
            FileOutputStream outputStream = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            outputStream.write(json.getBytes("UTF-8"));
            outputStream.close();
        } catch (IOException e) {
            Log.e("TAG", "Error in saving JSON : " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns null when nothing has been saved.
     */
    public static String readJSON(Context context) {
        try {
            FileInputStream inputStream = context.openFileInput(FILE_NAME);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, which is an IOException, so it also
            // ends here.
            Log.e("TAG", "Error in reading JSON : " + e.getLocalizedMessage());
            return null;
        }
    }
}
