/*
 * Extends the base Reddit client with extra endpoints for drafts, user subreddit lists, trending
 * content, random submissions and subreddit autocomplete. It also routes every request through an
 * overridden execute that reports the request to AnalyticsTracker. Most methods build a request
 * with request(), run it through execute, and read the JSON reply into library models or app
 * models. Drafts are written by saveDraft, listed by getDrafts and removed by deleteDraft; all
 * three use the draft endpoints.
 */
package api;

import com.fasterxml.jackson.databind.JsonNode;
import com.melvevo.reddit.models.reddit.SubmissionListing;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubredditModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.AnalyticsTracker;
import logging.Logger;
import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.EndpointImplementation;
import net.zenvora.jraw.Endpoints;
import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.http.HttpRequest;
import net.zenvora.jraw.http.NetworkException;
import net.zenvora.jraw.http.RestResponse;
import net.zenvora.jraw.http.UserAgent;
import net.zenvora.jraw.http.oauth.InvalidScopeException;
import net.zenvora.jraw.models.Draft;
import net.zenvora.jraw.models.DraftsResponse;
import net.zenvora.jraw.models.Listing;
import net.zenvora.jraw.models.Submission;
import net.zenvora.jraw.models.Subreddit;
import net.zenvora.jraw.util.JrawUtils;

public class ExtendedRedditClient extends RedditClient {
    /**
     * Creates a Reddit client with the specified User-Agent header
     *
     * @param userAgent A UserAgent instance.
     */
    public ExtendedRedditClient(UserAgent userAgent) {
        super(userAgent);
    }

    /**
     * Sends a DELETE with the id as the draft_id query parameter. If the reply reports errors, it
     * throws the reply's error before logging, so "Draft deleted" is logged only on success.
     */
    public void deleteDraft(String draftId) throws NetworkException, ApiException {
        RestResponse response = execute(request()
                .path("/api/v1/draft.json")
                .query("draft_id", draftId)
                .delete()
                .build());

        if (response.hasErrors()) {
            throw response.getError();
        }

        Logger.log("Draft deleted");
    }

    /**
     * The md_body=1 flag is written straight into the path string. A reply missing the "drafts" or
     * "subreddits" key gives an empty list for that part rather than failing. Each array element
     * becomes one Draft or Subreddit.
     */
    public DraftsResponse getDrafts() throws NetworkException {
        JsonNode root = execute(request().path("/api/v1/drafts.json?md_body=1").build()).getJson();

        List<Draft> drafts = new ArrayList<>();
        if (root.has("drafts")) {
            for (JsonNode node : root.get("drafts")) {
                drafts.add(new Draft(node));
            }
        }

        List<Subreddit> subreddits = new ArrayList<>();
        if (root.has("subreddits")) {
            for (JsonNode node : root.get("subreddits")) {
                subreddits.add(new Subreddit(node));
            }
        }

        return new DraftsResponse(drafts, subreddits);
    }

    /**
     * The username is concatenated into the path without escaping. Each element under "data"
     * becomes a Subreddit. A reply with no "data" key gives an empty list.
     */
    public List<Subreddit> getModeratedSubreddits(String username) throws NetworkException {
        String path = "/user/" + username + "/moderated_subreddits.json";
        JsonNode root = execute(request().path(path).build()).getJson();

        List<Subreddit> subreddits = new ArrayList<>();
        if (root.has("data")) {
            for (JsonNode node : root.get("data")) {
                subreddits.add(new Subreddit(node));
            }
        }
        return subreddits;
    }

    /**
     * Same parsing as getModeratedSubreddits, against the top_karma_subreddits path for the user.
     */
    public List<Subreddit> getTopKarmaSubreddits(String username) throws NetworkException {
        String path = "/user/" + username + "/top_karma_subreddits.json";
        JsonNode root = execute(request().path(path).build()).getJson();

        List<Subreddit> subreddits = new ArrayList<>();
        if (root.has("data")) {
            for (JsonNode node : root.get("data")) {
                subreddits.add(new Subreddit(node));
            }
        }
        return subreddits;
    }

    /**
     * The reply is parsed as a listing of Subreddit, then copied into a plain ArrayList, which
     * callers get in place of the Listing type.
     */
    public List<Subreddit> getTrendingSubredditList() throws NetworkException {
        Listing<Subreddit> listing = execute(request()
                .path("/api/trending_subreddits_carousel.json")
                .query(JrawUtils.mapOf("api_type", "json", "expand_srs", "1", "sr_detail", "1"))
                .build()).asListing(Subreddit.class);

        return new ArrayList<>(listing);
    }

    /**
     * Because this overrides execute, the analytics call happens for each request sent through
     * this client's execute. That includes inherited code that calls execute. Tracking runs before
     * sending, so requests that later fail are still logged.
     */
    @Override
    public RestResponse execute(HttpRequest request) throws NetworkException, InvalidScopeException {
        AnalyticsTracker.getInstance().logRequest(request);
        return super.execute(request);
    }

    /**
     * Each "trending_searches" entry becomes one SubmissionListing. The entry's results.data
     * submissions are wrapped as SubmissionModels, and an entry without results gets an empty
     * children list.
     */
    public List<SubmissionListing> getTrendingSearches() throws NetworkException {
        JsonNode root = execute(request().path("/api/trending_searches_v1.json")
                .query(JrawUtils.mapOf("api_type", "json", "expand_srs", "1", "sr_detail", "1"))
                .build()).getJson();

        List<SubmissionListing> trendingSearches = new ArrayList<>();
        if (root.has("trending_searches")) {
            for (JsonNode node : root.get("trending_searches")) {
                List<SubmissionModel> submissions = new ArrayList<>();
                if (node.has("results")) {
                    if (node.get("results").has("data")) {
                        for (Submission submission : new Listing<Submission>(node.get("results").get("data"), Submission.class)) {
                            SubmissionModel model = SubmissionModel.fromSubmission(submission);
                            submissions.add(model);
                        }
                    }
                }

                // The query string is stored in the listing's "after" field, so callers read the
                // search text from there. If an entry lacks query_string, get returns null and
                // asText throws a NullPointerException.
                String queryString = node.get("query_string").asText();
                SubmissionListing listing = new SubmissionListing();
                listing.setAfter(queryString);
                listing.setChildren(submissions);
                trendingSearches.add(listing);
            }
        }

        return trendingSearches;
    }

    /**
     * Null kind, title, body and repostKey are replaced by "markdown", "", "" and "" before
     * sending. A non-empty draftId updates that draft with PUT. A null or empty id creates a new
     * one with POST. Either way the returned value is the id at json.data.id in the reply.
     */
    public String saveDraft(String draftId, String kind, String title, String body, String repostKey,
                            boolean spoiler, boolean nsfw, boolean original_content, String flairId,
                            String flairText, String flairTextColor, String flairBackgroundColor, boolean sendReplies,
                            boolean isPublicLink, String subreddit, String target) throws NetworkException, ApiException {
        Map<String, String> map = JrawUtils.mapOf("api_type", "json",
                "kind", kind != null ? kind : "markdown",
                "title", title != null ? title : "",
                "body", body != null ? body : "",
                "optional_text", repostKey != null ? repostKey : "",
                "spoiler", spoiler,
                "nsfw", nsfw,
                "original_content", original_content,
                "flair_id", flairId,
                "flair_text", flairText,
                "flair_text_color", flairTextColor,
                "flair_background_color", flairBackgroundColor,
                "send_replies", sendReplies,
                "is_public_link", isPublicLink,
                "subreddit", subreddit,
                "target", target);

        RestResponse response;
        // The id field is added only in the update branch. A create therefore sends no id, and the
        // server's reply supplies the new one.
        if (draftId != null && !draftId.isEmpty()) {
            map.put("id", draftId);
            response = execute(request().path("/api/v1/draft.json")
                    .put(map)
                    .build());

            if (response.hasErrors()) {
                throw response.getError();
            }

            return response.getJson().get("json").get("data").get("id").asText();

        } else {
            response = execute(request().path("/api/v1/draft.json")
                    .post(map)
                    .build());

            if (response.hasErrors()) {
                throw response.getError();
            }

            return response.getJson().get("json").get("data").get("id").asText();
        }
    }

    @Override
    @EndpointImplementation(Endpoints.RANDOM)
    public Submission getRandomSubmission(String subredditName) throws NetworkException {
        // The reply is read as an array whose first element is a listing, and the submission is
        // that listing's first child. If any of those levels is missing, get returns null and the
        // chain throws a NullPointerException.
        String path = JrawUtils.getSubredditPath(subredditName, "/random");
        JsonNode rootNode = execute(request()
                .path(path)
                .build()
        ).getJson();

        JsonNode submissionNode = rootNode
                .get(0)
                .get("data")
                .get("children")
                .get(0)
                .get("data");
        return new Submission(submissionNode);
    }

    /**
     * Results of kind t5 become SubredditModels directly. Results of kind t2, which are accounts,
     * are built from the account's "subreddit" object. Any other kind is skipped.
     */
    @EndpointImplementation(Endpoints.SUBREDDIT_AUTOCOMPLETE)
    public List<SubredditModel> autocompleteSubreddits(String query, boolean includeOver18, boolean includeProfiles, boolean includeCategories, int limit) throws NetworkException {
        List<SubredditModel> result = new ArrayList<>();

        JsonNode rootNode = execute(request()
                .path("/api/subreddit_autocomplete_v2")
                .query(JrawUtils.mapOf("query", query,
                        "include_over_18", includeOver18,
                        "include_profiles", includeProfiles,
                        "include_categories", includeCategories,
                        "limit", limit))
                .build()
        ).getJson();

        for (JsonNode node : rootNode.get("data").get("children")) {
            if ("t5".equals(node.get("kind").textValue())) {
                Subreddit subreddit = new Subreddit(node.get("data"));
                SubredditModel model = new SubredditModel(subreddit);
                result.add(model);
            }

            if ("t2".equals(node.get("kind").textValue())) {
                Subreddit author = new Subreddit(node.get("data").get("subreddit"));
                // path plus asInt(0) gives 0 when a karma field is missing. For example,
                // link_karma 120 and comment_karma 30 set accountsActive to 150. For an account,
                // that field holds total karma rather than an active count.
                int linkKarma = node.get("data").path("link_karma").asInt(0);
                int commentKarma = node.get("data").path("comment_karma").asInt(0);
                SubredditModel model = new SubredditModel(author);
                model.setAccountsActive(linkKarma + commentKarma);
                result.add(model);
            }
        }

        return result;
    }
}
