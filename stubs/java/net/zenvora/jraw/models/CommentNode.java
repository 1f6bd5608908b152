// Stand-in for the site-API wrapper library (net.zenvora.jraw): a node of a comment tree; the root holds the post's top-level comments.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.util.JrawUtils;

public class CommentNode {
    private final String submissionName;
    private final Comment comment;
    private final int depth;
    private final List<CommentNode> children = new ArrayList<>();
    private MoreChildren moreChildren;

    /** The root of a post's tree, from the children of its comment listing. */
    public CommentNode(String submissionName, JsonNode children) {
        this(submissionName, null, 0);
        addAll(children);
    }

    private CommentNode(String submissionName, Comment comment, int depth) {
        this.submissionName = submissionName;
        this.comment = comment;
        this.depth = depth;
    }

    private void addAll(JsonNode things) {
        for (JsonNode t : things) add(t);
    }

    private CommentNode add(JsonNode thing) {
        if ("more".equals(thing.path("kind").asText())) {
            moreChildren = new MoreChildren(thing.get("data"));
            return this;
        }
        CommentNode n = new CommentNode(submissionName, new Comment(thing.get("data")), depth + 1);
        children.add(n);
        n.addAll(thing.get("data").path("replies").path("data").path("children"));
        return n;
    }

    public Comment getComment() { return comment; }

    /** 0 for the root, 1 for top-level comments. */
    public int getDepth() { return depth; }

    public int getImmediateSize() { return children.size(); }

    public boolean hasMoreComments() { return moreChildren != null; }

    public MoreChildren getMoreChildren() { return moreChildren; }

    /** All nodes below this one, parents before their children. */
    public Iterable<CommentNode> walkTree() {
        List<CommentNode> list = new ArrayList<>();
        walk(list);
        return list;
    }

    private void walk(List<CommentNode> list) {
        for (CommentNode c : children) {
            list.add(c);
            c.walk(list);
        }
    }

    /** Fetches the comments of this node's "more" stub (/api/morechildren) and joins them into the tree. */
    public void loadMoreComments(RedditClient reddit, boolean profileImg) {
        if (moreChildren == null) return;
        JsonNode things = reddit.execute(reddit.request().path("/api/morechildren")
                .query(JrawUtils.mapOf("api_type", "json", "link_id", submissionName, "children", String.join(",", moreChildren.getChildrenIds()),
                        "limit_children", false, "profile_img", profileImg)).build())
                .getJson().path("json").path("data").path("things");
        moreChildren = null;
        Map<String, CommentNode> byName = new HashMap<>();
        byName.put(comment == null ? submissionName : comment.getFullName(), this);
        for (CommentNode n : walkTree()) byName.put(n.comment.getFullName(), n);
        for (JsonNode t : things) {
            CommentNode parent = byName.get(t.path("data").path("parent_id").asText());
            if (parent == null) continue;
            CommentNode n = parent.add(t);
            if (n != parent) byName.put(n.comment.getFullName(), n);
        }
    }
}
