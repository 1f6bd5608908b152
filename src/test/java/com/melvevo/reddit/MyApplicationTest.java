/*
 * Checks that starting the application leaves its stores and helpers built, a one-time step marked
 * done, statistics and the HTTP cache set from settings, billing ready and no account logged in.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.RedditSession;
import app.preferences.SettingsUtils;
import app.util.DoneUtils;
import app.util.LastVisitStore;
import app.util.ReadStore;
import app.util.RecentPostsStore;
import app.util.SortPerSubscriptionStore;
import app.util.SubredditHistoryStore;
import app.util.ViewUtils;
import media.download.HttpClientManager;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @After
    public void resetPicasso() throws Exception {
        // Runs after every test through AppReset, so the next test's application start does not
        // meet state this one left behind.
        AppReset.picasso();
    }

    @Test
    public void startsWithSettingsStoresSessionAndHttpClient() {
        // Robolectric creates and starts the application before the test body runs, so every check
        // below reads what that start left.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SettingsUtils settings = SettingsUtils.getInstance();
        assertNotNull(ReadStore.getInstance());
        assertNotNull(ViewUtils.getInstance());
        assertNotNull(LastVisitStore.getInstance());
        assertNotNull(SortPerSubscriptionStore.getInstance());
        assertNotNull(SubredditHistoryStore.getInstance());
        assertNotNull(RecentPostsStore.getInstance());
        assertTrue(DoneUtils.getInstance().isDone("switch_to_material"));
        // the unset dynamic-colour preference was written before the theme was applied
        assertNotEquals(0, settings.getDynamicColorPref());
        assertEquals(settings.isStatistics(), MyApplication.crashlyticsEnabled);
        // The cache setting is read as megabytes: a value of 100 gives 100 * 1024 * 1024 =
        // 104857600 bytes. The long cast keeps the product from overflowing int for values of 2048
        // and above.
        assertEquals((long) settings.getCacheMaxSizeValue() * 1024 * 1024, HttpClientManager.getClient().cache().maxSize());
        assertNotNull(app.billing.repository);
        // No login happens in this test, so the session must start logged out.
        assertFalse(RedditSession.getInstance().isLoggedIn());
    }
}
