/*
 * Checks that a user's profile screen loads that user's posts and, after a tab change, that user's
 * comments from the test site. Each test builds the main screen and asks ActivityNavigator to open
 * the profile. It then builds the activity from the intent that was started, and polls the view
 * tree while loading completes. collect and activityClass are shared with the other test classes,
 * to read a screen's texts and to turn a started intent into a class Robolectric can build.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import com.melvevo.reddit.ui.activities.ActivityNavigator;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A user's profile screen shows that user's newest post from the site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, before any test, because both tests load from it.
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        // Resets after each test so the next one starts without this test's leftover state.
        AppReset.picasso();
    }

    @Test
    public void bobsProfileShowsHisPosts() throws Exception {
        Activity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This only starts an intent from the main screen. The profile screen exists only once the
        // test builds it from that intent.
        ActivityNavigator.openUserActivity(app, "bob");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity user = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        List<String> texts = new ArrayList<>();
        // Up to 50 rounds of 100 ms, about five seconds. Each round runs the main looper's posted
        // work and then re-reads the texts, and the loop stops as soon as the title shows.
        for (int i = 0; i < 50 && !texts.contains("Spoiler: the end of the series (screenshot)"); i++) {
            // A real sleep gives work on other threads time to finish. idle() alone only runs what
            // the main looper already holds.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collect(user.getWindow().getDecorView(), texts);
        }
        // The message lists every text seen, so a failure shows what the screen showed instead.
        assertTrue(texts.toString(), texts.contains("Spoiler: the end of the series (screenshot)"));
    }

    /** The comments tab of bob's profile shows his comment's text. */
    @Test
    public void bobsCommentsTabShowsTheirText() throws Exception {
        Activity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityNavigator.openUserActivity(app, "bob");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity user = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // Idling first lets the tabs show their labels before click searches for one.
        shadowOf(Looper.getMainLooper()).idle();
        // The tab label comes from resources, so the test follows the label text. click returns
        // false when no view shows it, which fails here.
        assertTrue(click(user.findViewById(R.id.tabs), user.getString(R.string.profile_comments)));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 50 && !texts.contains("Agreed, Children of Dune especially."); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collect(user.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("Agreed, Children of Dune especially."));
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) throws Exception {
        // Throws when the intent has no component or the named class cannot be loaded.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /**
     * Depth first in child order. Views are added whatever their visibility, so a hidden text
     * still counts as shown.
     */
    static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Clicks the first view showing the text, or its nearest clickable parent, as a tap on it would. */
    static boolean click(View view, String text) {
        // Matches only the whole text exactly; a view whose text merely contains the string is
        // passed over.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Walks up from the text view itself, stopping at the root. If nothing on the way is
            // clickable, the method returns false and the search goes on through later siblings.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    // performClick's result is returned, so a clickable view with no listener
                    // yields false and the search continues.
                    return v.performClick();
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
