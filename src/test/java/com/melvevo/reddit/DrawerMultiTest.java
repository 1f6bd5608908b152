/*
 * Checks, against the test server started once per class, that the drawer's Images entry opens a
 * screen showing posts with two known titles and the word Images. It then checks that the delete
 * button on the sidebar row for gifs removes that subreddit from the multireddit on the server and
 * from the sidebar list. Picasso is reset after each test so that image loading does not carry
 * over between tests.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvevo.reddit.ui.sidebar.GalnoniaFragment;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import api.RedditSession;
import app.util.RedditUtils;

/** The drawer's multireddit shows its name and the posts of all its subreddits, and its sidebar row's delete removes one. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMultiTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void multiredditShowsAllItsSubredditsAndRemovesOne() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains queued main-looper work so the drawer is filled in before the Images entry is
        // searched for.
        shadowOf(Looper.getMainLooper()).idle();
        DrawerFeedsTest.drawerItem(main, "Images").performClick();
        // Advances the paused looper clock by 300 ms so delayed tasks posted by the click run
        // before the started activities are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Skips started Intents without a component until one names a screen. If none does, the
        // posts are looked for in the main screen itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        while (started != null && started.getComponent() == null) started = shadowOf(main).getNextStartedActivity();
        Activity screen = started == null ? main : Robolectric.buildActivity(ProfileTest.activityClass(started), started).setup().get();
        ImageViewerTest.row(screen, "Sunset over the bay");
        ImageViewerTest.row(screen, "Robot dancing in a loop");
        List<String> texts = new ArrayList<>();
        ProfileTest.collect(screen.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Images"));

        // alice's own multireddit: the delete of its gifs row removes gifs on the server and from the list
        View sidebar = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(GalnoniaFragment.class.getName()).getView();
        // Polls through SubredditScreenTest.until for the sidebar's list. ImageViewerTest.list
        // only matches a list whose adapter has more than one item.
        RecyclerView rows = SubredditScreenTest.until(() -> ImageViewerTest.list(sidebar));
        String gifs = RedditUtils.getSubredditPath("gifs");
        View delete = null;
        // Only rows attached as children are scanned, and the last row whose text contains the
        // gifs path wins. If no row matches, delete stays null and the visibility check throws a
        // NullPointerException.
        for (int i = 0; i < rows.getChildCount(); i++) {
            delete = ImageViewerTest.has(rows.getChildAt(i), gifs) ? rows.getChildAt(i).findViewById(R.id.item_subreddit_button_delete) : delete;
        }
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Passes only when a fresh server read of the images multireddit no longer lists "gifs"
        // and the sidebar no longer shows its path, both within waitFor's five seconds.
        ImageViewerTest.waitFor(() -> !session.redditClient.execute(session.redditClient.request().path("/api/multi/user/alice/m/images").build())
                .getJson().at("/data/subreddits").toString().contains("\"gifs\"") && !ImageViewerTest.has(sidebar, gifs));
    }
}
