/*
 * Checks multireddit screens and the add-to-multireddit dialog as alice, confirming each change by
 * reading /api/multi endpoints through the logged-in session's client. Screens are built from
 * intents that the navigator or an earlier screen started, read from its shadow. Waits poll every
 * 100 ms for up to five seconds while draining the main looper. form drives the create, rename and
 * duplicate dialogs and returns the server's JSON for the one multireddit it names.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.submissions.subreddit.SubredditActivity;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;
import com.melvevo.reddit.ui.galnonia.GalnoniaActivity;
import com.fasterxml.jackson.databind.JsonNode;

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
        // Called before anything is queued; the wait loop further down runs pending jobs with
        // AppReset.runJobs on every round.
        AppReset.workManager();
        RedditSession session = TestSite.login("alice", "alice-pw");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openSubredditInContext(host, new SubscriptionViewModel("images", "alice"));
        SubredditActivity screen = Robolectric.buildActivity(SubredditActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        List<String> texts = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 5000; !texts.contains("Sunset over the bay") && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            ProfileTest.collect(screen.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("Sunset over the bay"));
        // A front-page title that must not show on this multireddit's screen.
        assertTrue(texts.toString(), !texts.contains("City opens a new public library"));

        GalnoniaDialogs.showAddToGalnoniaDialogByName(screen, "news");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Selects the entry labelled Images by its index in the dialog's item list.
        dialog.setSelectedIndices(new Integer[]{dialog.getItems().indexOf("Images")});
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        String subs = "";
        for (long end = System.currentTimeMillis() + 5000; !subs.contains("\"news\"") && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Runs any queued jobs before each server read, so the add can reach the server within
            // the wait.
            AppReset.runJobs();
            // Reads the multireddit's subreddit list by JSON pointer; news shows up quoted once it
            // is added.
            subs = session.redditClient.execute(session.redditClient.request().path("/api/multi/user/alice/m/images").build()).getJson().at("/data/subreddits").toString();
        }
        assertTrue(subs, subs.contains("\"news\""));
    }

    /** From r/news's menu alice makes a multireddit, then renames and duplicates it from its screen's menu; the server holds each. */
    @Test
    public void multiredditCreatedRenamedAndDuplicated() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityNavigator.openSubredditInContext(main, new SubscriptionViewModel("news"));
        SubredditActivity screen = Robolectric.buildActivity(SubredditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GalnoniaDialogs.showAddToGalnoniaDialogByName(screen, "news");
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Accepts either label for the picker's create entry.
        assertTrue(ProfileTest.click(picker, "New") || ProfileTest.click(picker, "Create"));
        Activity multi = Robolectric.buildActivity(GalnoniaActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // A null item skips the overflow menu, so the name dialog opened by the new screen must
        // already be the latest dialog.
        String json = form(multi, null, R.string.create, "Trips", session, "trips");
        assertTrue(json, json.contains("\"news\""));
        // Waits until the screen's texts mention news, so the check that follows sees the loaded
        // state.
        ImageViewerTest.waitFor(() -> {
            List<String> shown = new ArrayList<>();
            ProfileTest.collect(multi.getWindow().getDecorView(), shown);
            return shown.toString().contains("news");
        });
        // Once loaded, the progress animation must have stopped.
        assertFalse(((Animatable) multi.findViewById(R.id.progress_smooth).getBackground()).isRunning());
        // Renaming changes the display name but keeps the multireddit under the name trips.
        json = form(multi, "Galnonia edit", R.string.done, "Road trips", session, "trips");
        assertTrue(json, json.contains("Road trips") && json.contains("\"news\""));
        // The copy is looked up under trips_copy and must carry over news.
        json = form(multi, "Duplicate", R.string.done, "Trips copy", session, "trips_copy");
        assertTrue(json, json.contains("\"news\""));
    }

    /** Picks the item of the multireddit screen's menu (if any), types the name into the form, presses its button, and waits for the server's multireddit. */
    private static String form(Activity activity, String item, int button, String name, RedditSession session, String multi) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // With an item given, opens the screen's overflow menu and picks it, which must open the
        // name dialog.
        if (item != null) {
            activity.findViewById(R.id.sidebar_galnonia_overflow).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ProfileTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
            shadowOf(Looper.getMainLooper()).idle();
        }
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.galnonia_name)).setText(name);
        assertTrue(ProfileTest.click(dialog.getWindow().getDecorView(), activity.getString(button)));
        String json = "";
        // Waits until the name shows anywhere in alice's list of multireddits.
        for (long end = System.currentTimeMillis() + 5000; !json.contains(name) && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            json = session.redditClient.execute(session.redditClient.request().path("/api/multi/mine").build()).getJson().toString();
        }
        // A second fetch picks the entry whose data name equals multi; if no entry matches, the
        // whole list from the wait is returned.
        for (JsonNode m : session.redditClient.execute(session.redditClient.request().path("/api/multi/mine").build()).getJson()) {
            json = multi.equals(m.at("/data/name").asText()) ? m.toString() : json;
        }
        return json;
    }
}
