/*
 * Adds account actions to the reddit client's AccountManager, from blocking, saving and hiding to
 * comments, votes, preferences and gilding. Each method builds one request from reddit.request(),
 * usually with an Endpoints constant and a form map from JrawUtils.mapOf, and sends it once. Most
 * send through the inherited genericPost. setQuarantineOptIn, setSubscribed, updateFriendNote and
 * patchPreferences call reddit.execute directly and declare only NetworkException, while giveGold
 * checks the response for errors itself. The private helpers are reached through public wrappers
 * such as setBlocked, saveContribution and getSavedCategories.
 */
package api;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.ImmutableList;
import com.melvevo.reddit.models.reddit.GildingInfo;

import java.util.List;
import java.util.Map;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.EndpointImplementation;
import net.zenvora.jraw.Endpoints;
import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.http.MediaTypes;
import net.zenvora.jraw.http.NetworkException;
import net.zenvora.jraw.http.RequestBody;
import net.zenvora.jraw.http.RestResponse;
import net.zenvora.jraw.managers.AccountManager;
import net.zenvora.jraw.models.AccountPreferences;
import net.zenvora.jraw.models.Comment;
import net.zenvora.jraw.models.Contribution;
import net.zenvora.jraw.models.PublicContribution;
import net.zenvora.jraw.models.Submission;
import net.zenvora.jraw.models.Thing;
import net.zenvora.jraw.models.UserRecord;
import net.zenvora.jraw.models.VoteDirection;
import net.zenvora.jraw.models.attr.Votable;
import net.zenvora.jraw.util.JrawUtils;

public class RedditAccountManager extends AccountManager {


    /**
     * The client passed here is the reddit field that every method below builds and sends its
     * requests with.
     */
    public RedditAccountManager(RedditClient reddit) {
        super(reddit);
    }

    @EndpointImplementation(Endpoints.BLOCK_USER)
    private void blockUser(String username) throws NetworkException, ApiException {
        genericPost(reddit.request().endpoint(Endpoints.BLOCK_USER)
                .post(JrawUtils.mapOf("api_type", "json", "name", username))
                .build());
    }

    private JsonNode getSavedCategoriesJson() throws NetworkException, ApiException {
        // Returns the raw JSON; getSavedCategories turns it into a list of names.
        return reddit.execute(reddit.request().endpoint(Endpoints.SAVED_CATEGORIES).query().build()).getJson();
    }

    @EndpointImplementation({Endpoints.SAVE, Endpoints.UNSAVE})
    private void setSaved(String contributionFullName, boolean saved) throws NetworkException, ApiException {
        setSavedInCategory(contributionFullName, saved, null);
    }

    @EndpointImplementation({Endpoints.SAVE, Endpoints.UNSAVE})
    private void setSavedInCategory(String contributionFullName, boolean saved, String category) throws NetworkException, ApiException {
        // Null and empty categories both leave the field out, so saveToCategory(id, "") is a plain
        // save. Unsaving never sends a category, because only setSaved passes false.
        Map<String, String> params = JrawUtils.mapOf("id", contributionFullName);
        if (category != null && !category.isEmpty()) {
            params.put("category", category);
        }

        genericPost(reddit.request()
                .endpoint(saved ? Endpoints.SAVE : Endpoints.UNSAVE)
                .post(params)
                .build());
    }

    @EndpointImplementation(Endpoints.UNFRIEND)
    private void removeEnemy(String container, String username) throws NetworkException, ApiException {
        genericPost(reddit.request()
                .endpoint(Endpoints.UNFRIEND)
                .post(JrawUtils.mapOf("container", container, "type", "enemy", "name", username))
                .build());
    }

    public void setBlocked(String container, String username, final boolean blocked) throws NetworkException, ApiException {
        // blockUser ignores container; only the unblock path sends it.
        if (blocked) {
            blockUser(username);
        } else {
            removeEnemy(container, username);
        }
    }

    @EndpointImplementation(Endpoints.SAVED_CATEGORIES)
    public List<String> getSavedCategories() throws NetworkException, ApiException {
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        // Expects a "categories" array whose elements each have a "category" field; the names keep
        // the response order and the returned list is immutable.
        for (JsonNode node : getSavedCategoriesJson().get("categories")) {
            builder.add(node.get("category").asText());
        }
        return builder.build();
    }

    public GildingInfo giveGold(String fullName, String gildType, boolean is_anonymous, String message) throws NetworkException, ApiException {
        // The query flags are fixed in the path, and is_anonymous goes into the form as the
        // boolean passed in.
        RestResponse rr = reddit.execute(reddit.request().path("/api/v2/gold/gild?raw_json=1&gilding_detail=1")
                .post(JrawUtils.mapOf("api_type", "json", "thing_id", fullName, "gild_type", gildType, "is_anonymous", is_anonymous, "message", message))
                .build());

        // Errors carried in the response are thrown here, before GildingInfo parses the JSON.
        if (rr.hasErrors()) {
            throw rr.getError();
        }
        return GildingInfo.parse(rr.getJson());
    }

    @EndpointImplementation({Endpoints.HIDE, Endpoints.UNHIDE})
    public void setHidden(String contributionFullName, boolean hidden) throws NetworkException, ApiException {
        genericPost(reddit.request()
                .endpoint(hidden ? Endpoints.HIDE : Endpoints.UNHIDE)
                .post(JrawUtils.mapOf("id", contributionFullName))
                .build());
    }

    @EndpointImplementation({Endpoints.HIDE, Endpoints.UNHIDE})
    public void setHiddenMultiple(boolean hidden, String... contributionFullNames) throws NetworkException, ApiException {
        // A null array sends nothing. Otherwise every name goes into one id value built by
        // JrawUtils.join, so a single request hides or unhides them all.
        if (contributionFullNames != null) {
            String[] arr = new String[contributionFullNames.length];
            System.arraycopy(contributionFullNames, 0, arr, 0, contributionFullNames.length);

            final String contributionFullName = JrawUtils.join(arr);
            genericPost(reddit.request()
                    .endpoint(hidden ? Endpoints.HIDE : Endpoints.UNHIDE)
                    .post(JrawUtils.mapOf("id", contributionFullName))
                    .build());
        }
    }

    @EndpointImplementation({Endpoints.QUARANTINE_OPTIN, Endpoints.QUARANTINE_OPTOUT})
    public void setQuarantineOptIn(String subredditName, boolean optin)
            throws NetworkException {
        // optin picks the endpoint; both endpoints get the same sr_name form.
        reddit.execute(reddit.request()
                .endpoint(optin ? Endpoints.QUARANTINE_OPTIN : Endpoints.QUARANTINE_OPTOUT)
                .post(JrawUtils.mapOf("sr_name", subredditName)).build());
    }

    @EndpointImplementation(Endpoints.COMMENT)
    public <T extends Contribution> Comment postComment(String parentFullName, String body, boolean returnJson, boolean useProfileImage) throws NetworkException, ApiException {
        Map<String, String> params = JrawUtils.mapOf("api_type", "json", "text", body, "thing_id", parentFullName);
        // profile_img is sent only when true; false leaves the field out rather than sending
        // false.
        if (useProfileImage) {
            params.put("profile_img", "true");
        }
        RestResponse response = genericPost(
                reddit.request().endpoint(Endpoints.COMMENT)
                        .post(params)
                        .build());

        // The new comment is read from json.data.things[0].data. With returnJson false the comment
        // is still posted, but null is returned.
        if (returnJson) {
            return new Comment(response.getJson()
                    .get("json").get("data")
                    .get("things").get(0)
                    .get("data"));
        } else {
            return null;
        }
    }

    @EndpointImplementation(Endpoints.REPORT)
    public <T extends Thing> void reportContribution(String fullName, String thing) throws NetworkException, ApiException {
        genericPost(reddit.request()
                .endpoint(Endpoints.REPORT)
                .post(JrawUtils.mapOf("api_type", "json", "reason", thing, "thing_id", fullName))
                .build());
    }

    public void saveContribution(String contributionFullName) throws NetworkException, ApiException {
        setSaved(contributionFullName, true);
    }

    public void saveToCategory(String contributionFullName, String category) throws NetworkException, ApiException {
        setSavedInCategory(contributionFullName, true, category);
    }

    @EndpointImplementation(Endpoints.SENDREPLIES)
    public void setSendReplies(String fullname, boolean sendReplies) throws NetworkException, ApiException {
        // state carries the sendReplies boolean as given.
        genericPost(reddit.request()
                .endpoint(Endpoints.SENDREPLIES)
                .post(JrawUtils.mapOf("id", fullname, "state", sendReplies))
                .build());
    }

    @EndpointImplementation(Endpoints.STORE_VISITS)
    public void storeVisits(String... fullnames) throws NetworkException, ApiException {
        // Appends a comma after each name and then cuts the last one, so "t3_a" and "t3_b" become
        // "t3_a,t3_b". With no names the length is 0, and substring(0, -1) throws
        // StringIndexOutOfBoundsException before any request is sent.
        StringBuilder sb = new StringBuilder();
        for (String fullname : fullnames) {
            sb.append(fullname).append(",");
        }
        String ids = sb.toString().substring(0, sb.length() - 1);
        genericPost(reddit.request()
                .endpoint(Endpoints.STORE_VISITS)
                .post(JrawUtils.mapOf("links", ids))
                .build());
    }

    public void setSubscribed(String subredditName, boolean subscribe) throws NetworkException {
        // The action is "sub" or "unsub"; skip_initial_defaults is added only when subscribing.
        Map<String, String> params = JrawUtils.mapOf("sr_name", subredditName, "action", subscribe ? "sub" : "unsub");
        if (subscribe) {
            params.put("skip_initial_defaults", "true");
        }
        reddit.execute(reddit.request().endpoint(Endpoints.SUBSCRIBE).post(params).build());
    }

    public void unsaveContribution(String contributionFullName) throws NetworkException, ApiException {
        setSaved(contributionFullName, false);
    }

    @EndpointImplementation(Endpoints.EDITUSERTEXT)
    public <T extends PublicContribution> PublicContribution editUserText(String parentFullName, String body, boolean returnJson, boolean useProfileImage) throws NetworkException, ApiException {
        // Same form as postComment, sent to the edit endpoint instead.
        Map<String, String> params = JrawUtils.mapOf("api_type", "json", "text", body, "thing_id", parentFullName);
        if (useProfileImage) {
            params.put("profile_img", "true");
        }

        RestResponse response = genericPost(
                reddit.request().endpoint(Endpoints.EDITUSERTEXT)
                        .post(params)
                        .build());

        // Both branches read json.data.things[0].data; returnJson only picks the model, with true
        // giving a Comment and false a Submission.
        if (returnJson) {
            return new Comment(response.getJson()
                    .get("json").get("data")
                    .get("things").get(0)
                    .get("data"));
        } else {
            return new Submission(response.getJson()
                    .get("json").get("data")
                    .get("things").get(0)
                    .get("data"));
        }
    }

    @EndpointImplementation(Endpoints.OAUTH_ME_FRIENDS_USERNAME_PUT)
    public UserRecord updateFriendNote(String account, String note) throws NetworkException {
        Map<String, String> params = JrawUtils.mapOf("name", account);
        // A null or empty note is left out, so only the name is sent.
        if (note != null && !note.isEmpty()) {
            params.put("note", note);
        }
        // Sent with PUT as a JSON body rather than a form, and account is also filled into the
        // endpoint path.
        RestResponse response = reddit.execute(
                reddit.request()
                        .put(
                                RequestBody.create(
                                        MediaTypes.JSON.type(),
                                        JrawUtils.toJson(params)))
                        .endpoint(Endpoints.OAUTH_ME_FRIENDS_USERNAME_PUT, account)
                        .build());
        return new UserRecord(response.getJson());
    }

    @EndpointImplementation(Endpoints.OAUTH_ME_PREFS_PATCH)
    public AccountPreferences patchPreferences(Map<String, String> newPrefs)
            throws NetworkException {
        // newPrefs is sent with PATCH as a JSON body, and the preferences in the response are
        // returned.
        RestResponse rr = reddit.execute(
                reddit.request().endpoint(Endpoints.OAUTH_ME_PREFS_PATCH)
                        .patch(
                                RequestBody.create(
                                        MediaTypes.JSON.type(),
                                        JrawUtils.toJson(newPrefs))
                        ).build());
        return new AccountPreferences(rr.getJson());
    }

    @EndpointImplementation(Endpoints.VOTE)
    public <T extends Thing & Votable> void voteOn(String fullName, VoteDirection dir) throws NetworkException, ApiException {
        // dir.getValue() supplies the form value for the direction; fullName names the item being
        // voted on.
        genericPost(reddit.request()
                .endpoint(Endpoints.VOTE)
                .post(JrawUtils.mapOf("api_type", "json", "dir", dir.getValue(), "id", fullName))
                .build());
    }

}
