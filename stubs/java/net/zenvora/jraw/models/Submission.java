// Stand-in for the site-API wrapper library (net.zenvora.jraw): a post (t3).
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;

public class Submission extends PublicContribution {
    private CommentNode comments;

    public Submission(JsonNode node) { super(node); }

    public CommentNode getComments() { return comments; }

    public void setComments(CommentNode comments) { this.comments = comments; }

    public String getTitle() { return data("title"); }

    public String getUrl() { return data("url"); }

    public String getDomain() { return data("domain"); }

    public String getPermalink() { return data("permalink"); }

    public String getSelftext() { return data("selftext"); }

    public String getThumbnail() { return data("thumbnail"); }

    public Integer getCommentCount() { return data("num_comments", Integer.class); }

    public Double getUpvoteRatio() { return data("upvote_ratio", Double.class); }

    public Integer getViewCount() { return data("view_count", Integer.class); }

    /** The time of the last edit, or null when not edited. */
    public Date getEdited() { return date("edited"); }

    public CommentSort getSuggestedSort() {
        String s = data("suggested_sort");
        for (CommentSort c : CommentSort.values()) if (c.name().equalsIgnoreCase(s)) return c;
        return null;
    }

    /** The first preview image, or null. */
    public Thumbnails getThumbnails() {
        JsonNode n = getDataNode().path("preview").path("images").path(0);
        return n.isObject() ? new Thumbnails(n) : null;
    }

    public boolean isHidden() { return bool("hidden"); }

    public boolean isLocked() { return bool("locked"); }

    public boolean isNsfw() { return bool("over_18"); }

    public boolean isSelfPost() { return bool("is_self"); }

    public boolean isStickied() { return bool("stickied"); }
}
