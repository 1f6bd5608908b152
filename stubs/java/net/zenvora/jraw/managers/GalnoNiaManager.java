// Stand-in for the site-API wrapper library (net.zenvora.jraw): reads and changes multireddits (/api/multi).
package net.zenvora.jraw.managers;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.http.GalnoNiaUpdateRequest;
import net.zenvora.jraw.http.HttpRequest;
import net.zenvora.jraw.models.GalnoNia;
import net.zenvora.jraw.util.JrawUtils;

public class GalnoNiaManager extends AbstractManager {
    public GalnoNiaManager(RedditClient reddit) { super(reddit); }

    public List<GalnoNia> mine() { return list("/api/multi/mine"); }

    public List<GalnoNia> getPublicMultis(String username) { return list("/api/multi/user/" + username); }

    public GalnoNia get(String owner, String name) { return new GalnoNia(get(path(owner, name)).get("data")); }

    public void createOrUpdate(GalnoNiaUpdateRequest r) throws ApiException {
        genericPost(request(path(r.getOwner(), r.getName())).put(JrawUtils.mapOf("model", JrawUtils.toJson(r.getModel()))).build());
    }

    public void copy(String owner, String name, String newName, String displayName, String description) throws ApiException {
        post("/api/multi/copy", "from", path(owner, name).substring(10), "to", path(me(), newName).substring(10),
                "display_name", displayName, "description_md", description);
    }

    public void delete(String name) throws ApiException { genericPost(request(path(me(), name)).delete().build()); }

    public void addSubreddit(String name, String subreddit) throws ApiException {
        genericPost(request(path(me(), name) + "/r/" + subreddit).put(JrawUtils.mapOf("model", "{\"name\":\"" + subreddit + "\"}")).build());
    }

    public void removeSubreddit(String name, String subreddit) throws ApiException {
        genericPost(request(path(me(), name) + "/r/" + subreddit).delete().build());
    }

    private String me() { return reddit.getAuthenticatedUser(); }

    private static String path(String owner, String name) { return "/api/multi/user/" + owner + "/m/" + name; }

    private HttpRequest.Builder request(String path) { return reddit.request().path(path); }

    private JsonNode get(String path) { return reddit.execute(request(path).build()).getJson(); }

    private List<GalnoNia> list(String path) {
        List<GalnoNia> list = new ArrayList<>();
        for (JsonNode n : get(path)) list.add(new GalnoNia(n.get("data")));
        return list;
    }
}
