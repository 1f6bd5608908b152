// Stand-in for the site-API wrapper library (net.zenvora.jraw): reads wiki pages.
package net.zenvora.jraw.managers;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.WikiPage;

public class WikiManager extends AbstractManager {
    public WikiManager(RedditClient reddit) { super(reddit); }

    /** A page of the site-wide wiki. */
    public WikiPage get(String page) { return read("/wiki/" + page); }

    public WikiPage get(String subreddit, String page) { return read("/r/" + subreddit + "/wiki/" + page); }

    private WikiPage read(String path) { return new WikiPage(reddit.execute(reddit.request().path(path).build()).getJson().get("data")); }
}
