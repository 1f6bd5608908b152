package com.melvevo.reddit;

import com.melvevo.reddit.aa.User;

import net.zenvora.jraw.http.oauth.Credentials;
import net.zenvora.jraw.http.oauth.OAuthHelper;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import api.RedditSession;
import app.store.RedditDao;
import app.util.AppConstants;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.SiteServer;

/**
 * One site stand-in server per JVM (each test class runs in its own, see the pom), so that a session
 * kept from an earlier test still talks to the server that issued its tokens; the app is pointed at
 * it through standin.url.
 */
final class TestSite {
    private static SiteServer server;

    private TestSite() {
    }

    static synchronized void start() throws IOException {
        if (server == null) {
            server = new SiteServer(0);
            server.start();
        }
        System.setProperty("standin.url", server.url());
    }

    /** The text the stand-in drew in the image of this captcha. */
    static String captchaAnswer(String iden) {
        return server.captchaAnswer(iden);
    }

    /**
     * Logs a seeded user in as the login screen does (its consent page filled in as a person would,
     * then the code exchange) and stores the user with an expired access token, so that the session's
     * first call refreshes it. The app's database outlives a test (ActiveAndroid is set up once per
     * process), so earlier tests' users may be there too.
     */
    static RedditSession login(String name, String password) throws Exception {
        RedditSession session = RedditSession.getInstance();
        Credentials credentials = Credentials.installedApp(AppConstants.stringOne, "http://oauth-redirect.example");
        OAuthHelper helper = session.redditClient.getOAuthHelper();
        String consent = helper.getAuthorizationUrl(credentials, true, new String[]{"identity", "read", "mysubreddits", "save",
                "submit", "history", "vote", "subscribe", "privatemessages", "edit", "report", "modposts", "wikiread", "flair",
                "account", "creddits", "modcontributors", "modlog", "modmail"}).toString();
        Response page = new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder().url(consent)
                .post(new FormBody.Builder().add("user", name).add("passwd", password).add("authorize", "Allow").build()).build()).execute();
        // as the login screen does: a stored user of that name is reused, and the last match selected
        User user = RedditDao.getUserByName(name);
        if (user == null) {
            user = new User();
        }
        user.name = name;
        user.refreshToken = helper.onUserChallenge(page.header("Location"), credentials).getRefreshToken();
        user.expirationDate = new Date(0);
        user.save();
        List<User> users = RedditDao.getUsers();
        int position = 0;
        for (int i = 0; i < users.size(); i++) {
            if (name.equals(users.get(i).name)) {
                position = i;
            }
        }
        session.selectUser(position);
        if (!session.ensureLoggedIn()) {
            throw new IllegalStateException("login failed");
        }
        return session;
    }
}
