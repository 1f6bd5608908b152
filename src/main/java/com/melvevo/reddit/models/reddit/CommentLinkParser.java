/*
 * Extracts a subreddit, post id, comment id and context count from a link. Both constructors feed
 * one Uri into parse, which fills the fields once; the getters only read them. The path is handled
 * either by RedditUtils.isRedditLink or by the comment pattern, and the query is scanned
 * separately for context.
 */
package com.melvevo.reddit.models.reddit;

import android.net.Uri;

import logging.Logger;
import app.util.RedditUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentLinkParser {

    // groups:       sub  id   comment id
    private final Pattern commentPattern = Pattern.compile("(?:/r/([^/]+)/comments|/comments|/tb)/([^/]+)(?:/?$|/[^/]+/([a-zA-Z0-9]+)?)?");
    private final Pattern contextPattern = Pattern.compile("context=(\\d+)");

    private String subreddit, id, comment;
    private int context;

    public CommentLinkParser(String url) {
        parse(Uri.parse(url));
    }

    public CommentLinkParser(Uri uri) {
        parse(uri);
    }

    private void parse(Uri uri) {
        String path = null;
        String query = null;

        if (uri != null) {
            path = uri.getPath();
            query = uri.getQuery();
        }

        Logger.debug("comment path: " + path);
        Logger.debug("comment query: " + query);

        Matcher m;

        if(path != null) {
            // When RedditUtils.isRedditLink accepts the uri, everything after the path's leading
            // slash becomes the id and the pattern is not tried, so subreddit and comment stay
            // null.
            if (RedditUtils.isRedditLink(uri)) {
                id = path.substring(1);
            } else {
                // find() need not start at the path's first character.
                // "/r/pics/comments/abc12/some_title/def34" gives subreddit "pics", id "abc12" and
                // comment "def34", while "/comments/abc12" sets only the id.
                m = commentPattern.matcher(path);
                if (m.find()) {
                    subreddit = m.group(1);
                    id = m.group(2);
                    comment = m.group(3);
                }
            }
        }

        if(query != null) {
            m = contextPattern.matcher(query);

            // A query such as "a=1&context=3" sets context to 3. Without a match it stays 0, and a
            // digit run too large for an int makes Integer.valueOf throw out of the constructor.
            if (m.find()) {
                final String ctext = m.group(1);

                if (ctext != null) {
                    context = Integer.valueOf(ctext);
                }
            }
        }
    }

    public String getComment() {
        return comment;
    }

    public int getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    public String getSubreddit() {
        return subreddit;
    }

    @Override
    public String toString() {
        return "[Subreddit=" + subreddit + ", Id=" + id + ", Comment=" + comment + ", Context=" + context + "]";
    }
}
