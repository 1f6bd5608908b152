/*
 * Checks the search paths reached from the main and subreddit toolbars against the test site.
 * searchFor opens the search screen and types a query. open presses the nearest ancestor with a
 * click listener and builds whatever screen that started. shows waits until a screen's texts
 * include a string. Waiting goes through SubredditScreenTest.until, whose lambdas here return null
 * while what they look for is absent. AccountSwitchTest.find locates a view by its text.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import app.preferences.SettingsUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The search screen opened from the main screen's toolbar: posts, communities, the go-to-subreddit dialog and saved searches. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test, since every search result comes from the site.
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        // Resets after each test so screens built in one test leave no state for the next.
        AppReset.picasso();
    }

    @Test
    public void searchScreenFindsPosts() throws Exception {
        // The posts suggestion row is found by the prefix from resources joined to the query by a
        // space. For example, "robot" gives that prefix + " robot".
        Activity search = searchFor("robot");
        Activity results = open(search, SubredditScreenTest.until(() -> AccountSwitchTest.find(search.getWindow().getDecorView(), search.getString(R.string.search_suggestion_posts_with) + " robot")));
        assertTrue(shows(results, "Robot dancing in a loop"));
    }

    /** Search from r/askstuff's toolbar looks in askstuff only: 'in' finds its book post and no other community's. */
    @Test
    public void searchFromASubredditStaysInIt() throws Exception {
        Activity askstuff = SubredditScreenTest.subreddit("askstuff");
        // clickMenuItem dispatches the toolbar item as if it were chosen. The intent it starts is
        // then built by hand, since Robolectric only records it.
        shadowOf(askstuff).clickMenuItem(R.id.action_generic_search);
        Intent intent = shadowOf(askstuff).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(ProfileTest.activityClass(intent), intent).setup().get();
        ((EditText) search.findViewById(R.id.toolbar_search)).setText("in");
        Activity results = open(search, SubredditScreenTest.until(() -> AccountSwitchTest.find(search.getWindow().getDecorView(), search.getString(R.string.search_suggestion_posts_with) + " in")));
        assertTrue(shows(results, "What is your favourite book?"));
        // Texts are read once, after shows has already waited for the askstuff post, so the
        // absence check reads the loaded list.
        List<String> texts = new ArrayList<>();
        ProfileTest.collect(results.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), !texts.contains("Robot dancing in a loop"));
    }

    @Test
    public void communitiesSearchListsAskstuff() throws Exception {
        Activity search = searchFor("ask");
        // The results list's header button is waited for instead of a text row; open then presses
        // it or its clicking ancestor.
        Activity communities = open(search, SubredditScreenTest.until(() -> search.findViewById(R.id.item_search_header_button)));
        assertTrue(shows(communities, "askstuff"));
    }

    @Test
    public void goToSubredditDialogOpensTheSubreddit() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set after the main screen is built and before the long press, so that press shows the
        // go-to dialog instead of starting search as it does in searchFor.
        SettingsUtils.getInstance().getPreferences().edit().putBoolean("pref_go_to_sub_dialog", true).apply();
        main.findViewById(R.id.toolbar).performLongClick();
        // Removed right away so later tests using searchFor get the search screen from the same
        // long press. The dialog is already showing.
        SettingsUtils.getInstance().getPreferences().edit().remove("pref_go_to_sub_dialog").apply();
        // Takes the latest dialog shown; the cast fails if it is not a MaterialDialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.getCustomView().findViewById(R.id.dialog_autocomplete_text_view)).setText("pics");
        // Pressing the positive button with "pics" entered makes the main screen start the
        // community screen.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity subreddit = Robolectric.buildActivity(ProfileTest.activityClass(intent), intent).setup().get();
        assertTrue(shows(subreddit, "Sunset over the bay"));
    }

    @Test
    public void savedSearchIsSavedAndReopened() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityNavigator.openSavedSearches(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity saved = Robolectric.buildActivity(ProfileTest.activityClass(intent), intent).setup().get();
        // The add button opens a dialog whose filter_query field takes the search text.
        saved.findViewById(R.id.fab_add).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.getCustomView().findViewById(R.id.filter_query)).setText("sunset");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Polls for the row's text, then climbs to the view with a click listener. The climb has
        // no stop of its own, so a row with no such ancestor ends in an exception.
        View row = SubredditScreenTest.until(() -> AccountSwitchTest.find(saved.getWindow().getDecorView(), "sunset"));
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Clicking the saved row shows a new latest dialog whose filter_query field holds the
        // saved query.
        View query = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.filter_query);
        assertEquals("sunset", ((TextView) query).getText().toString());
    }

    /**
     * Without pref_go_to_sub_dialog set, the toolbar's long press starts the search screen.
     */
    static Activity searchFor(String query) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.toolbar).performLongClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(ProfileTest.activityClass(intent), intent).setup().get();
        ((EditText) search.findViewById(R.id.toolbar_search)).setText(query);
        return search;
    }

    static Activity open(Activity from, View view) throws Exception {
        // Climbs from the given view to the one holding the click listener, as a tap on the text
        // would reach it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Null when the press started nothing; activityClass then throws and the test fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ProfileTest.activityClass(intent), intent).setup().get();
    }

    static boolean shows(Activity screen, String text) throws Exception {
        List<String> texts = new ArrayList<>();
        SubredditScreenTest.until(() -> {
            texts.clear();
            ProfileTest.collect(screen.getWindow().getDecorView(), texts);
            // until gets null while the text is missing and keeps waiting. texts is cleared each
            // round so only the current tree counts.
            return texts.contains(text) ? true : null;
        });
        // Always true once until returns, so callers' assertTrue passes whenever the wait ends.
        return true;
    }
}
