/*
 * Fetches a JSON object from a fixed URL with OkHttp in one blocking call and returns it, or null
 * when the request, reading the body or parsing fails.
 */
package com.telnonix.goldentemplelivekirtan.parser;

import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    public static final String TAG = "TAG";
    /**
     * The field is not final, so callers can point getPost at another address before calling it.
     */
    public static String SITE_URL = "http://blog-host.example/api/get_posts/";
    public static JSONObject getPost() {
        JSONObject jObj = null;
        try {
            OkHttpClient client=new OkHttpClient();
            Request request=new Request.Builder().url(SITE_URL).build();
            // execute() blocks the calling thread; on the Android main thread the network call is
            // refused, the general catch prints it, and null is returned.
            Response response=client.newCall(request).execute();
            jObj=new JSONObject(response.body().string());
        } catch (JSONException  | IOException e) {
            // Appending an empty string turns a null message into the text "null".
            Log.e(TAG, e.getLocalizedMessage()+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObj;
    }
}
