/*
 * Pages a user's contributions with optional filtering. A non-empty subreddit adds an "sr" query
 * argument, a non-empty type adds a "type" argument, and a non-empty subpath is appended to the
 * URI as "/" plus its value.
 */
package api;

import java.util.HashMap;
import java.util.Map;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.paginators.UserContributionPaginator;

public class FilteredUserPaginator extends UserContributionPaginator {
    private String subreddit;
    private String subpath;
    private String type;

    public FilteredUserPaginator(RedditClient reddit, String source, String where, String subreddit, String subpath, String type) {
        super(reddit, source, where);

        this.subreddit = subreddit;
        this.subpath = subpath;
        this.type = type;
    }

    /**
     * For example, "saved" gives "/saved", while null or "" gives an empty postfix, so the base
     * path is left as is.
     */
    private String buildSubpath() {
        if (subpath == null || subpath.isEmpty()) {
            return "";
        }

        return "/" + subpath;
    }

    @Override
    protected Map<String, String> getExtraQueryArgs() {
        Map<String, String> superArgs = super.getExtraQueryArgs();
        // Works on a copy so the superclass's map is never changed. Null or empty filters add no
        // argument.
        Map<String, String> args = new HashMap<>(superArgs);

        if (subreddit != null && !subreddit.isEmpty()) {
            args.put("sr", subreddit);
        }

        if (type != null && !type.isEmpty()) {
            args.put("type", type);
        }

        return args;
    }

    @Override
    public String getUriPostfix() {
        return buildSubpath();
    }
}
