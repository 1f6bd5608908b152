package com.melvevo.reddit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;


import com.fasterxml.jackson.databind.JsonNode;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.submit.v2.SubmitGenericActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.RedditSession;

/** A text post sent from the submit screen appears in the subreddit's listing on the server. */
@RunWith(RobolectricTestRunner.class)
public class SubmitSelfPostTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void selfPostReachesTheSubreddit() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openSubmitOfType0(host, null);
        SubmitGenericActivity submit = Robolectric.buildActivity(SubmitGenericActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) submit.findViewById(R.id.submit_subreddit)).setText("askstuff");
        ((TextView) submit.findViewById(R.id.submit_title)).setText("Which park is best for a picnic?");
        ((TextView) submit.findViewById(R.id.edit)).setText("Somewhere with shade, please.");
        shadowOf(submit).clickMenuItem(R.id.action_send);
        boolean listed = false;
        for (long end = System.currentTimeMillis() + 5000; !listed && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JsonNode child : session.redditClient.execute(session.redditClient.request().path("/r/askstuff/new").build()).getJson().at("/data/children")) {
                listed |= "Which park is best for a picnic?".equals(child.at("/data/title").asText())
                        && "Somewhere with shade, please.".equals(child.at("/data/selftext").asText());
            }
        }
        assertTrue(listed);
    }
}
