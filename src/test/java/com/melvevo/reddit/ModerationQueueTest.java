/*
 * Opens the moderation screen as alice, drives mod actions from a row's mod menu, and confirms
 * each one by reading the subreddit's mod log through the session's client. openQueue logs in,
 * keeps the session in a static field that waitForLog needs, and builds ModerationActivity from
 * the intent the navigator started. openRow and pick find views by the start of their text and
 * climb to an ancestor that holds the wanted button or takes clicks. Every wait polls every 100 ms
 * for up to five seconds while draining the main looper.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.RuntimeEnvironment;

import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.moderation.ModerationActivity;
import com.melvevo.reddit.ui.moderation.ModerationLogFragment;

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
    /**
     * Set by openQueue; waitForLog reads it, so openQueue must run earlier in the same test.
     */
    private static RedditSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    /** Approving the reported post from its row's mod menu lands in the mod log; locking it then turns lock into unlock. */
    @Test
    public void reportedPostIsApprovedFromTheQueue() throws Exception {
        // The same row is reused for all three actions; its menu must rebuild to offer unlock once
        // the post is locked.
        View row = openRow(REPORTED, R.id.submission_header_moderate);
        row.findViewById(R.id.submission_header_moderate).performClick();
        pick(R.string.mod_approve);
        // waitForLog fetches the log filtered by the action type and waits until it names the
        // post's id.
        waitForLog("pics", "approvelink", "t3_p12");
        row.findViewById(R.id.submission_header_moderate).performClick();
        pick(R.string.mod_lock);
        waitForLog("pics", "lock", "t3_p12");
        row.findViewById(R.id.submission_header_moderate).performClick();
        // Finding the unlock label is the check that locking took effect in the menu.
        pick(R.string.mod_unlock);
        waitForLog("pics", "unlock", "t3_p12");
    }

    /** A reported comment's row shows its text and a mod button; locking it turns its menu's lock into unlock. */
    @Test
    public void reportedCommentIsLockedFromItsRow() throws Exception {
        View row = openRow("Thanks for hosting these every week.", R.id.item_comment_moderate);
        View mod = row.findViewById(R.id.item_comment_moderate);
        // The comment row must show its mod button before it can be clicked.
        assertEquals(View.VISIBLE, mod.getVisibility());
        mod.performClick();
        pick(R.string.mod_lock);
        waitForLog("askstuff", "lock", "t1_c14");
        mod.performClick();
        pick(R.string.mod_unlock);
        waitForLog("askstuff", "unlock", "t1_c14");
    }

    /** The mod log tab lists the log's entries as rows, several to a screen. */
    @Test
    public void modLogShowsItsEntriesAsRows() throws Exception {
        ModerationActivity screen = openQueue();
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(4).view.performClick();
        RecyclerView list = null;
        for (long end = System.currentTimeMillis() + 5000; (list == null || list.getChildCount() == 0) && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
                // Keeps the last list found, and the outer loop keeps waiting until that list has
                // attached rows.
                list = page instanceof ModerationLogFragment ? page.getView().findViewById(R.id.recyclerview) : list;
            }
        }
        // At least four entries in the adapter but more than two attached rows shows that rows
        // stack several to a screen.
        assertTrue(list.getAdapter().getItemCount() >= 4);
        assertTrue(list.getChildCount() > 2);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.mod_log_info_bottom)).getText().length() > 0);
    }

    /** Logs alice in and opens the mod queue from the navigator. */
    private static ModerationActivity openQueue() throws Exception {
        session = TestSite.login("alice", "alice-pw");
        // A bare activity serves only as the host whose shadow captures the started intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openModeration(host);
        return Robolectric.buildActivity(ModerationActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Opens the mod queue and returns the row that shows the text and holds the view. */
    private static View openRow(String text, int id) throws Exception {
        ModerationActivity screen = openQueue();
        View row = null;
        for (long end = System.currentTimeMillis() + 5000; row == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            row = find(screen.getWindow().getDecorView(), text);
        }
        assertNotNull(text + " not in the queue", row);
        // Climbs from the matching text view to the first ancestor that contains the wanted view,
        // which is the whole row; it relies on such an ancestor existing.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Clicks the entry of the open menu that shows the string. */
    private static void pick(int string) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView list = menu.getWindow().getDecorView().findViewById(R.id.theme_recyclerview);
        View entry = null;
        // Scrolls each position into view first, because only attached entries can be found by
        // text.
        for (int i = 0; entry == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            entry = find(list, RuntimeEnvironment.getApplication().getString(string));
        }
        assertNotNull(RuntimeEnvironment.getApplication().getString(string), entry);
        // The matched text view may not take clicks itself, so the click goes to its nearest
        // clickable ancestor.
        while (!entry.isClickable()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
    }

    private static void waitForLog(String sub, String type, String target) throws Exception {
        String log = "";
        for (long end = System.currentTimeMillis() + 5000; !log.contains(target) && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            // The raw mod log, filtered by action type through the query, is fetched anew on each
            // round.
            log = session.redditClient.execute(session.redditClient.request().path("/r/" + sub + "/about/log").query("type", type).build()).getRaw();
        }
        assertTrue(log, log.contains(target));
        // A last idle lets the UI apply the action's result before the test clicks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        // Matches by prefix and returns the first match in depth-first order, or null if none is
        // found.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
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
