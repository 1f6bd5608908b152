package com.melvevo.reddit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The drawer's multireddit shows its name and the posts of all its subreddits. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMultiTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void multiredditShowsAllItsSubreddits() throws Exception {
        TestSite.login("alice", "alice-pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DrawerFeedsTest.drawerItem(main, "Images").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent started = shadowOf(main).getNextStartedActivity();
        while (started != null && started.getComponent() == null) started = shadowOf(main).getNextStartedActivity();
        Activity screen = started == null ? main : Robolectric.buildActivity(ProfileTest.activityClass(started), started).setup().get();
        ImageViewerTest.row(screen, "Sunset over the bay");
        ImageViewerTest.row(screen, "Robot dancing in a loop");
        List<String> texts = new ArrayList<>();
        ProfileTest.collect(screen.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Images"));
    }
}
