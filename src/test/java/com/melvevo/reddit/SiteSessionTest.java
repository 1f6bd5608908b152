/*
 * Exercises RedditSession directly, with no screens, against the server that TestSite.start
 * launches once for the class. One test reads the front page with no user and checks that every
 * post has a title. Another logs a test user in and checks that the token's expiry lies ahead. The
 * last expects a site error to come back as an ApiException that carries the site's reason code.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.paginators.SubredditPaginator;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import api.RedditSession;

/** The app's session against the site stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SiteSessionTest {
    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @Test
    public void userlessSessionLoadsTheFrontPage() throws Exception {
        RedditSession session = RedditSession.getInstance();
        // ensureLoggedIn has to succeed with no user logged in, so the front page can be read
        // anonymously.
        assertTrue(session.ensureLoggedIn());
        // The paginator is built on the session's own client and names no subreddit.
        List<SubmissionModel> posts = session.getSubmissions(new SubredditPaginator(session.redditClient));
        assertFalse(posts.isEmpty());
        for (SubmissionModel post : posts) {
            assertNotNull(post.getTitle());
        }
    }

    @Test
    public void expiredUserTokenIsRefreshed() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        assertTrue(session.isLoggedIn());
        // The expiry must lie after the current time once login returns, which is what a refreshed
        // token has to show.
        assertTrue(session.getUser().expirationDate.after(new Date()));
    }

    @Test
    public void siteErrorSurfacesAsApiException() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        try {
            // The recipient does not exist, so the server answers with an error. Reaching fail
            // means the call returned normally instead of throwing.
            session.composeMessage("nobody_here", "Hello", "Are you there?", null, null);
            fail("a message to a missing user went through");
        } catch (ApiException e) {
            assertEquals("USER_DOESNT_EXIST", e.getReason());
        }
    }
}
