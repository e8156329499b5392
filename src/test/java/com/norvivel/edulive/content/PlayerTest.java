/*
 * A YouTube class in the player with the
 * custom control bar, a class that is not on YouTube in the backend's player page, the playback
 * speed sheet, and a class note opened as a PDF. The YouTube player's own page does not run under
 * Robolectric, so the tests answer for it through the library's JavaScript bridge, as the page
 * would, and read the commands the player sends to the page (javascript: URLs).
 */
package com.norvivel.edulive.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.DateTimeUtils;
import com.norvivel.edulive.ViewActivity.VideoClassActivity;
import com.norvivel.edulive.viewmodel.VideoClassViewModel;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/**
 * The YouTube tests play the page's side by calling YouTubePlayerBridge, then read the page
 * commands the player sends from ShadowWebView.getLastLoadedUrl().
 */
public class PlayerTest extends ContentScreens {
    @Test
    public void youtubeClassPlaysWithTheControlBar() {
        VideoClassActivity lessons = physicsLessons();
        // Introduction to Vectors is a YouTube class, so it shows youtube_player and its control
        // bar.
        tap(row(lessons.getWindow().getDecorView(), R.id.rvChapter, "Introduction to Vectors"));
        View bar = lessons.findViewById(R.id.youtube_control_bar);
        assertEquals(View.VISIBLE, lessons.findViewById(R.id.youtube_player).getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        ShadowWebView page = shadowOf(readyPlayer(lessons));
        // Once the ready handshake completes, the player loads the class's video from second 0.0.
        assertEquals("javascript:loadVideo('edlv0000001',0.0)", page.getLastLoadedUrl());

        YouTubePlayerBridge bridge = bridge(lessons);
        // Reports come in the page's order: the state, then the duration and the current time,
        // both in seconds and as strings.
        bridge.sendStateChange("PLAYING");
        bridge.sendVideoDuration("120");
        bridge.sendVideoCurrentTime("42");
        idle();
        // The expected label comes from the app's own DateTimeUtils, so the test follows that
        // format instead of hard-coding a string.
        assertEquals(DateTimeUtils.getFormattedTimeInHMS(120f),
                ((TextView) bar.findViewById(R.id.total_duration_text)).getText().toString());
        SeekBar seekBar = bar.findViewById(R.id.player_seekbar);
        // The seek bar counts whole seconds: a duration of 120 gives max 120, and a time of 42
        // gives progress 42.
        assertEquals(120, seekBar.getMax());
        assertEquals(42, seekBar.getProgress());

        // While PLAYING the button pauses; the PAUSED report has to arrive before the same button
        // sends play.
        tap(bar.findViewById(R.id.play_pause_refresh_icon));
        assertEquals("javascript:pauseVideo()", page.getLastLoadedUrl());
        bridge.sendStateChange("PAUSED");
        idle();
        tap(bar.findViewById(R.id.play_pause_refresh_icon));
        assertEquals("javascript:playVideo()", page.getLastLoadedUrl());
        // Forward adds 10 seconds to the reported time: 42 + 10 gives seekTo(52.0).
        tap(bar.findViewById(R.id.forward_10s_icon));
        assertEquals("javascript:seekTo(52.0)", page.getLastLoadedUrl());
        // Backward gives 42.0, back at the reported position.
        tap(bar.findViewById(R.id.backward_10s_icon));
        assertEquals("javascript:seekTo(42.0)", page.getLastLoadedUrl());

        // The full-screen icon toggles the requested orientation: the first tap gives landscape,
        // the second gives portrait.
        tap(bar.findViewById(R.id.full_screen_icon));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, lessons.getRequestedOrientation());
        tap(bar.findViewById(R.id.full_screen_icon));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, lessons.getRequestedOrientation());
    }

    @Test
    public void cuedVideoStartsFromThePlayButton() {
        VideoClassActivity lessons = physicsLessons();
        tap(row(lessons.getWindow().getDecorView(), R.id.rvChapter, "Introduction to Vectors"));
        ShadowWebView page = shadowOf(readyPlayer(lessons));
        // In the CUED state the play button has to start playback, so the same button that pauses
        // or refreshes sends playVideo().
        bridge(lessons).sendStateChange("CUED");
        idle();
        tap(lessons.findViewById(R.id.youtube_control_bar).findViewById(R.id.play_pause_refresh_icon));
        assertEquals("javascript:playVideo()", page.getLastLoadedUrl());
    }

    @Test
    public void speedSheetSetsEachRate() {
        VideoClassActivity lessons = physicsLessons();
        tap(row(lessons.getWindow().getDecorView(), R.id.rvChapter, "Introduction to Vectors"));
        ShadowWebView page = shadowOf(readyPlayer(lessons));
        // A ViewModelProvider keyed on the activity returns the activity's own
        // VideoClassViewModel, so the test can read the rate it stored.
        VideoClassViewModel model = new ViewModelProvider(lessons).get(VideoClassViewModel.class);
        // rows and rates are parallel: index i pairs a sheet row with the rate text the player
        // command must carry.
        int[] rows = {R.id.speed_0_25, R.id.speed_0_5, R.id.speed_0_75, R.id.speed_1, R.id.speed_1_25,
                R.id.speed_1_5, R.id.speed_1_75, R.id.speed_2};
        String[] rates = {"0.25", "0.5", "0.75", "1.0", "1.25", "1.5", "1.75", "2.0"};
        for (int i = 0; i < rows.length; i++) {
            // The sheet is opened again each round because choosing a rate closes it, as the
            // loop's last assertion checks.
            tap(lessons.findViewById(R.id.playback_rate_icon));
            DialogFragment sheet = (DialogFragment) lessons.getSupportFragmentManager().findFragmentByTag("VideoPlaybackRate");
            tap(sheet.requireView().findViewById(rows[i]));
            assertEquals("javascript:setPlaybackRate(" + rates[i] + ")", page.getLastLoadedUrl());
            // A delta of 0 works because each rate string parses to the same double the model
            // should hold.
            assertEquals(Double.parseDouble(rates[i]), model.getPlaybackRate(), 0);
            assertTrue(lessons.getSupportFragmentManager().findFragmentByTag("VideoPlaybackRate") == null);
        }
    }

    @Test
    public void openSpeedSheetClosesWhenTheScreenIsRestored() {
        VideoClassActivity lessons = physicsLessons();
        tap(row(lessons.getWindow().getDecorView(), R.id.rvChapter, "Introduction to Vectors"));
        readyPlayer(lessons);
        tap(lessons.findViewById(R.id.playback_rate_icon));
        Bundle saved = new Bundle();
        // The state is saved while the sheet is open, so the bundle records the sheet's fragment.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(lessons, saved);

        // the system brings the screen back after it ended the app's process
        VideoClassActivity restored = Robolectric.buildActivity(VideoClassActivity.class, lessons.getIntent())
                .setup(saved).get();
        // Idling lets the restored screen finish its startup work before the check.
        idle();
        // The restored screen has no sheet, even though the saved state held one.
        assertNull(restored.getSupportFragmentManager().findFragmentByTag("VideoPlaybackRate"));
    }

    @Test
    public void otherClassPlaysTheBackendsPlayerPage() throws Exception {
        VideoClassActivity lessons = physicsLessons();
        // Vector Addition and Subtraction is not a YouTube class, so it plays in the video_segment
        // WebView and youtube_player stays hidden.
        tap(row(lessons.getWindow().getDecorView(), R.id.rvChapter, "Vector Addition and Subtraction"));
        WebView segment = lessons.findViewById(R.id.video_segment);
        assertEquals(View.VISIBLE, segment.getVisibility());
        assertEquals(View.GONE, lessons.findViewById(R.id.youtube_player).getVisibility());

        // The page URL ends with the class's _id, which classId looks up by title in the seeded
        // content.
        String url = shadowOf(segment).getLastLoadedUrl();
        assertEquals("https://api.course-portal.example/android-app/my-courses/class-video/"
                + classId("Vector Addition and Subtraction"), url);
        // The WebView sends the session's access token in the x-auth-token header; the same token
        // fetches the page below.
        String token = shadowOf(segment).getLastAdditionalHttpHeaders().get("x-auth-token");
        assertEquals(new SessionManager(lessons).getAccessToken(), token);
        // The served page must embed a video element whose src is the class's mp4.
        String html = get(url, token, "text/html");
        String video = "https://cdn.course-media.example/videos/physics1-vector-addition.mp4";
        assertTrue(html, html.contains("<video") && html.contains("src=\"" + video + "\""));
        get(video, null, "video/mp4");
    }

    @Test
    public void classNoteOpensAsPdf() throws Exception {
        VideoClassActivity lessons = physicsLessons();
        View cls = row(lessons.getWindow().getDecorView(), R.id.rvChapter, "Introduction to Vectors");
        // Drains earlier intents so that the next one started is the note viewer's.
        forgetStarted(lessons);
        tap(cls.findViewById(R.id.tvNotes));

        Intent view = shadowOf(lessons).getNextStartedActivity();
        // The note opens through ACTION_VIEW with the PDF MIME type, and its URL as the data, for
        // any app that can show it.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        String note = "https://api.learning-portal.example/bucket/notes/physics1-vectors-intro.pdf";
        assertEquals(note, view.getDataString());
        // the viewer app fetches it without the session's token
        assertTrue(get(note, null, "application/pdf").startsWith("%PDF"));
    }

    /** HSC Physics, Physics 1st Paper, with "Chapter 1: Vectors" open. */
    private VideoClassActivity physicsLessons() {
        // The shared path to the Physics 1st Paper lessons; the chapter tap then adds the
        // chapter's class rows to rvChapter.
        VideoClassActivity lessons = lessons(RAHIM, R.id.rvHomeSubscription, "HSC Physics", "Physics 1st Paper");
        tap(row(lessons.getWindow().getDecorView(), R.id.rvChapter, "Chapter 1: Vectors"));
        return lessons;
    }

    /**
     * What the device and the player page would do: report the network (the player waits for it),
     * then the page says the iframe API and the player are ready. Returns the player's WebView.
     */
    private static WebView readyPlayer(VideoClassActivity lessons) {
        // The player waits for the network, and Robolectric never fires the callbacks itself, so
        // each registered callback gets onAvailable with the active network.
        ConnectivityManager cm = lessons.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        idle();
        YouTubePlayerBridge bridge = bridge(lessons);
        // The iframe API must report ready before the player does; idling after each step lets the
        // main looper handle the report.
        bridge.sendYouTubeIFrameAPIReady();
        idle();
        bridge.sendReady();
        idle();
        // Returns the WebView inside youtube_player, whose loaded URLs the tests read.
        return playerPage(lessons.findViewById(R.id.youtube_player));
    }

    /**
     * The bridge is the object the player registered on its WebView under the name
     * YouTubePlayerBridge, and calling it has the effect of the page's own calls.
     */
    private static YouTubePlayerBridge bridge(VideoClassActivity lessons) {
        WebView page = playerPage(lessons.findViewById(R.id.youtube_player));
        return (YouTubePlayerBridge) shadowOf(page).getJavascriptInterface("YouTubePlayerBridge");
    }

    /**
     * Depth-first search that returns the first WebView at or under view, or null if there is
     * none.
     */
    private static WebView playerPage(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = playerPage(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Walks the seeded content's chapters and their classes for an exact title and returns that
     * class's _id; it throws an AssertionError if no class matches.
     */
    private String classId(String title) {
        JsonObject content = JsonParser.parseString(backend.data("content")).getAsJsonObject();
        for (JsonElement chapter : content.getAsJsonArray("chapters")) {
            for (JsonElement c : chapter.getAsJsonObject().getAsJsonArray("classes")) {
                if (title.equals(c.getAsJsonObject().get("title").getAsString())) {
                    return c.getAsJsonObject().get("_id").getAsString();
                }
            }
        }
        throw new AssertionError("no class " + title);
    }
}
