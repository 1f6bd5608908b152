/*
 * Checks that the upvote and save buttons of the first post row on the main screen change that
 * post on the test server. It compares the post's JSON, looked up by title, before and after the
 * clicks. The upvote icon's drawable resource is checked before and right after the click, so the
 * icon must change without waiting. firstRow finds a post row by the header views it holds, and
 * post looks the title up in the first hundred hot posts.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.RedditSession;

/** Upvoting and saving a post from its row in the feed changes its vote and saved state on the server; the upvote icon turns active. */
@RunWith(RobolectricTestRunner.class)
public class FeedVoteSaveTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void rowVoteAndSaveReachTheServer() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = null;
        // Polls for up to five seconds, idling the main looper every 100 ms, until the feed has
        // laid out a post row.
        for (long end = System.currentTimeMillis() + 5000; row == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            row = firstRow(main.getWindow().getDecorView());
        }
        assertNotNull("no post row", row);
        String title = ((TextView) row.findViewById(R.id.submission_header_title)).getText().toString();
        // Read before any click, as the baseline that the later likes, score and saved fields must
        // differ from.
        JsonNode before = post(session, title);
        ImageView upvoteIcon = row.findViewById(R.id.submission_header_upvote).findViewById(R.id.icon);
        assertEquals(R.drawable.ic_upvote_rounded_24dp, shadowOf(upvoteIcon.getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.submission_header_upvote).performClick();
        assertEquals(R.drawable.ic_upvote_rounded_color_24dp, shadowOf(upvoteIcon.getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.submission_header_save).performClick();
        JsonNode after = before;
        // Rereads the post until both likes and saved differ from the baseline or five seconds
        // pass. The assertions below then show which field did not change.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && (after.path("likes").equals(before.path("likes")) || after.path("saved").equals(before.path("saved"))); Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            after = post(session, title);
        }
        assertNotEquals(before.path("likes"), after.path("likes"));
        // Score is not part of the wait. It is only checked afterwards, so a vote must have moved
        // it by the time likes changed.
        assertNotEquals(before.path("score"), after.path("score"));
        assertNotEquals(before.path("saved"), after.path("saved"));
    }

    private static JsonNode post(RedditSession session, String title) {
        // Scans only one page of up to 100 hot posts. A post beyond that page fails with an
        // AssertionError.
        for (JsonNode child : session.redditClient.execute(session.redditClient.request().path("/hot").query("limit", "100").build()).getJson().at("/data/children")) {
            if (title.equals(child.at("/data/title").asText())) {
                return child.get("data");
            }
        }
        throw new AssertionError("not on the server: " + title);
    }

    /**
     * Depth-first search that returns the first child of the first RecyclerView reached whose row
     * holds both an upvote button and a title. It does not descend into a RecyclerView without
     * such a row, and null means no post row is attached yet.
     */
    static View firstRow(View view) {
        if (view instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) view).getChildCount(); i++) {
                View child = ((RecyclerView) view).getChildAt(i);
                if (child.findViewById(R.id.submission_header_upvote) != null && child.findViewById(R.id.submission_header_title) != null) {
                    return child;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = firstRow(((ViewGroup) view).getChildAt(i));
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
