/*
 * Robolectric tests that open a subreddit's screen or sidebar from MainActivity, act on its chips
 * and options dialog, and then ask the test site server, through a logged-in RedditSession,
 * whether the change arrived. Activities are never really launched: each helper takes the Intent
 * MainActivity fired and builds that activity itself. Loading happens asynchronously, so until
 * idles the main looper and polls a callable whose null result means "not yet". subscribed and
 * userFlair read the server's state directly. The server is started once per class, and
 * AppReset.picasso runs after each test.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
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
import app.util.RedditUtils;

/** A subreddit opened from a post: its header, subscribe and unsubscribe, user flair and favourite reach the server. */
@RunWith(RobolectricTestRunner.class)
public class SubredditScreenTest {
    /**
     * Starting the server also sets the standin.url property, so it has to run before any activity
     * is built.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    /**
     * The subreddit comes from whichever post is first, and the account may already be subscribed
     * from earlier work in this JVM, so the test toggles the subscription twice and ends in the
     * state it found.
     */
    @Test
    public void subredditFromAPostShowsItsHeaderAndSubscribes() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View name = until(() -> main.findViewById(R.id.submission_header_subreddit));
        // Keeps the text before the first space, so a header reading "pics 3h" gives "pics"; the
        // server's subscription list is matched against that name.
        String subreddit = ((TextView) name).getText().toString().replaceAll(" .*", "");
        name.performClick();
        // Robolectric records the started intent instead of launching it; the screen is then built
        // from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ProfileTest.activityClass(intent), intent).setup().get();
        TextView subscribers = screen.findViewById(R.id.sidebar_subscribers_textview);
        // A non-empty subscriber count is the sign that the subreddit's data has arrived.
        until(() -> subscribers.getText().length() > 0 ? subscribers : null);
        View chip = screen.findViewById(R.id.subscribe_view);
        assertTrue(chip.isShown());
        // Recorded because the server's state outlives a test; the two toggles below return to it.
        boolean before = subscribed(session, subreddit);
        chip.performClick();
        // Only leaving asks for confirmation, so the dialog is answered only when the first click
        // unsubscribes.
        if (before) {
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        }
        // until treats null as "not yet", so the condition maps false to null and polling goes on
        // until the server reflects the click.
        until(() -> subscribed(session, subreddit) != before ? true : null);
        chip.performClick();
        // This second click is the leave when the first one was the join.
        if (!before) {
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        }
        // Restoring the original subscription keeps later tests independent of this one.
        until(() -> subscribed(session, subreddit) == before ? true : null);
    }

    /** In the pics flair selector, the editable flair's typed text reaches the server and the sidebar, and Clear clears it. */
    @Test
    public void typedUserFlairAndClearReachTheServer() throws Exception {
        RedditSession session = TestSite.login("carol", "carol-pw");
        Activity screen = subreddit("pics");
        flairSelector(screen);
        // Waits for the editable flair entry in the selector dialog; with null text, click presses
        // that entry or its nearest clickable parent.
        click(until(() -> ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.flair_item_edit)), null);
        // Picking the editable entry opens a second dialog, which is now the latest one.
        MaterialDialog editor = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) editor.findViewById(R.id.flair_edit_text)).setText("Night sky shooter");
        editor.getActionButton(DialogAction.POSITIVE).performClick();
        // Both must hold: the server has the typed text and some view of the screen shows it;
        // find's result is the non-null value until waits for.
        until(() -> "Night sky shooter".equals(userFlair(session)) ? AccountSwitchTest.find(screen.getWindow().getDecorView(), "Night sky shooter") : null);
        flairSelector(screen);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
        // userFlair gives "" for a missing or null field, so the flair counts as cleared whichever
        // of those forms the server returns.
        until(() -> userFlair(session).isEmpty() ? true : null);
    }

    /** From MainActivity's sidebar of gifs: Join subscribes and Leave leaves on the server, and Favorite is kept when the sidebar opens again. */
    @Test
    public void sidebarJoinAndFavouriteChips() throws Exception {
        RedditSession session = TestSite.login("carol", "carol-pw");
        Activity sidebar = sidebar("gifs");
        // Joining needs no confirmation, so one click is enough.
        sidebar.findViewById(R.id.subscribe_view).performClick();
        // Checks the server and the app's local subscription state, so the test fails if either
        // lags behind.
        until(() -> subscribed(session, "gifs") && RedditUtils.isSubscribed("gifs") ? true : null);
        sidebar.findViewById(R.id.subscribe_view).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        until(() -> !subscribed(session, "gifs") && !RedditUtils.isSubscribed("gifs") ? true : null);
        sidebar.findViewById(R.id.favorite_view).performClick();
        // A new MainActivity and sidebar are built here, so the label can only read Favorited if
        // the favourite was stored, not just shown on the old screen.
        assertEquals("Favorited", ((TextView) sidebar("gifs").findViewById(R.id.favorite_view)).getText().toString());
        // Favouriting must not subscribe again after the leave above.
        assertFalse(subscribed(session, "gifs"));
    }

    /**
     * The sidebar's description must load first; the options dialog then lists Rules, and the
     * rules dialog that follows must show a rule's text.
     */
    @Test
    public void sidebarAndRulesOpen() throws Exception {
        Activity sidebar = sidebar("pics");
        until(() -> AccountSwitchTest.find(sidebar.getWindow().getDecorView(), "Post pictures. No memes."));
        sidebar.findViewById(R.id.sidebar_options_button).performClick();
        // The options dialog is shown through the main looper, so it is idled before the latest
        // dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sidebar.getString(R.string.subreddit_view_rules));
        until(() -> AccountSwitchTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No memes"));
    }

    @Test
    public void wikiPageShowsItsText() throws Exception {
        Activity screen = subreddit("pics");
        screen.findViewById(R.id.sidebar_options_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.wiki_view));
        // The wiki opens as a separate activity, captured from the screen just as the screen was
        // captured from MainActivity.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        Activity wiki = Robolectric.buildActivity(ProfileTest.activityClass(intent), intent).setup().get();
        // Each poll clears and refills the list, so text from an earlier, half-loaded pass cannot
        // satisfy the check.
        java.util.List<String> texts = new java.util.ArrayList<>();
        until(() -> {
            texts.clear();
            ProfileTest.collect(wiki.getWindow().getDecorView(), texts);
            return texts.toString().contains("Rules and guides for posting pictures.") ? true : null;
        });
        // Once the text is shown, the loading animation must have stopped.
        assertFalse(((Animatable) wiki.findViewById(R.id.progress_smooth).getBackground()).isRunning());
    }

    @Test
    public void viewModeratorsListsThem() throws Exception {
        Activity screen = subreddit("news");
        screen.findViewById(R.id.sidebar_options_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.sidebar_view_mods));
        // After the moderators entry is clicked, the latest dialog holds the list, which must name
        // the seeded moderator.
        until(() -> AccountSwitchTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "bob"));
    }

    /** The subreddit's screen as its link opens it, once its header has loaded. */
    static Activity subreddit(String name) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the subreddit as a post's link would, from a view model holding only its name.
        ActivityNavigator.openSubredditInContext(main, new SubscriptionViewModel(name));
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ProfileTest.activityClass(intent), intent).setup().get();
        TextView subscribers = screen.findViewById(R.id.sidebar_subscribers_textview);
        until(() -> subscribers.getText().length() > 0 ? subscribers : null);
        return screen;
    }

    /** The subreddit's sidebar screen as MainActivity opens it, once the subreddit has loaded. */
    static Activity sidebar(String name) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityNavigator.openSidebar(main, name);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Follows the same steps as subreddit, but reaches the screen through openSidebar.
        Activity sidebar = Robolectric.buildActivity(ProfileTest.activityClass(intent), intent).setup().get();
        TextView subscribers = sidebar.findViewById(R.id.sidebar_subscribers_textview);
        until(() -> subscribers.getText().length() > 0 ? subscribers : null);
        return sidebar;
    }

    /** Opens the user flair selector from the screen's options. */
    private static void flairSelector(Activity screen) {
        screen.findViewById(R.id.sidebar_options_button).performClick();
        // Idling lets the options dialog show, so getLatestDialog returns it rather than an
        // earlier one.
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.change_user_flair));
        // A second idle shows the flair selector, which callers then read as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String userFlair(RedditSession session) {
        // The subreddit is fixed to pics; user_flair_text there is the logged-in user's own flair,
        // and asText("") turns a missing or null node into "".
        return session.redditClient.execute(session.redditClient.request().path("/r/pics/about").build()).getJson().at("/data/user_flair_text").asText("");
    }

    /** Clicks the clickable view holding the text (or the view itself when text is null). */
    static void click(View view, String text) {
        View target = text == null ? view : AccountSwitchTest.find(view, text);
        // Walks up from the found view, such as a TextView inside a row, to the first ancestor
        // with a click listener; if none has one, the walk leaves the view tree and the cast or
        // the next call throws.
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    static boolean subscribed(RedditSession session, String subreddit) {
        // Matches the quoted name in the compact JSON text, so "gifs" matches
        // "display_name":"gifs" but not a subreddit named gifsound.
        return session.redditClient.execute(session.redditClient.request().path("/subreddits/mine/subscriber").build())
                .getJson().toString().contains("\"display_name\":\"" + subreddit + "\"");
    }

    /** Idles the main looper until the value is there (5 s at most). */
    static <T> T until(Callable<T> value) throws Exception {
        T result = null;
        // Tries about every 100 ms until a value is non-null or the 5 s deadline passes; an
        // exception from the callable ends the wait at once instead of being retried.
        for (long end = System.currentTimeMillis() + 5000; result == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            result = value.call();
        }
        // A timeout leaves result null, and this assertion fails the test.
        assertNotNull(result);
        return result;
    }
}
