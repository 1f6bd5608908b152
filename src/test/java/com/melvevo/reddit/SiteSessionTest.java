package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvevo.reddit.aa.User;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.http.oauth.Credentials;
import net.zenvora.jraw.http.oauth.OAuthHelper;
import net.zenvora.jraw.paginators.SubredditPaginator;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import api.RedditSession;
import app.util.AppConstants;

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
        assertTrue(session.ensureLoggedIn());
        List<SubmissionModel> posts = session.getSubmissions(new SubredditPaginator(session.redditClient));
        assertFalse(posts.isEmpty());
        for (SubmissionModel post : posts) {
            assertNotNull(post.getTitle());
        }
    }

    /** A stored user whose access token has expired is refreshed with its refresh token. */
    private static RedditSession loggedInAsAlice() throws Exception {
        RedditSession session = RedditSession.getInstance();
        User user = new User();
        user.name = "alice";
        // the login screen's consent page, filled in as a person would, then its code exchange
        Credentials credentials = Credentials.installedApp(AppConstants.stringOne, "http://oauth-redirect.example");
        OAuthHelper helper = session.redditClient.getOAuthHelper();
        String consent = helper.getAuthorizationUrl(credentials, true, new String[]{"identity", "read", "privatemessages"}).toString();
        Response page = new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder().url(consent)
                .post(new FormBody.Builder().add("user", "alice").add("passwd", "alice-pw").add("authorize", "Allow").build()).build()).execute();
        user.refreshToken = helper.onUserChallenge(page.header("Location"), credentials).getRefreshToken();
        user.expirationDate = new Date(0);
        user.save();
        session.selectUser(0);
        assertTrue(session.ensureLoggedIn());
        return session;
    }

    @Test
    public void expiredUserTokenIsRefreshed() throws Exception {
        RedditSession session = loggedInAsAlice();
        assertTrue(session.isLoggedIn());
        assertTrue(session.getUser().expirationDate.after(new Date()));
    }

    @Test
    public void siteErrorSurfacesAsApiException() throws Exception {
        RedditSession session = loggedInAsAlice();
        try {
            session.composeMessage("nobody_here", "Hello", "Are you there?", null, null);
            fail("a message to a missing user went through");
        } catch (ApiException e) {
            assertEquals("USER_DOESNT_EXIST", e.getReason());
        }
    }
}
