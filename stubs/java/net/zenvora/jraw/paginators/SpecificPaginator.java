// Stand-in for the site-API wrapper library (net.zenvora.jraw): given posts, by full name (/by_id).
package net.zenvora.jraw.paginators;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.Submission;

public class SpecificPaginator extends Paginator<Submission> {
    private final String[] fullNames;

    public SpecificPaginator(RedditClient reddit, String... fullNames) {
        super(reddit, Submission.class);
        this.fullNames = fullNames;
    }

    @Override
    protected String getBaseUri() { return "/by_id/" + String.join(",", fullNames); }

    /** No names, nothing to read. */
    @Override
    public boolean hasNext() { return fullNames.length > 0 && super.hasNext(); }
}
