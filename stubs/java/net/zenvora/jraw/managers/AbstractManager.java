// Stand-in for the site-API wrapper library (net.zenvora.jraw): base of the managers: sends form posts and raises the site's errors.
package net.zenvora.jraw.managers;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.http.HttpRequest;
import net.zenvora.jraw.http.NetworkException;
import net.zenvora.jraw.http.RestResponse;
import net.zenvora.jraw.util.JrawUtils;

public abstract class AbstractManager {
    protected final RedditClient reddit;

    protected AbstractManager(RedditClient reddit) { this.reddit = reddit; }

    /** Executes the request and throws the first error the site reports in json.errors. */
    protected RestResponse genericPost(HttpRequest request) throws NetworkException, ApiException {
        RestResponse r = reddit.execute(request);
        if (r.hasErrors()) throw r.getError();
        return r;
    }

    RestResponse post(String path, Object... form) throws ApiException {
        return genericPost(reddit.request().path(path).post(JrawUtils.mapOf(form)).build());
    }
}
