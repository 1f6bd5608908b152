/*
 * Checks how links from outside reach the app's screens. Site links are fed to
 * DeepLinkingActivity, and the intent it starts next shows which screen it chose and the extras it
 * passed. A live-thread link is instead resolved through the package manager; its screen is then
 * built and polled until updates from the test site show. A link to another host goes to the
 * in-app browser with its URL.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.melvevo.reddit.ui.activities.DeepLinkingActivity;
import com.melvevo.reddit.ui.activities.WebViewActivity;
import com.melvevo.reddit.ui.comments.CommentsIntentActivity;
import com.melvevo.reddit.ui.live.LiveActivity;
import com.melvevo.reddit.ui.messages.MessagesActivity;
import com.melvevo.reddit.ui.profile.UserActivity;
import com.melvevo.reddit.ui.submissions.subreddit.SubredditActivity;
import com.melvevo.reddit.ui.wiki.WikiActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    @After
    public void resetPicasso() throws Exception {
        // Resets after each test so state from one route does not carry into the next.
        AppReset.picasso();
    }

    /** The manifest hands a site link to DeepLinkingActivity, which routes it. */
    private static Intent route(String url) {
        // create() alone runs onCreate, which is enough to start the next screen. The routing
        // activity is never resumed, and only the intent it started is read.
        Activity link = Robolectric.buildActivity(DeepLinkingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).create().get();
        // Returns null when nothing was started, so a caller's getComponent() then throws and
        // fails the test.
        return shadowOf(link).getNextStartedActivity();
    }

    /** Each kind of site link opens its own screen with what that screen reads. */
    @Test
    public void siteLinksOpenTheirScreens() {
        // A comments link and a bare community link share the same r/pics prefix but must reach
        // different screens.
        assertEquals(CommentsIntentActivity.class.getName(), route("https://www.reddit.com/r/pics/comments/p01/a_title/").getComponent().getClassName());
        assertEquals(SubredditActivity.class.getName(), route("https://www.reddit.com/r/pics/").getComponent().getClassName());
        Intent user = route("https://www.reddit.com/user/alice");
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        Intent wiki = route("https://www.reddit.com/r/pics/wiki/index");
        assertEquals(WikiActivity.class.getName(), wiki.getComponent().getClassName());
        // The community name is taken from the wiki path and passed on as the subreddit extra.
        assertEquals("pics", wiki.getStringExtra("subreddit"));
        Intent compose = route("https://www.reddit.com/message/compose?to=bob&subject=Hi");
        assertEquals(MessagesActivity.class.getName(), compose.getComponent().getClassName());
        // Only the to query parameter is checked here; it arrives as message_to.
        assertEquals("bob", compose.getStringExtra("message_to"));
    }

    /** The manifest hands a live thread link to the live screen, which lists the thread's updates from the site. */
    @Test
    public void aLiveThreadLinkListsItsUpdates() throws Exception {
        // The live screen loads its updates from the site, so the test site must be running before
        // the screen is built.
        TestSite.start();
        // The browsable category and this app's package limit resolution to this app's filters
        // that accept links from a browser.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.reddit.com/live/ta1cupfinal")).addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(LiveActivity.class.getName(), target.activityInfo.name);
        // setup() runs create, start and resume, so the screen begins loading as it would when
        // shown.
        Activity live = Robolectric.buildActivity(LiveActivity.class, view).setup().get();
        List<String> texts = new ArrayList<>();
        // Polls until the first expected update shows. The list is cleared each round so only the
        // current view tree counts.
        ImageViewerTest.waitFor(() -> {
            texts.clear();
            ProfileTest.collect(live.getWindow().getDecorView(), texts);
            return texts.contains("Goal! 1-1 just before half time.");
        });
        // The second update is checked after the first appears. The message lists every text seen,
        // so a failure shows what did appear.
        assertTrue(texts.toString(), texts.contains("Full time: the home team wins 2-1."));
    }

    @Test
    public void anOutsideLinkOpensTheInAppBrowser() {
        // A host other than the site's own is not routed to any site screen.
        Intent web = route("https://example.com/an/article");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The full URL is passed unchanged.
        assertEquals("https://example.com/an/article", web.getStringExtra("url"));
    }
}
