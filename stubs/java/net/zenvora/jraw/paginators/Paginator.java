// Stand-in for the site-API wrapper library (net.zenvora.jraw): reads a listing page by page, following its "after" marker.
package net.zenvora.jraw.paginators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.Listing;

public abstract class Paginator<T> {
    protected final RedditClient reddit;
    protected Sorting sorting = Sorting.HOT;
    protected TimePeriod timePeriod = TimePeriod.DAY;
    private final Class<T> type;
    private int limit = 25;
    private boolean includeDetails, started;
    private String after;

    protected Paginator(RedditClient reddit, Class<T> type) {
        this.reddit = reddit;
        this.type = type;
    }

    protected abstract String getBaseUri();

    protected Map<String, String> getExtraQueryArgs() { return new HashMap<>(); }

    public Listing<T> next() {
        Map<String, String> q = new HashMap<>(getExtraQueryArgs());
        q.put("limit", String.valueOf(limit));
        if (after != null) q.put("after", after);
        if (includeDetails) q.put("sr_detail", "true");
        if (sorting != null && sorting.requiresTimePeriod() && timePeriod != null) q.put("t", timePeriod.name().toLowerCase());
        Listing<T> page = reddit.execute(reddit.request().path(getBaseUri()).query(q).build()).asListing(type);
        after = page.getAfter();
        started = true;
        return page;
    }

    public boolean hasNext() { return !started || after != null; }

    /** Reads up to maxPages pages (all when negative) and joins them. */
    public List<T> accumulateMerged(int maxPages) {
        List<T> all = new ArrayList<>();
        for (int i = 0; (maxPages < 0 || i < maxPages) && hasNext(); i++) all.addAll(next());
        return all;
    }

    public List<T> accumulateMergedAll() { return accumulateMerged(-1); }

    public Sorting getSorting() { return sorting; }

    public void setSorting(Sorting sorting) { this.sorting = sorting; }

    public void setTimePeriod(TimePeriod timePeriod) { this.timePeriod = timePeriod; }

    public void setLimit(int limit) { this.limit = limit; }

    /** Asks for the subreddit's details (sr_detail) with each post. */
    public void setIncludeDetails(boolean includeDetails) { this.includeDetails = includeDetails; }
}
