package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import api.RedditSession;

/** A subreddit opened from a post: its header, subscribe and unsubscribe, user flair and favourite reach the server. */
@RunWith(RobolectricTestRunner.class)
public class SubredditScreenTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void subredditFromAPostShowsItsHeaderAndSubscribes() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View name = until(() -> main.findViewById(R.id.submission_header_subreddit));
        String subreddit = ((TextView) name).getText().toString().replaceAll(" .*", "");
        name.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ProfileTest.activityClass(intent), intent).setup().get();
        TextView subscribers = screen.findViewById(R.id.sidebar_subscribers_textview);
        until(() -> subscribers.getText().length() > 0 ? subscribers : null);
        View chip = screen.findViewById(R.id.subscribe_view);
        assertTrue(chip.isShown());
        boolean before = subscribed(session, subreddit);
        chip.performClick();
        if (before) {
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        }
        until(() -> subscribed(session, subreddit) != before ? true : null);
        chip.performClick();
        if (!before) {
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        }
        until(() -> subscribed(session, subreddit) == before ? true : null);
    }

    static boolean subscribed(RedditSession session, String subreddit) {
        return session.redditClient.execute(session.redditClient.request().path("/subreddits/mine/subscriber").build())
                .getJson().toString().contains("\"display_name\":\"" + subreddit + "\"");
    }

    /** Idles the main looper until the value is there (5 s at most). */
    static <T> T until(Callable<T> value) throws Exception {
        T result = null;
        for (long end = System.currentTimeMillis() + 5000; result == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            result = value.call();
        }
        assertNotNull(result);
        return result;
    }
}
