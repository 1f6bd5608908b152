/*
 * Robolectric test against the local test site: two accounts log in, the main screen opens, the
 * drawer's account header is clicked, and the first account's row is clicked in the list that
 * appears. It then polls the screen for a known post and checks that the session's user is now the
 * first account.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import api.RedditSession;
import app.preferences.SettingsUtils;

/** Switching to another account from the drawer's account header leaves the main screen showing posts. */
@RunWith(RobolectricTestRunner.class)
public class AccountSwitchTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        // later tests start anonymous
        SettingsUtils.getInstance().setLastProfile(-1);
        // Clears the Picasso and SettingsUtils singletons so the next test's Application builds
        // fresh ones.
        AppReset.picasso();
    }

    @Test
    public void switchingAccountKeepsTheMainScreen() throws Exception {
        TestSite.login("bob", "bob-pw");
        TestSite.login("alice", "alice-pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View bob = find(main.getWindow().getDecorView(), "bob");
        // Climbs from the matched label to the list's direct child, the row view whose click
        // selects the account.
        while (!(bob.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            bob = (View) bob.getParent();
        }
        bob.performClick();
        List<String> texts = new ArrayList<>();
        // Polls every 100 ms for up to 5 s, idling the main looper each round so posted work runs,
        // and rebuilds the text list from scratch so it reflects only the current screen.
        for (long end = System.currentTimeMillis() + 5000; !texts.contains("City opens a new public library") && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            ProfileTest.collect(main.getWindow().getDecorView(), texts);
        }
        assertEquals("bob", RedditSession.getInstance().getUserName());
        assertTrue(texts.toString(), texts.contains("City opens a new public library"));
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; contentEquals
     * compares against any CharSequence, including styled text. Returns null when nothing matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
