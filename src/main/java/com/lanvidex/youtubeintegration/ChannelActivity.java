/*
 * Shows a filtered list of videos from one YouTube channel, fetched from the YouTube Data API
 * search endpoint through Volley, and opens VideoActivity when a row is tapped. onCreate installs
 * a logging crash handler, connects the list adapter and a banner ad, shows a blocking progress
 * dialog and requests the newest page. showVideo handles every page request: its response callback
 * clears the adapter, stores the next and previous page tokens for the two buttons, and adds only
 * the video items that pass the filter. The buttons and the callbacks share the page tokens, the
 * dialog and the adapter, all held in fields.
 */
package com.lanvidex.youtubeintegration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelActivity extends AppCompatActivity{
    ListView lvVideo;
    String TAG = "ChannelActivity";
    layout_conector layout_conector ;
    data_provider data_provider;
    ProgressDialog loading = null;
    Button newbtn,oldvdbtn;
    /**
     * Holds the nextPageToken of the last loaded page. Because results are ordered by date, the
     * older-videos button sends it to fetch older videos. It stays empty until a page with that
     * token arrives.
     */
    String OLD_PAGE_TOKEN = "";
    /**
     * Holds the prevPageToken of the last loaded page, which the newer-videos button sends to step
     * back toward the newest videos.
     */
    String NEW_PAGE_TOKEN = "";
    String searchName;
    AdView adView;
    RequestQueue requestQueue;
    // the system's handler, which ends the process
    static final Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        // This replaces the default handler for every thread: it logs the message, then crashes.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // The tag includes frame 2 of the current thread's stack. The empty-string prefix
                // turns a null message into the text "null" instead of failing.
                Log.e("Error"+Thread.currentThread().getStackTrace()[2],""+e.getLocalizedMessage());
                // crash was captured when the class was initialized, before this handler was
                // installed. It therefore holds the earlier default handler and not this one, so
                // this handler does not call itself.
                crash.uncaughtException(t, e);
            }
        });

        lvVideo = findViewById(R.id.videoList);
        layout_conector = new layout_conector(this,R.layout.videolist);
        lvVideo.setAdapter(layout_conector);

        //Banner Ad
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.e(TAG," onAdLoaded");
                // The banner stays hidden for 10000 ms after it loads and is then made visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adView.setVisibility(View.VISIBLE);
                    }
                }, 10000);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                // i is the ad load error code; the banner's visibility is not changed on failure.
                Log.e(TAG," Errorcode"+i);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        // The queue must exist before showVideo runs, because every request is added to it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // The dialog is created before the first request so the response and error callbacks find
        // a non-null loading to dismiss. Clicking a page button later does not show it again.
        prograssbar();
        // The first request has no pageToken, so it returns the newest page of up to 50 results
        // ordered by date.
        showVideo("https://www.googleapis.com/youtube/v3/search?part=snippet&channelId=UCkAGrHCLFmlK3H2kd6isipg&order=date&maxResults=50&&key=YOUR_API_KEY");
        oldvdbtn = findViewById(R.id.button);
        newbtn = findViewById(R.id.button2);

        // Volley delivers responses on the main thread, so the first callback runs only after
        // onCreate returns, by which time these button fields are set.
        oldvdbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideo("https://www.googleapis.com/youtube/v3/search?part=snippet&channelId=UCkAGrHCLFmlK3H2kd6isipg&order=date&maxResults=50&pageToken="+
                        OLD_PAGE_TOKEN+"&key=YOUR_API_KEY");
            }
        });

        newbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideo("https://www.googleapis.com/youtube/v3/search?part=snippet&channelId=UCkAGrHCLFmlK3H2kd6isipg&order=date&maxResults=50&pageToken="+
                        NEW_PAGE_TOKEN+"&key=YOUR_API_KEY");

            }
        });

    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void prograssbar()
    {
        loading = new ProgressDialog(this);
        // Not cancelable, so the user waits until a response is parsed or fails.
        loading.setCancelable(false);
        loading.setMessage("Please waite...");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();
    }

    /**
     * Queues a GET for url and returns nothing; all results go to the shared fields and the
     * adapter. On success the list is rebuilt from the page; on failure the dialog is dismissed
     * and a toast is shown.
     */
    private void showVideo(final String url){


                StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObjectResponse = new JSONObject(response);
                            JSONArray jsonArrayResponse = jsonObjectResponse.getJSONArray("items");
                            // The old page is cleared once a page arrives, so a failed request keeps it.
                            layout_conector.clear();
                            layout_conector.notifyDataSetChanged();

                            // The token is detected by searching the raw response text. A page
                            // without nextPageToken is the last one, so the older-videos button is
                            // disabled.
                            if (response.contains("nextPageToken")) {
                                if (!oldvdbtn.isEnabled()) {
                                    oldvdbtn.setEnabled(true);
                                }
                                OLD_PAGE_TOKEN = jsonObjectResponse.getString("nextPageToken");
                            } else {
                                loading.dismiss();
                                lvVideo.setVisibility(View.VISIBLE);
                                oldvdbtn.setEnabled(false);
                            }
                            // A page without prevPageToken is the first one, so the newer-videos
                            // button is disabled.
                            if (response.contains("prevPageToken")) {
                                if (!newbtn.isEnabled()) {
                                    newbtn.setEnabled(true);
                                }
                                NEW_PAGE_TOKEN = jsonObjectResponse.getString("prevPageToken");
                            } else {
                                newbtn.setEnabled(false);

                            }
                            // Parsing json array response
                            // loop through each json object
                            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                               JSONObject jsonObject = jsonArrayResponse.getJSONObject(i);
                                JSONObject rootid = jsonObject.getJSONObject("id");
                                // getJSONObject throws JSONException when a key is missing. That
                                // ends parsing of this page at the catch below, and the cleared
                                // list keeps only the rows added so far.
                                JSONObject rootObject = jsonObject.getJSONObject("snippet");

                                JSONObject rootObjectThumbnails = rootObject.getJSONObject("thumbnails");
                                JSONObject rootObjectThumbnailsMedium = rootObjectThumbnails.getJSONObject("medium");
                                // Entries whose id holds no videoId are skipped.
                                if (jsonObject.getJSONObject("id").toString().contains("videoId")) {
                                        String title = rootObject.getString("title");
                                        // only non-live videos whose title mentions "Bean" or "bean"
                                        if (!rootObject.getString("title").contains("Live")
                                                && title.contains("Bean") || !rootObject.getString("title")
                                                .contains("Live") && title.contains("bean")) {
                                            // Because && binds tighter than ||, the test above
                                            // reads (no "Live" and "Bean") or (no "Live" and
                                            // "bean"). So "Green bean soup" passes, while "Live
                                            // Bean show" fails, and "BEAN" fails because contains
                                            // is case-sensitive.
                                            String vdid = rootid.getString("videoId");
                                            Log.e(TAG, " New Video Id"+vdid);

                                            String description = rootObject.getString("description");
                                            String thumb_url = rootObjectThumbnailsMedium.getString("url");
                                            // Each kept video becomes one row: the title prefixed
                                            // with "Episode : ", its description, the medium
                                            // thumbnail URL and the video id.
                                            data_provider = new data_provider("Episode : "+title,description, thumb_url,rootid.getString("videoId"));
                                            layout_conector.add(data_provider);
                                            lvVideo.setAdapter(layout_conector);
                                            // The same kind of listener is set again for each kept
                                            // item, and the last one set serves every row.
                                            lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    try {
                                                        // getChildAt counts only the rows on screen, so the
                                                        // adapter position is shifted by the first visible
                                                        // position. For example, tapping position 12 while
                                                        // row 10 is at the top reads child 2.
                                                        View v1 = lvVideo.getChildAt(position - lvVideo.getFirstVisiblePosition());
                                                        TextView videoId = v1.findViewById(R.id.video_descriptio);
                                                        Intent i = new Intent(ChannelActivity.this,VideoActivity.class);
                                                        // The text of the row's video_descriptio view is
                                                        // passed to VideoActivity as the "videoId" extra.
                                                        i.putExtra("videoId",videoId.getText().toString());
                                                        v1.getContext().startActivity(i);
                                                    }catch (Exception e){
                                                        // Any failure here, such as a null child view, is
                                                        // only logged, and no screen opens.
                                                        Log.e("error",""+e);
                                                    }
                                                }
                                            });
                                        }
                                    }
                            }
                            // The list is shown and the dialog dismissed only after every item on
                            // the page has been processed.
                            lvVideo.setVisibility(View.VISIBLE);
                            loading.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // The current list stays as it was; the user only sees the toast.
                        loading.dismiss();
                        Toast.makeText(ChannelActivity.this, "The videos could not be loaded", Toast.LENGTH_LONG).show();
                    }
                });
                // Waits 30000 ms for a response and retries zero times, so a single timeout goes
                // straight to the error listener.
                request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(request);


    }


}
