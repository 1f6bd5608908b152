// Stand-in for the site-API wrapper library (net.zenvora.jraw): actions of the logged-in user (posting, friends, flair, preferences).
package net.zenvora.jraw.managers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.Endpoints;
import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.http.MediaTypes;
import net.zenvora.jraw.http.RequestBody;
import net.zenvora.jraw.http.RestResponse;
import net.zenvora.jraw.http.SubmissionRequest;
import net.zenvora.jraw.models.AccountPreferences;
import net.zenvora.jraw.models.Captcha;
import net.zenvora.jraw.models.FlairTemplate;
import net.zenvora.jraw.models.Submission;
import net.zenvora.jraw.util.JrawUtils;

public class AccountManager extends AbstractManager {
    public AccountManager(RedditClient reddit) { super(reddit); }

    public void addFriend(String username, String note) {
        reddit.execute(reddit.request().endpoint(Endpoints.OAUTH_ME_FRIENDS_USERNAME_PUT, username)
                .put(RequestBody.create(MediaTypes.JSON.type(), JrawUtils.toJson(JrawUtils.mapOf("name", username, "note", note)))).build());
    }

    public void deleteFriend(String username) {
        reddit.execute(reddit.request().path("/api/v1/me/friends/" + username).delete().build());
    }

    public void banUser(String username, String subreddit, String reason, String note, String message, int duration) throws ApiException {
        post("/r/" + subreddit + "/api/friend", "api_type", "json", "type", "banned", "name", username, "ban_reason", reason,
                "note", note, "ban_message", message, "duration", duration > 0 ? duration : null);
    }

    /** Follows a user by subscribing to the user's profile subreddit. */
    public void follow(String followerFullName, String username, boolean follow) throws ApiException {
        post("/api/subscribe", "action", follow ? "sub" : "unsub", "sr_name", "u_" + username);
    }

    public List<FlairTemplate> getFlairLinkChoices(String subreddit) { return flairs("/r/" + subreddit + "/api/link_flair_v2"); }

    public List<FlairTemplate> getFlairUserChoices(String subreddit) { return flairs("/r/" + subreddit + "/api/user_flair_v2"); }

    private List<FlairTemplate> flairs(String path) {
        List<FlairTemplate> list = new ArrayList<>();
        for (JsonNode n : reddit.execute(reddit.request().path(path).build()).getJson()) list.add(new FlairTemplate(n));
        return list;
    }

    public AccountPreferences getPreferences(List<String> fields) {
        return new AccountPreferences(reddit.execute(reddit.request().path("/api/v1/me/prefs")
                .query(JrawUtils.mapOf("fields", fields == null || fields.isEmpty() ? null : String.join(",", fields))).build()).getJson());
    }

    public void hide(String fullName, boolean hide) throws ApiException { post(hide ? "/api/hide" : "/api/unhide", "id", fullName); }

    public void reply(String fullName, String text) throws ApiException {
        post("/api/comment", "api_type", "json", "thing_id", fullName, "text", text);
    }

    public void setFlairEnabled(String subreddit, boolean enabled) throws ApiException {
        post("/r/" + subreddit + "/api/setflairenabled", "api_type", "json", "flair_enabled", enabled);
    }

    public Submission submit(SubmissionBuilder b) throws ApiException { return submit(b, null, null); }

    /** Posts, then reads the new post back. */
    public Submission submit(SubmissionBuilder b, Captcha captcha, String captchaAnswer) throws ApiException {
        return created(submitRaw(b, captcha, captchaAnswer));
    }

    public RestResponse submitRaw(SubmissionBuilder b, Captcha captcha, String captchaAnswer) throws ApiException {
        return genericPost(reddit.request().path("/api/submit").post(b.form(captcha, captchaAnswer)).build());
    }

    public Submission submitGallery(SubmissionBuilder b, Captcha captcha, String captchaAnswer) throws ApiException {
        ObjectNode body = JrawUtils.MAPPER.valueToTree(b.form(captcha, captchaAnswer));
        for (GalleryItem i : b.items) {
            body.withArray("items").addObject().put("media_id", i.mediaId).put("caption", i.caption).put("outbound_url", i.outboundUrl);
        }
        return created(genericPost(reddit.request().path("/api/submit_gallery_post.json")
                .post(RequestBody.create(MediaTypes.JSON.type(), body.toString())).build()));
    }

    private Submission created(RestResponse r) {
        String id = r.getJson().path("json").path("data").path("id").asText().replaceFirst("^t3_", "");
        return reddit.getSubmission(new SubmissionRequest.Builder(id).build());
    }

    /** An image of a gallery post, uploaded before (media id). */
    public static class GalleryItem {
        private final String mediaId, caption, outboundUrl;

        public GalleryItem(String mediaId, String caption, String outboundUrl) {
            this.mediaId = mediaId;
            this.caption = caption;
            this.outboundUrl = outboundUrl;
        }
    }

    public static class SubmissionBuilder {
        private final SubmissionKind kind;
        private final String subreddit, title, text;
        private final URL url, videoPosterUrl;
        private final List<GalleryItem> items;
        private boolean sendReplies = true, nsfw, spoiler, validate, resubmit;
        private String crosspostFullName, draftId, flairId, flairText;

        private SubmissionBuilder(SubmissionKind kind, String subreddit, String title, String text, URL url, URL videoPosterUrl, List<GalleryItem> items) {
            this.kind = kind;
            this.subreddit = subreddit;
            this.title = title;
            this.text = text;
            this.url = url;
            this.videoPosterUrl = videoPosterUrl;
            this.items = items;
        }

        /** A text post. */
        public SubmissionBuilder(String subreddit, String title, String selfText) {
            this(SubmissionKind.SELF, subreddit, title, selfText, null, null, null);
        }

        public SubmissionBuilder(URL url, String subreddit, String title, String text, SubmissionKind kind) {
            this(kind, subreddit, title, text, url, null, null);
        }

        public SubmissionBuilder(URL url, String subreddit, String title, String text, URL videoPosterUrl, SubmissionKind kind) {
            this(kind, subreddit, title, text, url, videoPosterUrl, null);
        }

        public SubmissionBuilder(List<GalleryItem> items, String subreddit, String title, String text, SubmissionKind kind) {
            this(kind, subreddit, title, text, null, null, items);
        }

        public SubmissionBuilder sendRepliesToInbox(boolean sendReplies) {
            this.sendReplies = sendReplies;
            return this;
        }

        public SubmissionBuilder setNsfw(boolean nsfw) {
            this.nsfw = nsfw;
            return this;
        }

        public SubmissionBuilder setSpoiler(boolean spoiler) {
            this.spoiler = spoiler;
            return this;
        }

        public SubmissionBuilder setValidateOnSubmit(boolean validate) {
            this.validate = validate;
            return this;
        }

        public SubmissionBuilder resubmit(boolean resubmit) {
            this.resubmit = resubmit;
            return this;
        }

        public SubmissionBuilder setCrosspostFullName(String crosspostFullName) {
            this.crosspostFullName = crosspostFullName;
            return this;
        }

        public SubmissionBuilder setDraftId(String draftId) {
            this.draftId = draftId;
            return this;
        }

        public SubmissionBuilder setFlair(String flairId, String flairText) {
            this.flairId = flairId;
            this.flairText = flairText;
            return this;
        }

        Map<String, String> form(Captcha captcha, String captchaAnswer) {
            return JrawUtils.mapOf("api_type", "json", "sr", subreddit, "title", title,
                    "kind", crosspostFullName != null ? "crosspost" : kind.name().toLowerCase(), "text", text,
                    "url", url == null ? null : url.toString(), "video_poster_url", videoPosterUrl == null ? null : videoPosterUrl.toString(),
                    "sendreplies", sendReplies, "nsfw", nsfw, "spoiler", spoiler, "resubmit", resubmit, "validate_on_submit", validate,
                    "crosspost_fullname", crosspostFullName, "draft_id", draftId, "flair_id", flairId, "flair_text", flairText,
                    "iden", captcha == null ? null : captcha.getId(), "captcha", captchaAnswer);
        }
    }
}
