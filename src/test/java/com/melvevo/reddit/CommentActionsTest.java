/*
 * Robolectric tests of the comments screen for one post, each logged in as the same moderator
 * account against the local test site. Each test opens the thread from the main screen, acts
 * through the row's buttons, menus and dialogs, then checks the result by reading the site's JSON
 * listings through the session's client. Helpers build the thread screen, tap only visible buttons
 * and fetch a path as text.
 */
package com.melvevo.reddit;

import static com.melvevo.reddit.ImageViewerTest.row;
import static com.melvevo.reddit.ImageViewerTest.waitFor;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import api.RedditSession;

/** On the comments screen, as alice: her comment is edited on the server; a comment collapses and is reported. */
@RunWith(RobolectricTestRunner.class)
public class CommentActionsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void ownCommentIsEdited() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        Activity comments = thread();
        View own = row(comments, "Reading order matters a lot for that series.");
        // The container click comes first so the row's edit button can become shown; tap then
        // waits until it is.
        own.findViewById(R.id.item_comment_container).performClick();
        tap(own.findViewById(R.id.item_comment_edit));
        Intent edit = shadowOf(comments).getNextStartedActivity();
        // Robolectric records started activities instead of launching them, so the editor is built
        // from the captured intent.
        Activity reply = Robolectric.buildActivity(ProfileTest.activityClass(edit), edit).setup().get();
        ((EditText) reply.findViewById(R.id.edit_text)).setText("Read them in the order they came out.");
        shadowOf(reply).clickMenuItem(R.id.action_send);
        // Hands the editor's result back to the comments screen by hand, since the two activities
        // were built separately.
        shadowOf(comments).receiveResult(edit, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        // Checks the server first, then that the comments screen shows the edited text.
        waitFor(() -> get(session, "/user/alice/comments").contains("Read them in the order they came out."));
        row(comments, "Read them in the order they came out.");
    }

    @Test
    public void commentCollapsesAndIsReported() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        Activity comments = thread();
        row(comments, "The sequels are great too.");
        row(comments, "Dune, without question.").findViewById(R.id.item_comment_container).performLongClick();
        // A long click on the parent collapses it, so its reply's row must no longer be found.
        assertThrows(AssertionError.class, () -> row(comments, "The sequels are great too."));
        View dune = row(comments, "Dune, without question.");
        dune.findViewById(R.id.item_comment_container).performClick();
        tap(dune.findViewById(R.id.item_comment_overflow));
        FeedRowActionsTest.pick("Popup report");
        // The report dialog is awaited until its radio group exists, then its Spam choice is
        // picked and confirmed.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.report_radio_group) != null);
        MaterialDialog report = (MaterialDialog) ShadowDialog.getLatestDialog();
        ProfileTest.click(report.findViewById(R.id.report_radio_group), "Spam");
        report.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> get(session, "/r/askstuff/about/reports").contains("Dune, without question."));
    }

    @Test
    public void headerHideHidesThePost() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        Activity comments = thread();
        tap(row(comments, "What is your favourite book?").findViewById(R.id.submission_header_overflow));
        FeedRowActionsTest.pick("Popup hide");
        try {
            waitFor(() -> FeedRowActionsTest.hidden(session).contains("t3_p07"));
        } finally {
            // Unhides the post on the server even if the wait fails, so later tests still see it
            // in listings.
            session.setSubredditsHidden(false, "t3_p07");
        }
    }

    /** Alice, askstuff's moderator, bans bob for 7 days from his comment's mod menu; askstuff's banned list holds him, and the app says so. */
    @Test
    public void commenterIsBannedFromTheModMenu() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        Activity comments = thread();
        View dune = row(comments, "Dune, without question.");
        dune.findViewById(R.id.item_comment_container).performClick();
        tap(dune.findViewById(R.id.item_comment_moderate));
        FeedRowActionsTest.pick(comments.getString(R.string.ban_user, "bob"));
        MaterialDialog ban = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) ban.findViewById(R.id.ban_days)).setText("7");
        ((EditText) ban.findViewById(R.id.ban_reason_edit_text)).setText("Spoilers without warning");
        ban.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> get(session, "/r/askstuff/about/banned").contains("{\"name\":\"bob\""));
        // The regex keeps the match inside the account's own JSON object, since [^}]* cannot cross
        // its closing brace, and requires a days_left of 7 there.
        assertTrue(get(session, "/r/askstuff/about/banned").matches(".*\"bob\"[^}]*\"days_left\":7.*"));
        // The moderation log filtered to bans must hold the reason typed into the dialog.
        assertTrue(get(session, "/r/askstuff/about/log?type=banuser").contains("Spoilers without warning"));
        // The toast must be the formatted ban_result text for that account and subreddit.
        waitFor(() -> comments.getString(R.string.ban_result, "bob", "askstuff").equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The comments of "What is your favourite book?", opened from its row on the main screen. */
    private static Activity thread() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main, "What is your favourite book?").findViewById(R.id.submission_header_comments).performClick();
        // The started intent is captured and its activity built by hand, as Robolectric only
        // records it.
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ProfileTest.activityClass(open), open).setup().get();
    }

    /** A tap on a button the user sees. */
    private static void tap(View button) {
        // performClick works on a hidden view too, so waiting for isShown makes the tap match what
        // a user could do.
        waitFor(button::isShown);
        button.performClick();
    }

    private static String get(RedditSession session, String path) {
        // Executes the request built for this path through the session's client and turns the JSON
        // reply into a string for contains and regex checks.
        return session.redditClient.execute(session.redditClient.request().path(path).build()).getJson().toString();
    }
}
