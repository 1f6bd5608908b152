/*
 * Drives the header buttons and overflow menus of post rows on the main screen's front page, and
 * checks each action's effect. The effect is read either from the started Intent or by re-reading
 * the test server through a logged-in RedditSession. Rows are found with ImageViewerTest.row, menu
 * options are tapped by their shown text through pick, and server effects are polled with waitFor.
 * The server is started once per class and keeps its state, so tests that change server data or
 * preferences undo the change in finally blocks. hidden reads the hidden listing as fullnames such
 * as t3_p10.
 */
package com.melvevo.reddit;

import static com.melvevo.reddit.ImageViewerTest.has;
import static com.melvevo.reddit.ImageViewerTest.list;
import static com.melvevo.reddit.ImageViewerTest.row;
import static com.melvevo.reddit.ImageViewerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.RedditSession;
import app.preferences.SettingsUtils;

/** A row's buttons and menu from the front page: comments, hide with undo, share, delete an own post, filter a subreddit. */
@RunWith(RobolectricTestRunner.class)
public class FeedRowActionsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void commentsButtonOpensTheComments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main, "What is your favourite book?").findViewById(R.id.submission_header_comments).performClick();
        // Only the next started Intent is checked. Its "submission" extra must carry the post with
        // id p07, the one the server holds under this title.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertTrue(String.valueOf(open), open != null && open.getComponent().getClassName().endsWith("CommentsActivity"));
        assertEquals("p07", ((SubmissionModel) open.getParcelableExtra("submission")).getId());
    }

    @Test
    public void hideHidesWithUndo() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main, "Local team wins the regional cup").findViewById(R.id.submission_header_overflow).performClick();
        // pick throws an AssertionError when no row of the latest dialog shows this text.
        pick("Popup hide");
        waitFor(() -> hidden(session).contains("t3_p10"));
        // Tapping the snackbar's action must unhide the post on the server, not only in the list.
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> !hidden(session).contains("t3_p10"));
    }

    @Test
    public void shareMenuShares() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main, "City opens a new public library").findViewById(R.id.submission_header_share).performClick();
        pick("Share link");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    @Test
    public void ownPostIsDeleted() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main, "Same sunset, seen from the hill").findViewById(R.id.submission_header_overflow).performClick();
        pick("Submission manage");
        pick("Popup delete");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The confirmation's positive button was tapped above. The server is then polled until the
        // author of t3_p11 reads "[deleted]".
        waitFor(() -> session.redditClient.execute(session.redditClient.request().path("/by_id/t3_p11").build())
                .getJson().at("/data/children/0/data/author").asText().equals("[deleted]"));
    }

    @Test
    public void subredditFilterRemovesItsPosts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main, "City opens a new public library").findViewById(R.id.submission_header_overflow).performClick();
        pick("Submission filter");
        pick("Popup filter news");
        try {
            shadowOf(Looper.getMainLooper()).idle();
            // Both news titles must be gone and at least one other post must remain, so an empty
            // list cannot pass.
            RecyclerView list = list(main.getWindow().getDecorView());
            assertFalse(has(list, "City opens a new public library") || has(list, "Local team wins the regional cup"));
            assertTrue(has(list, "What is your favourite book?") || has(list, "Sunset over the bay"));
            // the loading bar stops once the page is shown (it ran on, a frame every 16 ms, for good)
            assertFalse(((Animatable) main.findViewById(R.id.progress_smooth).getBackground()).isRunning());
        } finally {
            // the settings outlive the test: later tests expect the news posts
            SettingsUtils.getInstance().getPreferences().edit().remove("pref_filter_subreddit").commit();
        }
    }

    @Test
    public void hideAboveHidesOnTheServer() throws Exception {
        // Sets up WorkManager for this test's Application so that AppReset.runJobs can run the
        // work the hide queues.
        AppReset.workManager();
        RedditSession session = TestSite.login("alice", "alice-pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View clouds = row(main, "Timelapse of clouds over the city");
        // The adapter position of the clouds row equals the number of rows above it. For example,
        // position 3 means three posts are expected to be hidden.
        int above = list(main.getWindow().getDecorView()).getChildViewHolder(clouds).getBindingAdapterPosition();
        clouds.findViewById(R.id.submission_header_overflow).performClick();
        pick("Hide above");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        try {
            waitFor(() -> {
                AppReset.runJobs();
                // The check above > 0 guards against a row at position zero, where an empty hidden
                // list would already match.
                return above > 0 && hidden(session).size() == above;
            });
        } finally {
            // Unhides every hidden post whether or not the wait passed, so other tests start with
            // an empty hidden listing.
            session.setSubredditsHidden(false, hidden(session).toArray(new String[0]));
        }
    }

    @Test
    public void rowAddsItsSubredditToAMultireddit() throws Exception {
        AppReset.workManager();
        RedditSession session = TestSite.login("alice", "alice-pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main, "What is your favourite book?").findViewById(R.id.submission_header_overflow).performClick();
        pick("Galnonia add");
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Selects the Images multireddit by its index among the picker's items. indexOf gives -1
        // when no item has that name.
        picker.setSelectedIndices(new Integer[]{picker.getItems().indexOf("Images")});
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        try {
            waitFor(() -> {
                AppReset.runJobs();
                return session.redditClient.execute(session.redditClient.request().path("/api/multi/user/alice/m/images").build())
                        .getJson().at("/data/subreddits").toString().contains("\"askstuff\"");
            });
        } finally {
            // Reverts the added subreddit through the session, so the multireddit holds what other
            // tests expect.
            session.updateGalnoniaSubreddit("askstuff", "images", false);
        }
    }

    /**
     * Reads the hidden listing of the user named in the path straight from the server. Returns
     * each child's fullname in listing order.
     */
    static java.util.List<String> hidden(RedditSession session) {
        java.util.List<String> names = new java.util.ArrayList<>();
        session.redditClient.execute(session.redditClient.request().path("/user/alice/hidden").build()).getJson()
                .at("/data/children").forEach(c -> names.add(c.at("/data/name").asText()));
        return names;
    }

    /** Taps the option with this text in the menu dialog shown last. */
    static void pick(String text) {
        // Idles first so that a dialog posted by the previous tap is shown before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView menu = list(dialog.getWindow().getDecorView());
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            // Each position is scrolled in, then the list is laid out at a fixed 480 by 800. This
            // gives every option in turn a bound view holder, even when there are more options
            // than fit at once.
            menu.scrollToPosition(i);
            menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            menu.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder option = menu.findViewHolderForAdapterPosition(i);
            if (option != null && has(option.itemView, text)) {
                // Idles after the click so that the next dialog or Intent it opens is ready for
                // the caller.
                option.itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }
}
