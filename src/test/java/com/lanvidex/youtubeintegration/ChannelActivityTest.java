/*
 * Drives ChannelActivity under Robolectric against search results written to target/search.json
 * before any test. It checks the list, paging buttons, loading dialog, error toast, row taps into
 * VideoActivity and banner timing. await lets work on other threads finish and runs what that work
 * posts to the paused main looper.
 */
package com.lanvidex.youtubeintegration;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {
    /**
     * JUnit creates a new instance for each test, so every test starts from an activity that has
     * been created, started and resumed.
     */
    ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
    static Throwable crashed;

    /**
     * The channel's results, oldest first: "Bean 0", "bean 1" ... "Bean 48", then "Cooking 49",
     * "Bean Live 50" and a playlist, which the list leaves out. Pages of 50: results 51 to 2, 1 and 0.
     */
    @BeforeClass
    public static void writeSearchResults() throws Exception {
        // stands in for the system's handler
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashed = e);
        JSONArray results = new JSONArray();
        for (int i = 0; i < 52; i++) {
            // Worked through: i = 47 is odd, giving "bean 47"; 48 gives "Bean 48", 49 "Cooking
            // 49", 50 "Bean Live 50", and 51 the playlist.
            String title = i > 50 ? "Bean playlist" : i > 49 ? "Bean Live 50" : i > 48 ? "Cooking 49" : (i % 2 > 0 ? "bean " : "Bean ") + i;
            // publishedAt is 1000 + i, so a higher i is newer, and the values 1000 to 1051 all
            // have four digits, so sorting them as strings keeps that order.
            results.put(new JSONObject().put("id", new JSONObject().put(i > 50 ? "playlistId" : "videoId", "v" + i))
                    .put("snippet", new JSONObject().put("channelId", "UCkAGrHCLFmlK3H2kd6isipg")
                            .put("publishedAt", 1000 + i).put("title", title).put("description", "About " + title)
                            .put("thumbnails", new JSONObject().put("medium", new JSONObject().put("url", "https://i.ytimg.com/vi/v" + i)))));
        }
        Files.write(Paths.get("target/search.json"), results.toString().getBytes());
    }

    /** Runs the main thread until the condition holds; fails after 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, 10 s in all; the real sleep lets other threads progress, and idleFor
        // runs main-thread tasks due within 50 ms.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void listsTheChannelsBeanVideosWithoutLiveOnes() throws Exception {
        await(() -> activity.lvVideo.getChildCount() > 1);
        assertEquals(View.VISIBLE, activity.lvVideo.getVisibility());
        assertFalse(activity.loading.isShowing());
        // The first page is results 51 down to 2; dropping the playlist, Bean Live 50 and Cooking
        // 49 leaves 48 down to 2, which is 47 rows, lowercase titles included.
        assertEquals(47, activity.layout_conector.getCount());
        View row = activity.lvVideo.getChildAt(1);
        // Row 0 is Bean 48, so row 1 is bean 47; the shown title gains an "Episode : " prefix,
        // while the description stays as sent.
        assertEquals("Episode : bean 47", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        assertEquals("About bean 47", ((TextView) row.findViewById(R.id.video_description)).getText().toString());
        await(() -> ((ImageView) row.findViewById(R.id.video_thumb)).getDrawable() != null);
    }

    @Test
    public void aFailedFirstLoadEndsTheWaitWithAMessage() throws Exception {
        // Empty bytes are not a JSON array, so the search request fails.
        Files.write(Paths.get("target/search.json"), new byte[0]);
        try {
            activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
            await(() -> !activity.loading.isShowing());
            assertEquals("The videos could not be loaded", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the results so that tests running later see the full channel.
            writeSearchResults();
        }
    }

    @Test
    public void aCrashOnAnyThreadIsHandedOnToEndTheApp() throws Exception {
        // The exception escapes run, so the JVM passes it to the default handler set in
        // writeSearchResults.
        Thread thread = new Thread(() -> { throw new IllegalStateException(); });
        thread.start();
        thread.join();
        assertTrue(crashed instanceof IllegalStateException);
    }

    @Test
    public void oldVideosLoadsTheOlderPageUntilTheLast() throws Exception {
        await(() -> !activity.layout_conector.isEmpty());
        activity.oldvdbtn.performClick();
        // Page token P50 holds only results 1 and 0, bean 1 then Bean 0, and carries no next
        // token, which disables the button.
        await(() -> !activity.oldvdbtn.isEnabled());
        assertEquals("Episode : bean 1", activity.layout_conector.getItem(0).title);
        assertEquals(2, activity.layout_conector.getCount());
    }

    @Test
    public void newVideosGoesBackToTheNewerPageUntilTheFirst() throws Exception {
        oldVideosLoadsTheOlderPageUntilTheLast();
        // From P50 the previous token is P0, the first page again, led by Bean 48; that page has
        // no previous token, so newer turns off and older turns back on.
        activity.newbtn.performClick();
        await(() -> !activity.newbtn.isEnabled());
        assertEquals("Episode : Bean 48", activity.layout_conector.getItem(0).title);
        assertTrue(activity.oldvdbtn.isEnabled());
    }

    @Test
    public void tappingARowPlaysThatVideo() throws Exception {
        await(() -> activity.lvVideo.getChildCount() > 1);
        activity.lvVideo.performItemClick(activity.lvVideo.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("v47", started.getStringExtra("videoId"));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        WebView webView = (WebView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/v47", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bannerShowsTenSecondsAfterTheAdLoads() {
        activity = Robolectric.buildActivity(ChannelActivity.class).create().get();
        // a frame may move the clock 15 ms after the ad loads, so allow 100 ms either side
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertNotEquals(View.VISIBLE, activity.adView.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
    }
}
