package api;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.GalnoNia;
import net.zenvora.jraw.paginators.GalnoNiaPaginator;

public class GalnoNiaSortedPaginator extends GalnoNiaPaginator {
    public GalnoNiaSortedPaginator(RedditClient reddit, GalnoNia galnoNia) {
        super(reddit, galnoNia);
    }

    @Override
    protected String getBaseUri() {
        // The replace collapses a doubled slash when the galnonia path already ends in "/". For
        // example "/user/a/m/b/" with TOP gives "/user/a/m/b/top".
        return (getGalnoNia().getPath() + "/" + sorting.name().toLowerCase()).replace("//", "/");
    }
}
