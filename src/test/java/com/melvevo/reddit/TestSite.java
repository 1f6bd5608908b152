package com.melvevo.reddit;

import com.melvevo.reddit.aa.User;

import net.zenvora.jraw.http.oauth.Credentials;
import net.zenvora.jraw.http.oauth.OAuthHelper;

import java.io.IOException;
import java.util.Date;

import api.RedditSession;
import app.util.AppConstants;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.SiteServer;

/**
 * One site stand-in server for the whole test run, so that a session kept from an earlier test still
 * talks to the server that issued its tokens; the app is pointed at it through standin.url.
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

    /**
     * Logs a seeded user in as the login screen does (its consent page filled in as a person would,
     * then the code exchange) and stores the user with an expired access token, so that the session's
     * first call refreshes it.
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
        User user = new User();
        user.name = name;
        user.refreshToken = helper.onUserChallenge(page.header("Location"), credentials).getRefreshToken();
        user.expirationDate = new Date(0);
        user.save();
        session.selectUser(0);
        if (!session.ensureLoggedIn()) {
            throw new IllegalStateException("login failed");
        }
        return session;
    }
}
