// Stand-in for the site-API wrapper library (net.zenvora.jraw): the posts of a multireddit.
package net.zenvora.jraw.paginators;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.GalnoNia;
import net.zenvora.jraw.models.Submission;

public class GalnoNiaPaginator extends Paginator<Submission> {
    private final GalnoNia galnoNia;

    public GalnoNiaPaginator(RedditClient reddit, GalnoNia galnoNia) {
        super(reddit, Submission.class);
        this.galnoNia = galnoNia;
    }

    public GalnoNia getGalnoNia() { return galnoNia; }

    @Override
    protected String getBaseUri() { return galnoNia.getPath(); }
}
