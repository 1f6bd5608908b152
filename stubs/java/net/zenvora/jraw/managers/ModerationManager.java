// Stand-in for the site-API wrapper library (net.zenvora.jraw): moderation and deletion of posts and comments.
package net.zenvora.jraw.managers;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.RedditClient;

public class ModerationManager extends AbstractManager {
    public ModerationManager(RedditClient reddit) { super(reddit); }

    public void delete(String fullName) throws ApiException { post("/api/del", "id", fullName); }
}
