package com.melvevo.reddit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.moderation.ModerationActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.RedditSession;

/** The mod queue shows the reported post, and approving it from its row's mod menu lands in the mod log. */
@RunWith(RobolectricTestRunner.class)
public class ModerationQueueTest {
    private static final String REPORTED = "Spoiler: the end of the series (screenshot)";

    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void reportedPostIsApprovedFromTheQueue() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openModeration(host);
        ModerationActivity screen = Robolectric.buildActivity(ModerationActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View title = null;
        for (long end = System.currentTimeMillis() + 5000; title == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            title = find(screen.getWindow().getDecorView(), REPORTED);
        }
        assertNotNull("reported post not in the queue", title);
        View row = title;
        while (row.findViewById(R.id.submission_header_moderate) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.submission_header_moderate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        View approve = find(menu.getWindow().getDecorView(), app.getString(R.string.mod_approve));
        while (!approve.isClickable()) {
            approve = (View) approve.getParent();
        }
        approve.performClick();
        String log = "";
        for (long end = System.currentTimeMillis() + 5000; !log.contains("t3_p12") && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            log = session.redditClient.execute(session.redditClient.request().path("/r/pics/about/log").query("type", "approvelink").build()).getRaw();
        }
        assertTrue(log, log.contains("t3_p12"));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
