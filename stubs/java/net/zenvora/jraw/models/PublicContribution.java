// Stand-in for the site-API wrapper library (net.zenvora.jraw): a post or comment, which can be voted on, saved, awarded and reported.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.zenvora.jraw.models.attr.Votable;

public class PublicContribution extends Contribution implements Votable {
    public PublicContribution(JsonNode node) { super(node); }

    public Integer getScore() { return data("score", Integer.class); }

    public Integer getTimesGilded() { return data("gilded", Integer.class); }

    public String getSubredditName() { return data("subreddit"); }

    public boolean isSaved() { return bool("saved"); }

    public boolean isArchived() { return bool("archived"); }

    public VoteDirection getVote() {
        JsonNode likes = getDataNode().path("likes");
        return !likes.isBoolean() ? VoteDirection.NO_VOTE : likes.asBoolean() ? VoteDirection.UPVOTE : VoteDirection.DOWNVOTE;
    }

    public DistinguishedStatus getDistinguishedStatus() { return DistinguishedStatus.of(data("distinguished")); }

    public List<Award> getAwards() {
        List<Award> awards = new ArrayList<>();
        for (JsonNode n : getDataNode().path("all_awardings")) awards.add(new Award(n));
        return awards;
    }

    /** Reason to moderator, from mod_reports [[reason, moderator], ...]. */
    public Map<String, String> getModeratorReports() {
        Map<String, String> m = new LinkedHashMap<>();
        for (JsonNode n : getDataNode().path("mod_reports")) m.put(n.path(0).asText(), n.path(1).asText());
        return m;
    }

    /** Reason to count, from user_reports [[reason, count], ...]. */
    public Map<String, Integer> getUserReports() {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (JsonNode n : getDataNode().path("user_reports")) m.put(n.path(0).asText(), n.path(1).asInt());
        return m;
    }
}
