/*
 * Lists blog posts in a RecyclerView and carries the same kirtan play/stop control as the post
 * detail screen. onCreateView picks the source: when a network is present, image preloading is on
 * and Preference says a reload is due, a background task fetches the posts with JSONParser, saves
 * an "ok" response through MyJSON and parses it; in every other case readOffLineBlog parses the
 * saved copy. Both paths parse into a private list off the main thread and add it to the shared
 * posts list in onPostExecute. Tapping a row opens BlogDetailsActivity with that post as JSON, and
 * the menu offers the system volume panel.
 */
package com.telnonix.goldentemplelivekirtan.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnonix.goldentemplelivekirtan.R;
import com.telnonix.goldentemplelivekirtan.activities.BlogDetailsActivity;
import com.telnonix.goldentemplelivekirtan.activities.MainActivity;
import com.telnonix.goldentemplelivekirtan.activities.PlayAsyncTask;
import com.telnonix.goldentemplelivekirtan.global.Global;
import com.telnonix.goldentemplelivekirtan.model.Post;
import com.telnonix.goldentemplelivekirtan.parser.JSONParser;
import com.telnonix.goldentemplelivekirtan.parser.MyJSON;
import com.telnonix.goldentemplelivekirtan.utils.DateUtils;
import com.telnonix.goldentemplelivekirtan.utils.FragementChanged;
import com.telnonix.goldentemplelivekirtan.utils.InternetConnection;
import com.telnonix.goldentemplelivekirtan.utils.MusicUtils;
import com.telnonix.goldentemplelivekirtan.utils.Preference;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogFragment extends Fragment implements View.OnClickListener, FragementChanged {

    private PostAdapter postAdapter;
    private Context context;
    private TextView textView;
    private ArrayList<Post> posts;
    private ProgressBar progressBar;
    private ProgressBar progressKirtan;
    private ImageButton playButton;
    private RelativeLayout rltKirtanPlay;
    /**
     * Null when the no-argument constructor was used; starting playback then does nothing, and
     * onResume and onPageChange always show the play icon.
     */
    private MainActivity mainActivity;

    /**
     * Same message protocol as BlogDetailsActivity's handler: what 1 keeps the control disabled
     * with the play icon and spinner; what 0 re-enables it and leaves the icon choice to
     * onPageChange(true), which reads the shared player. Global.isKirtanPlaying is true only while
     * what is 1.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                Global.isKirtanPlaying = msg.what == 1;
                if(msg.what == 0) {
                    rltKirtanPlay.setEnabled(true);

                    onPageChange(true);
                    progressKirtan.setVisibility(View.GONE);

                } else if(msg.what == 1) {
                    rltKirtanPlay.setEnabled(false);
                    playButton.setBackground(getActivity().getResources().getDrawable(R.drawable.icn_play));

                    progressKirtan.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    /**
     * Kept for the framework, which recreates fragments through a no-argument constructor; such an
     * instance has no mainActivity.
     */
    public BlogFragment() {
    }

    /**
     * The lint check is suppressed because this constructor takes an argument. The hosting
     * MainActivity is kept for the play control's Toast, PlayAsyncTask and MusicUtils calls.
     */
    @SuppressLint("ValidFragment")
    public BlogFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Pause icon only when there is a host activity and the shared player exists and is
            // playing; every other case, including an exception, leaves or sets the play icon.
            if(mainActivity != null && MainActivity.getMediaPlayer() != null && MainActivity.getMediaPlayer().isPlaying()) {
                playButton.setBackground(getResources().getDrawable(R.drawable.icn_pause));
            } else {
                playButton.setBackground(getResources().getDrawable(R.drawable.icn_play));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog, container, false);

        try {

            // Application context used below for the network check, the preferences, the saved
            // JSON and Glide.
            context = getActivity().getApplicationContext();
            // The adapter holds this same list instance, so rows appear by filling posts on the main
            // thread and then calling notifyDataSetChanged.
            posts = new ArrayList<Post>();

            progressKirtan = (ProgressBar) view.findViewById(R.id.progressKirtan);
            // INVISIBLE keeps the spinner's space in the layout, unlike GONE.
            progressKirtan.setVisibility(View.INVISIBLE);

            playButton = (ImageButton) view.findViewById(R.id.playButton);
            rltKirtanPlay = (RelativeLayout) view.findViewById(R.id.rltKirtanPlay);
            rltKirtanPlay.setOnClickListener(this);
            // onClick acts only when v is rltKirtanPlay, so a click delivered to playButton itself
            // does nothing there.
            playButton.setOnClickListener(this);

            progressBar = (ProgressBar) view.findViewById(R.id.blogProgressBar);
            textView = (TextView) view.findViewById(R.id.blogErrorTextView);
            RecyclerView recList = (RecyclerView) view.findViewById(R.id.blogList);
            // Row changes do not change the RecyclerView's own size, which lets it skip a full
            // relayout on updates.
            recList.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(context);
            llm.setOrientation(LinearLayoutManager.VERTICAL);

            recList.setLayoutManager(llm);
            postAdapter = new PostAdapter(getActivity(), posts);
            recList.setAdapter(postAdapter);

            // Example of the choice: online with preload on and loading needed fetches from the
            // network; online with either preference off reads the saved copy; offline shows a
            // Toast and then reads the saved copy.
            if(InternetConnection.isNetworkAvailable(context)) {

                if(Preference.isPreloadImage(context)) {
                    if(Preference.isLoadingNeeded(context)) {
                        new AsyncTask<Void, Integer, Void>() {
                            // Each task has its own list; nothing touches it after onPostExecute
                            // copies it into posts.
                            private ArrayList<Post> loaded = new ArrayList<Post>();

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // A null response skips parsing, so loaded stays empty and
                                // onPostExecute shows the error text.
                                JSONObject jsonObject = JSONParser.getPost();

                                if(jsonObject != null) {
                                    try {
                                        // A response without a "status" key throws JSONException,
                                        // which is logged below and also leaves loaded empty.
                                        if(jsonObject.getString("status").equals("ok")) {
                                            // Only a response whose status is "ok" replaces the
                                            // offline copy.
                                            MyJSON.saveJSON(context, jsonObject.toString());
                                            JSONArray jsonArray = jsonObject.getJSONArray("posts");
                                            // loaded is filled on the worker thread and moved into
                                            // posts in onPostExecute, on the main thread.
                                            parseObject(jsonArray, loaded);
                                        }
                                    } catch (org.json.JSONException e) {
                                        Log.i("TAG", "Error 1 : " + e.getLocalizedMessage());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                try {
                                    // Runs on the main thread. An empty result, such as a failed
                                    // fetch, a status other than "ok" or a parse error on the
                                    // first element, shows the error text instead of refreshing
                                    // the list.
                                    posts.addAll(loaded);
                                    Log.i("TAG", "Size : " + posts.size());
                                    progressBar.setVisibility(View.GONE);
                                    if(posts.size() > 0) {
                                        postAdapter.notifyDataSetChanged();
                                    }

                                    else {
                                        textView.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.execute();
                    } else {
                        readOffLineBlog();
                    }
                } else {
                    readOffLineBlog();
                }
            } else {
                Toast.makeText(context, "Please check internet connection.", Toast.LENGTH_LONG).show();
                readOffLineBlog();
            }
            // Inside the try, so if an earlier step throws, the fragment offers no volume menu.
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Loads the copy saved by MyJSON.saveJSON on a worker thread, with the same status check,
     * parsing and handoff to posts as the network task; it runs whenever the network task does
     * not.
     */
    private void readOffLineBlog() {
        new AsyncTask<Void, Integer, Void>() {
            private ArrayList<Post> loaded = new ArrayList<Post>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    // Saved text that is not valid JSON throws JSONException, which is logged
                    // below, so loaded stays empty and the error text appears.
                    JSONObject jsonObject = new JSONObject(MyJSON.readJSON(context));
                    if(jsonObject != null) {
                        if(jsonObject.getString("status").equals("ok")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("posts");
                            parseObject(jsonArray, loaded);
                        }
                    }
                } catch (org.json.JSONException e) {
                    Log.i("TAG", "Error 1 : " + e.getLocalizedMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    posts.addAll(loaded);
                    Log.i("TAG", "Size : " + posts.size());
                    progressBar.setVisibility(View.GONE);
                    if(posts.size() > 0) {
                        postAdapter.notifyDataSetChanged();
                    }

                    else {
                        textView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Converts each array element to a Post with Gson and appends it to the list passed in, which
     * is the task's loaded list and not the field of the same name. A JSONException stops at that
     * element and keeps the posts already added: with five elements and a bad fourth, three posts
     * are kept. Other exceptions from Gson go to the caller's catch with the same partial result.
     */
    private void parseObject(JSONArray jsonArray, ArrayList<Post> posts) {
        int length = jsonArray.length();
        if(length > 0) {
            for(int index = 0; index < length; index++) {
                try {
                    JSONObject jObject = jsonArray.getJSONObject(index);
                    Gson gson = new Gson();

                    Post post = gson.fromJson(jObject.toString(), Post.class);
                    Log.e("TAG", "JSON : " + post.getTitle());

                    posts.add(post);
                } catch (JSONException e) {
                    Log.e("TAG", "Error in JSON : " + e.getLocalizedMessage());
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Mirrors BlogDetailsActivity.onClick but uses mainActivity as the context; setting
        // Global.isKirtanPlaying here also makes BlogDetailsActivity.onResume show its spinner
        // while the start is pending.
        if(v == rltKirtanPlay) {
            try {
                if(MainActivity.getMediaPlayer().isPlaying()) {
                    playButton.setBackground(getActivity().getResources().getDrawable(R.drawable.icn_play));
                    MusicUtils.stopPlay(mainActivity, MainActivity.getMediaPlayer());
                } else {
                    if(mainActivity != null) {
                        if(InternetConnection.isNetworkAvailable(mainActivity)) {
                            rltKirtanPlay.setEnabled(false);
                            Toast.makeText(mainActivity, "Please wait...", Toast.LENGTH_SHORT).show();
                            Global.isKirtanPlaying = true;
                            new PlayAsyncTask(mainActivity, handler, MainActivity.getMediaPlayer()).execute();

                        } else {
                            rltKirtanPlay.setEnabled(true);
                            Toast.makeText(mainActivity, "Please check internet connection.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * FragementChanged callback; a true call reads the shared player again to choose the icon, and
     * a false call leaves it untouched.
     */
    @Override
    public void onPageChange(boolean isSelected) {

        if (isSelected) {
            try {
                if(mainActivity != null && MainActivity.getMediaPlayer() != null && MainActivity.getMediaPlayer().isPlaying()) {
                    playButton.setBackground(getActivity().getResources().getDrawable(R.drawable.icn_pause));
                } else {
                    playButton.setBackground(getActivity().getResources().getDrawable(R.drawable.icn_play));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the fragment's posts list itself, so getItemCount reflects whatever onPostExecute has
     * added.
     */
    private class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {

        private List<Post> postItemList;
        private Context mContext;

        public PostAdapter(Context context, List<Post> postItemList) {
            this.postItemList = postItemList;
            this.mContext = context;
        }

        @Override
        public int getItemCount() {
            return this.postItemList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_blog_sub_layout, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder postItemViewHolder, int i) {
            try {
                Post post = postItemList.get(i);
                postItemViewHolder.titleTextView.setText(post.getTitle());
                // Only the excerpt is shown here, rendered as HTML; the full content appears on
                // the details screen.
                postItemViewHolder.descTextView.setText(Html.fromHtml(post.getExcerpt()));
                postItemViewHolder.dateTextView.setText(DateUtils.getDate(post.getDate()));

                // Loads through the fragment's application context field, not mContext.
                Glide.with(context).load(post.getThumbnail()).fitCenter().placeholder(R.drawable.loading).error(R.drawable.no_preview).into(postItemViewHolder.imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            protected ImageView imageView;
            protected TextView titleTextView;
            protected TextView descTextView;
            protected TextView dateTextView;

            public ViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.blogImageView);
                this.titleTextView = (TextView) view.findViewById(R.id.blogTitleTextView);
                this.descTextView = (TextView) view.findViewById(R.id.blogDescriptionTextView);
                this.dateTextView = (TextView) view.findViewById(R.id.blogDateTextView);

                // The whole row is clickable, not just the image or the title.
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                try {
                    // If the row is no longer bound, getAdapterPosition returns -1 and get throws,
                    // which the catch absorbs, so no screen opens.
                    Post post = postItemList.get(getAdapterPosition());
                    Intent intent = new Intent(mContext, BlogDetailsActivity.class);
                    // The "post" key and the Gson form match what BlogDetailsActivity.onCreate
                    // reads back.
                    intent.putExtra("post", new Gson().toJson(post));

                    // PostAdapter is an inner class, so this is the fragment's startActivity.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_volume, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_menu_volume:
                try {
                    AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                    // Sets the music stream to its current level, so a level of 7 stays 7; the
                    // only effect is that FLAG_SHOW_UI brings up the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Returns true for every item, including ones this switch does not handle, so they are not
        // passed on.
        return true;
    }
}
