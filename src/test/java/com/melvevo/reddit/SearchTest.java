/*
 * Checks search end to end. The main screen asks the navigator to open a search for "robot". The
 * intent it starts is turned into a real activity, and the test polls that activity's view tree
 * until the matching title shows. TestSite.start runs once for the class so that the search has a
 * server to answer it.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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

/** Searching posts for a word of a post's title shows that post. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void searchingAWordShowsThePost() throws Exception {
        Activity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Under Robolectric, startActivity only records the intent. The next line takes that
        // intent from the main screen's shadow so the test can build the target screen itself.
        ActivityNavigator.openSearchSubmissions(app, "robot", null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // ProfileTest.activityClass maps the recorded intent to a class. Passing the intent to
        // buildActivity gives the screen that intent as its getIntent().
        Activity search = Robolectric.buildActivity(ProfileTest.activityClass(intent), intent).setup().get();
        List<String> texts = new ArrayList<>();
        // Polls up to 50 times, 100 ms apart, for about 5 s at most. The sleep lets background
        // work finish, and idle runs whatever that work posted to the main looper before the texts
        // are gathered again.
        for (int i = 0; i < 50 && !texts.contains("Robot dancing in a loop"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            ProfileTest.collect(search.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("Robot dancing in a loop"));
        // A title without the searched word must not show, so the list is filtered and not just
        // the whole feed.
        assertTrue(texts.toString(), !texts.contains("Sunset over the bay"));
    }
}
