/*
 * Builds the main activity under Robolectric, runs the main looper's queued work once, then
 * gathers the window's texts through ProfileTest.collect and checks that two front-page post
 * titles are among them.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The launcher screen shows the front page that the site stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * JUnit runs this once for the whole class, before the first test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void mainScreenShowsTheFrontPagePosts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This test does not poll like the others: it drains the looper once and checks right
        // away.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        ProfileTest.collect(main.getWindow().getDecorView(), texts);
        // The collected list is the failure message, so a failing run shows every text that was
        // found.
        assertTrue(texts.toString(), texts.contains("Weekly discussion thread"));
        assertTrue(texts.toString(), texts.contains("City opens a new public library"));
    }
}
