package com.melvevo.reddit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.submissions.subreddit.SubredditActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import api.RedditSession;
import app.galnonia.GalnoniaDialogs;

/** Alice's multireddit shows the posts of its subreddits, and the add-to-multireddit dialog adds one on the server. */
@RunWith(RobolectricTestRunner.class)
public class MultiredditTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void multiredditShowsItsPostsAndTakesASubreddit() throws Exception {
        AppReset.workManager();
        RedditSession session = TestSite.login("alice", "alice-pw");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openSubredditInContext(host, new SubscriptionViewModel("images", "alice"));
        SubredditActivity screen = Robolectric.buildActivity(SubredditActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        List<String> texts = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 5000; !texts.contains("Sunset over the bay") && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collect(screen.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("Sunset over the bay"));
        assertTrue(texts.toString(), !texts.contains("City opens a new public library"));

        GalnoniaDialogs.showAddToGalnoniaDialogByName(screen, "news");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndices(new Integer[]{dialog.getItems().indexOf("Images")});
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        String subs = "";
        for (long end = System.currentTimeMillis() + 5000; !subs.contains("\"news\"") && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            AppReset.runJobs();
            subs = session.redditClient.execute(session.redditClient.request().path("/api/multi/user/alice/m/images").build()).getJson().at("/data/subreddits").toString();
        }
        assertTrue(subs, subs.contains("\"news\""));
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
