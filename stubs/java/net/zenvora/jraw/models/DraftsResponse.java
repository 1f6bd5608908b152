// Stand-in for the site-API wrapper library (net.zenvora.jraw): the drafts of the user and the subreddits they name.
package net.zenvora.jraw.models;

import java.util.List;

public class DraftsResponse {
    private final List<Draft> drafts;
    private final List<Subreddit> subreddits;

    public DraftsResponse(List<Draft> drafts, List<Subreddit> subreddits) {
        this.drafts = drafts;
        this.subreddits = subreddits;
    }

    public List<Draft> getDrafts() { return drafts; }

    public List<Subreddit> getSubreddits() { return subreddits; }
}
