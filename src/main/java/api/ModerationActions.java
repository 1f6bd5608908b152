/*
 * Wraps moderation calls on the shared reddit client: approve, remove, distinguish, lock, NSFW and
 * spoiler toggles, sticky, suggested sort, report ignoring, flair selection and custom emoji
 * lookup. Most actions build a form POST and hand it to genericPost. The toggles pick between
 * paired endpoints using their boolean argument. selectFlair instead builds its own
 * subreddit-prefixed path and throws the first error itself. getEmojis reads the subreddit's emoji
 * JSON and turns each entry into an Emoji.
 */
package api;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.ImmutableList;
import com.melvevo.reddit.models.reddit.Emoji;
import com.melvevo.reddit.models.reddit.FlairModel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.EndpointImplementation;
import net.zenvora.jraw.Endpoints;
import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.http.AuthenticationMethod;
import net.zenvora.jraw.http.NetworkException;
import net.zenvora.jraw.http.RestResponse;
import net.zenvora.jraw.managers.ModerationManager;
import net.zenvora.jraw.models.CommentSort;
import net.zenvora.jraw.models.DistinguishedStatus;
import net.zenvora.jraw.util.JrawUtils;

public class ModerationActions extends ModerationManager {
    public ModerationActions(RedditClient reddit) {
        super(reddit);
    }

    /**
     * The endpoint takes the subreddit as its path argument. The query has no arguments.
     */
    private JsonNode fetchEmojiJson(String subreddit) throws NetworkException, ApiException {
        return reddit.execute(reddit.request()
                .endpoint(Endpoints.OAUTH_SUBREDDIT_EMOJIS_ALL, subreddit)
                .query()
                .build()).getJson();
    }

    @EndpointImplementation(Endpoints.APPROVE)
    public void approve(String fullName) throws NetworkException, ApiException {
        genericPost(reddit.request()
                .endpoint(Endpoints.APPROVE)
                .post(JrawUtils.mapOf("api_type", "json", "id", fullName))
                .build());
    }

    @EndpointImplementation(Endpoints.OAUTH_SUBREDDIT_EMOJIS_ALL)
    public List<Emoji> getEmojis(String subreddit) throws NetworkException, ApiException {
        ImmutableList.Builder<Emoji> customEmojis = ImmutableList.builder();
        JsonNode emojisNode = fetchEmojiJson(subreddit);
        Iterator<JsonNode> iterator = emojisNode.elements();
        while (iterator.hasNext()) {
            JsonNode node = iterator.next();
            Iterator<String> emojiIterator = node.fieldNames();
            while (emojiIterator.hasNext()) {
                String emojiName = emojiIterator.next();
                String emojiUrl = node.get(emojiName).get("url").asText();
                Emoji customEmoji = new Emoji(":" + emojiName + ":", emojiUrl);
                customEmojis.add(customEmoji);
            }
        }

        return customEmojis.build();
    }

    @EndpointImplementation(Endpoints.REMOVE)
    public void remove(String fullName, boolean spam) throws NetworkException, ApiException {
        genericPost(reddit.request()
                .endpoint(Endpoints.REMOVE)
                .post(JrawUtils.mapOf(
                        "api_type", "json",
                        "id", fullName,
                        "spam", spam
                ))
                .build());
    }

    @EndpointImplementation(Endpoints.DISTINGUISH)
    public void distinguish(String fullName, DistinguishedStatus how, boolean sticky) throws NetworkException, ApiException {
        Map<String, String> args = JrawUtils.mapOf(
                "id", fullName,
                "api_type", "json"
        );

        // MODERATOR maps to "yes" and NORMAL to "no". A null status throws a NullPointerException
        // at the switch. A status not listed here sends no "how" field at all.
        switch (how) {
            case MODERATOR:
                args.put("how", "yes");
                break;
            case NORMAL:
                args.put("how", "no");
                break;
            case ADMIN:
                args.put("how", "admin");
                break;
            case SPECIAL:
                args.put("how", "special");
                break;
        }

        // Sticky is only ever added as "true". Passing false leaves the field out rather than
        // sending false.
        if (sticky) {
            args.put("sticky", "true");
        }

        genericPost(reddit.request()
                .endpoint(Endpoints.DISTINGUISH)
                .post(args)
                .build());
    }

    @EndpointImplementation(Endpoints.SELECTFLAIR)
    public void selectFlair(String subreddit, FlairModel flair, String text, String subMisSelfFullname, String userName) throws IllegalArgumentException, NetworkException, ApiException {
        // Only the subreddit is null-checked here. A null flair throws a NullPointerException on
        // the next line.
        if (subreddit == null) {
            throw new IllegalArgumentException("subreddit cannot be null");
        }

        Map<String, String> args = JrawUtils.mapOf("api_type", "json", "flair_template_id", flair.getTemplateId());

        // Figure out who/what gets the new flair
        if (subMisSelfFullname != null && !subMisSelfFullname.isEmpty()) {
            // If a submission fullname was specified, use that
            args.put("link", subMisSelfFullname);
        } else {
            // The target is chosen in this order: a non-empty submission fullname, then an
            // explicit userName, then the authenticated user. With no login it throws
            // IllegalArgumentException, and when logged in without a user context it throws
            // IllegalStateException.
            if (userName != null) {
                args.put("name", userName);
            } else {
                if (reddit.getAuthenticationMethod() == AuthenticationMethod.NOT_YET) {
                    throw new IllegalArgumentException("Not logged in and both submission and username were null");
                } else if (!reddit.hasActiveUserContext()) {
                    throw new IllegalStateException("Cannot set the flair for self because there is no active user context");
                } else {
                    // Get the authenticated user's username
                    args.put("name", reddit.getAuthenticatedUser());
                }
            }
        }

        // Text is sent only for editable templates. A null text falls back to the template's own
        // text, so the current text is resent rather than cleared.
        if (flair.isTextEditable()) {
            args.put("text", text != null ? text : flair.getText());
        }

        // The path is built as "/r/" plus the subreddit plus the SELECTFLAIR URI, not through
        // endpoint(). Errors in the reply are thrown here rather than by genericPost.
        RestResponse response = reddit.execute(
                reddit.request()
                        .post(args)
                        .path("/r/" + subreddit + Endpoints.SELECTFLAIR.getEndpoint().getUri())
                        .build()
        );

        if (response.hasErrors()) {
            throw response.getError();
        }
    }

    @EndpointImplementation({
            Endpoints.IGNORE_REPORTS,
            Endpoints.UNIGNORE_REPORTS
    })
    public void ignoreReports(String fullName, boolean ignore) throws NetworkException, ApiException {
        // A true value ignores reports on the item and false un-ignores them, each through its own
        // endpoint. lock, markNsfw and spoiler below follow the same pattern.
        Endpoints endpoint = ignore ? Endpoints.IGNORE_REPORTS : Endpoints.UNIGNORE_REPORTS;
        genericPost(reddit.request()
                .endpoint(endpoint)
                .post(JrawUtils.mapOf("id", fullName))
                .build());
    }

    @EndpointImplementation({
            Endpoints.LOCK,
            Endpoints.UNLOCK
    })
    public void lock(String fullName, boolean lock) throws NetworkException, ApiException {
        Endpoints endpoint = lock ? Endpoints.LOCK : Endpoints.UNLOCK;
        genericPost(reddit.request()
                .endpoint(endpoint)
                .post(JrawUtils.mapOf("id", fullName))
                .build());
    }

    @EndpointImplementation({
            Endpoints.MARKNSFW,
            Endpoints.UNMARKNSFW
    })
    public void markNsfw(String fullName, boolean nsfw) throws NetworkException, ApiException {
        Endpoints endpoint = nsfw ? Endpoints.MARKNSFW : Endpoints.UNMARKNSFW;
        genericPost(reddit.request()
                .endpoint(endpoint)
                .post(JrawUtils.mapOf("id", fullName))
                .build());
    }

    @EndpointImplementation({
            Endpoints.SPOILER,
            Endpoints.UNSPOILER
    })
    public void spoiler(String fullName, boolean spoiler) throws NetworkException, ApiException {
        Endpoints endpoint = spoiler ? Endpoints.SPOILER : Endpoints.UNSPOILER;
        genericPost(reddit.request()
                .endpoint(endpoint)
                .post(JrawUtils.mapOf("id", fullName))
                .build());
    }

    @EndpointImplementation({
            Endpoints.SET_SUBREDDIT_STICKY
    })
    public void setSubredditSticky(String fullName, boolean state) throws NetworkException, ApiException {
        genericPost(reddit.request()
                .endpoint(Endpoints.SET_SUBREDDIT_STICKY)
                .post(JrawUtils.mapOf(
                        "api_type", "json",
                        "id", fullName,
                        "state", state
                ))
                .build());
    }

    @EndpointImplementation({
            Endpoints.SET_SUGGESTED_SORT
    })
    public void setSuggestedSort(String fullName, CommentSort sort) throws NetworkException, ApiException {
        // A non-null sort is sent as its constant name in lower case. A null sort sends an empty
        // string, which clears the suggested sort rather than leaving the field out.
        Map<String, String> args = JrawUtils.mapOf("api_type", "json", "id", fullName);
        if (sort != null) {
            args.put("sort", sort.name().toLowerCase());
        } else {
            args.put("sort", "");
        }
        genericPost(reddit.request()
                .endpoint(Endpoints.SET_SUGGESTED_SORT)
                .post(args)
                .build());
    }
}
