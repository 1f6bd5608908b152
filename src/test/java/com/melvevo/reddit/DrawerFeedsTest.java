/*
 * Robolectric tests of the main screen's drawer entries for feeds: each clicks a drawer row,
 * builds the screen it starts, and checks what that screen lists or which subscription it holds,
 * against the local test site. Two shared helpers, open and drawerItem, find a drawer row by its
 * text and are also used by other test classes; tests that change server state undo it in a
 * finally block.
 */
package com.melvevo.reddit;

import static com.melvevo.reddit.ImageViewerTest.has;
import static com.melvevo.reddit.ImageViewerTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;
import com.melvevo.reddit.ui.submissions.subreddit.SubredditBaseActivity;

import api.RedditSession;
import app.util.RedditUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Popular, All, History, Random and My subreddits picked from the drawer do their job. */
@RunWith(RobolectricTestRunner.class)
public class DrawerFeedsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void popularAndAllOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String feed : new String[]{"Popular", "All"}) {
            drawerItem(main, feed).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            row(main, "City opens a new public library");
            // The drawer label lowercased is the subscription name, e.g. Popular gives popular.
            assertEquals(feed.toLowerCase(), main.getSubscription().getName());
        }
    }

    /** History starts empty with no error, lists the opened posts newest first, and its clear entry empties it. */
    @Test
    public void historyListsOpenedPostsNewestFirstAndClears() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int toasts = ShadowToast.shownToastCount();
        Activity empty = open(main, "History");
        // Waits up to 2 s, idling the looper every 100 ms, for any new toast; none must appear,
        // since an empty history shows no error.
        for (long end = System.currentTimeMillis() + 2000; ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(0, posts(empty));
        ImageViewerTest.tapRow("Sunset over the bay");
        // Sleeps between the two openings so they are not recorded at the same millisecond.
        Thread.sleep(5);
        ImageViewerTest.tapRow("Cat nap, on imgur");
        // A new main screen is built so the history screen is opened after both posts were viewed.
        Activity history = open(Robolectric.buildActivity(MainActivity.class).setup().get(), "History");
        RecyclerView list = ImageViewerTest.list(row(history, "Sunset over the bay").getRootView());
        int older = list.getChildAdapterPosition(row(history, "Sunset over the bay"));
        View newer = row(history, "Cat nap, on imgur");
        // A lower adapter position means nearer the top, so the later-opened post must come first.
        assertTrue(list.getChildAdapterPosition(newer) < older);
        newer.findViewById(R.id.preview_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(history).getNextStartedActivity());
        MenuItem clear = shadowOf(history).getOptionsMenu().findItem(R.id.action_clear_history);
        assertTrue(clear.isVisible());
        shadowOf(history).getOptionsMenu().performIdentifierAction(R.id.action_clear_history, 0);
        // The lambda gives null while rows remain and true once the list is empty.
        SubredditScreenTest.until(() -> posts(history) == 0 ? true : null);
    }

    /** The rows in the screen's post list. */
    private static int posts(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // A list with no adapter yet counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void randomLoadsARandomSubredditInPlace() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawerItem(main, "Go to").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SubredditBaseActivity random = (SubredditBaseActivity) open(main, "Random");
        // Waits until the random subscription resolves to a named subreddit.
        SubredditScreenTest.until(() -> random.getSubscription().isRandom() ? null : random.getSubscription().getName());
        shadowOf(random).clickMenuItem(R.id.action_go_to_random);
        shadowOf(Looper.getMainLooper()).idle();
        // The random menu action must reload this same screen rather than finish it.
        assertFalse(random.isFinishing());
        SubredditScreenTest.until(() -> random.getSubscription().isRandom() ? null : FeedVoteSaveTest.firstRow(random.getWindow().getDecorView()));
        shadowOf(random).clickMenuItem(R.id.action_go_to_random_nsfw);
        // The NSFW random pick is expected to land on nightowls on the test site.
        SubredditScreenTest.until(() -> "nightowls".equals(random.getSubscription().getName()) ? true : null);
    }

    @Test
    public void mySubredditsOpensAndUnsubscribesAndTheDrawerDropsIt() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Fails unless the drawer lists videos before the unsubscribe, making the later absence
        // meaningful.
        drawerItem(main, "videos");
        Activity mine = open(main, "My subreddit");
        row(mine, "Frontpage");
        row(mine, "pics").performClick();
        // The started intent carries the picked subreddit as a parcelable subreddit extra.
        assertEquals("pics", ((SubscriptionViewModel) shadowOf(mine).getNextStartedActivity().getParcelableExtra("subreddit")).getName());
        row(mine, "videos").findViewById(R.id.item_subreddit_button_subscribe).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        try {
            // Waits until both the server and the app's local list no longer show videos as
            // subscribed.
            SubredditScreenTest.until(() -> SubredditScreenTest.subscribed(session, "videos") || RedditUtils.isSubscribed("videos") ? null : true);
            // Pausing and resuming lets the main screen refresh its drawer, after which the videos
            // row must be gone.
            controller.pause().resume();
            assertThrows(AssertionError.class, () -> drawerItem(main, "videos"));
        } finally {
            // Resubscribes on the server even when the checks fail, so other tests still find
            // videos.
            session.accountManager.setSubscribed("videos", true);
        }
    }

    /** Clicks the main screen's drawer row with this text and builds the screen it starts. */
    static Activity open(MainActivity main, String text) {
        drawerItem(main, text).performClick();
        // Advances the main looper 300 ms so click work posted with a delay runs before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return ImageViewerTest.open(shadowOf(main).getNextStartedActivity());
    }

    /** The drawer row with this text, laid out. */
    static View drawerItem(MainActivity main, String text) {
        RecyclerView drawer = main.findViewById(R.id.material_drawer_recycler_view);
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            // Scrolls to each position and lays the list out at a fixed 480 by 800, so the holder
            // for that position is bound and its text can be checked.
            drawer.scrollToPosition(i);
            drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            drawer.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder item = drawer.findViewHolderForAdapterPosition(i);
            if (item != null && has(item.itemView, text)) {
                return item.itemView;
            }
        }
        // Callers use this error with assertThrows to prove a row is absent.
        throw new AssertionError("no drawer item " + text);
    }
}
