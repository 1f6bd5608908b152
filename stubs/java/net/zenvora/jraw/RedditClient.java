// Stand-in for the site-API wrapper library (net.zenvora.jraw): sends requests to the site's REST API over OkHttp.
package net.zenvora.jraw;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.zenvora.jraw.http.AuthenticationMethod;
import net.zenvora.jraw.http.HttpRequest;
import net.zenvora.jraw.http.NetworkException;
import net.zenvora.jraw.http.RestResponse;
import net.zenvora.jraw.http.SubmissionRequest;
import net.zenvora.jraw.http.UserAgent;
import net.zenvora.jraw.http.oauth.InvalidScopeException;
import net.zenvora.jraw.http.oauth.OAuthData;
import net.zenvora.jraw.http.oauth.OAuthHelper;
import net.zenvora.jraw.models.Account;
import net.zenvora.jraw.models.CommentNode;
import net.zenvora.jraw.models.LoggedInAccount;
import net.zenvora.jraw.models.Rule;
import net.zenvora.jraw.models.Submission;
import net.zenvora.jraw.models.Subreddit;
import net.zenvora.jraw.models.SubredditSearch;
import net.zenvora.jraw.models.Trophy;
import net.zenvora.jraw.util.JrawUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RedditClient {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private final UserAgent userAgent;
    private final OAuthHelper oAuthHelper = new OAuthHelper(this);
    private OAuthData auth;
    private String username;

    public RedditClient(UserAgent userAgent) { this.userAgent = userAgent; }

    public HttpRequest.Builder request() { return new HttpRequest.Builder(); }

    public RestResponse execute(HttpRequest r) throws NetworkException, InvalidScopeException {
        okhttp3.RequestBody body = r.getBody();
        if (body == null && r.getMethod().startsWith("P")) body = okhttp3.RequestBody.create(null, new byte[0]);
        Request.Builder b = new Request.Builder().url(r.getUrl()).method(r.getMethod(), body).header("User-Agent", userAgent.toString());
        if (r.getAuthorization() != null) b.header("Authorization", r.getAuthorization());
        else if (auth != null) b.header("Authorization", "bearer " + auth.getAccessToken());
        RestResponse rr;
        try (Response resp = HTTP.newCall(b.build()).execute()) {
            rr = new RestResponse(resp);
        } catch (IOException e) {
            throw new NetworkException(e);
        }
        if (rr.getStatusCode() == 403 && rr.getRaw().contains("insufficient_scope")) throw new InvalidScopeException(rr);
        if (rr.getStatusCode() < 200 || rr.getStatusCode() >= 300) throw new NetworkException(rr);
        return rr;
    }

    public OAuthHelper getOAuthHelper() { return oAuthHelper; }

    public OAuthData getOAuthData() { return auth; }

    public void authenticate(OAuthData data) {
        auth = data;
        username = null;
    }

    public void deauthenticate() {
        auth = null;
        username = null;
    }

    public boolean isAuthenticated() { return auth != null; }

    public AuthenticationMethod getAuthenticationMethod() {
        return auth == null ? AuthenticationMethod.NOT_YET : auth.getAuthenticationMethod();
    }

    public boolean hasActiveUserContext() {
        AuthenticationMethod m = getAuthenticationMethod();
        return m != AuthenticationMethod.NOT_YET && m != AuthenticationMethod.USERLESS_APP;
    }

    /** The name of the logged-in user, or null for a userless token. */
    public String getAuthenticatedUser() {
        if (!hasActiveUserContext()) return null;
        if (username == null) username = me().getFullName();
        return username;
    }

    public LoggedInAccount me() { return new LoggedInAccount(get("/api/v1/me")); }

    public Account getUser(String name) { return new Account(get("/user/" + name + "/about").get("data")); }

    public Subreddit getSubreddit(String name) { return new Subreddit(get("/r/" + name + "/about").get("data")); }

    public List<Rule> getRules(String subreddit) {
        List<Rule> rules = new ArrayList<>();
        for (JsonNode n : get("/r/" + subreddit + "/about/rules").path("rules")) rules.add(new Rule(n));
        return rules;
    }

    public List<Trophy> getTrophies(String username) {
        List<Trophy> trophies = new ArrayList<>();
        for (JsonNode n : get("/api/v1/user/" + username + "/trophies").path("data").path("trophies")) trophies.add(new Trophy(n.get("data")));
        return trophies;
    }

    /** The post with its comment tree, from /comments/ID. */
    public Submission getSubmission(SubmissionRequest request) {
        JsonNode root = execute(request().path("/comments/" + request.getId()).query(request.getArgs()).build()).getJson();
        return submission(root);
    }

    public Submission getRandomSubmission(String subredditName) {
        return submission(get(JrawUtils.getSubredditPath(subredditName, "/random")));
    }

    private Submission submission(JsonNode root) {
        JsonNode post = root.get(0).get("data").get("children").get(0).get("data");
        Submission s = new Submission(post);
        s.setComments(new CommentNode(s.getFullName(), root.get(1).path("data").path("children")));
        return s;
    }

    public List<String> getTrendingSubreddits() {
        List<String> names = new ArrayList<>();
        for (JsonNode n : get("/api/trending_subreddits.json").path("subreddit_names")) names.add(n.asText());
        return names;
    }

    public List<SubredditSearch> searchSubredditsCustom(String query, boolean exact) {
        JsonNode root = execute(request().path("/api/search_subreddits")
                .post(JrawUtils.mapOf("query", query, "exact", exact, "include_over_18", true)).build()).getJson();
        List<SubredditSearch> result = new ArrayList<>();
        for (JsonNode n : root.path("subreddits")) result.add(new SubredditSearch(n));
        return result;
    }

    private JsonNode get(String path) { return execute(request().path(path).build()).getJson(); }
}
