// Stand-in for the link-and-discussion site: the in-memory store (users, subreddits, posts, comments,
// messages, multireddits, drafts, mod log) and the REST endpoints computed from it, for SiteServer.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import standin.SiteServer.Err;
import standin.SiteServer.Raw;
import standin.SiteServer.Req;

/**
 * Builds an in-memory model of a discussion site from seed JSON and answers its REST routes from
 * that model. The constructor reads site.json from the classpath, or from the stubs/resources path
 * when the resource is absent, and replaces {base} with the server URL. It then passes most seed
 * records through a finish method that adds derived fields: users and subreddits go first because
 * posts look up their subreddit and author, and posts go before comments because each comment
 * copies fields from its post. Posts and comments share the things map keyed by fullname (t3_ and
 * t1_), messages are kept apart under t4_, and fields whose names start with "_" are store-only
 * state that out() strips before rendering. routes() must be called after construction to register
 * each path regex, method set and scope with SiteServer; handlers read the Req, change the maps in
 * place, and either return JSON or throw Err, with validation failures shaped by api() into the
 * site's errors array.
 */
class SiteApi {
    private static final String SORTS = "(?:/(hot|new|rising|top|controversial|best|gilded))?";
    private final SiteServer server;
    private final String base;
    final Map<String, ObjectNode> users = new LinkedHashMap<>();
    private final Map<String, ObjectNode> subs = new LinkedHashMap<>(), things = new LinkedHashMap<>(), messages = new LinkedHashMap<>(),
            multis = new LinkedHashMap<>(), drafts = new LinkedHashMap<>(), lives = new LinkedHashMap<>();
    private final List<ObjectNode> modlog = new ArrayList<>();
    final Map<String, String> captchas = new HashMap<>();
    private final ObjectNode site;
    private long nextId = 1_000_000;

    SiteApi(SiteServer server) throws IOException {
        this.server = server;
        base = server.url();
        String text;
        try (InputStream in = SiteApi.class.getResourceAsStream("/standin/site.json")) {
            text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : new String(Files.readAllBytes(Paths.get("stubs/resources/standin/site.json")), StandardCharsets.UTF_8);
        }
        site = (ObjectNode) SiteServer.JSON.readTree(text.replace("{base}", base));
        for (JsonNode u : site.remove("users")) users.put(u.get("name").asText().toLowerCase(), finishUser((ObjectNode) u));
        for (JsonNode s : site.remove("subreddits")) subs.put(s.get("display_name").asText().toLowerCase(), finishSub((ObjectNode) s));
        for (JsonNode p : site.remove("posts")) finishPost((ObjectNode) p);
        for (JsonNode c : site.remove("comments")) finishComment((ObjectNode) c);
        for (JsonNode m : site.remove("messages")) finishMessage((ObjectNode) m);
        for (JsonNode m : site.remove("multis")) multis.put(key(m.get("owner").asText(), m.get("name").asText()), ((ObjectNode) m).put("created_utc", created(m)));
        for (JsonNode d : site.remove("drafts")) {
            long t = (long) (created(d) * 1000);
            drafts.put(d.get("id").asText(), ((ObjectNode) d).put("modified", t).put("created", t));
        }
        for (JsonNode l : site.remove("live")) {
            for (JsonNode u : l.get("updates")) {
                ((ObjectNode) u).put("name", "LiveUpdate_" + u.get("id").asText()).put("created_utc", created(u)).put("body_html", html(u.get("body").asText()));
            }
            lives.put(l.get("id").asText(), (ObjectNode) l);
        }
        for (JsonNode a : site.remove("modlog")) {
            ObjectNode seed = (ObjectNode) a, e = log(a.get("mod").asText(), a.get("action").asText(), things.get(a.path("target").asText()), created(a));
            seed.remove(Arrays.asList("mod", "action", "target", "age"));
            e.setAll(seed);
        }
        modlog.sort(Comparator.comparingDouble(a -> -a.get("created_utc").asDouble()));
    }

    void routes() {
        SiteServer s = server;
        s.route("GET", "/(hot|new|rising|top|controversial|best|gilded)?", "read", r -> posts(r, frontPage(r.user), r.g(1), false));
        s.route("GET", "/r/([^/]+)" + SORTS, "read", r -> posts(r, inSubs(r.user, r.g(1)), r.g(2), !r.g(1).contains("+")));
        s.route("GET", "/(?:user|u)/([^/]+)/m/([^/]+)" + SORTS, "read", r -> posts(r, inMulti(r.user, r.g(1), r.g(2)), r.g(3), false));
        s.route("GET", "/me/m/([^/]+)" + SORTS, "read", r -> posts(r, inMulti(r.user, name(me(r)), r.g(1)), r.g(2), false));
        s.route("GET", "/(?:r/([^/]+)/)?search", "read", this::search);
        s.route("GET", "/by_id/([^/]*)", "read", r -> listing(r, mapList(Arrays.asList(r.g(1).split(",")), n -> things.containsKey(n) ? child(renderPost(things.get(n), r)) : null)));
        s.route("GET", "/(?:r/([^/]+)/)?random", "read", this::random);
        s.route("GET", "/(?:r/[^/]+/)?comments/(\\w+)(?:/[^/]*)?(?:/(\\w+))?", "read", r -> thread(r, post(r.g(1)), r.g(2) != null ? r.g(2) : r.p("comment")));
        s.route("GET|POST", "/api/morechildren", "read", this::moreChildren);
        s.route("POST", "/api/vote", "vote", this::vote);
        s.route("POST", "/api/(un)?save", "save", this::save);
        s.route("GET", "/api/saved_categories", "save", this::savedCategories);
        s.route("POST", "/api/(un)?hide", "report", this::hide);
        s.route("POST", "/api/report", "report", this::report);
        s.route("POST", "/api/submit", "submit", this::submit);
        s.route("POST", "/api/submit_gallery_post", "submit", this::submit);
        s.route("POST", "/api/comment", "submit", this::comment);
        s.route("POST", "/api/editusertext", "edit", this::edit);
        s.route("POST", "/api/del", "edit", this::delete);
        s.route("POST", "/api/store_visits", "save", r -> addAll(me(r).withArray("_visited"), r.p("links", "")));
        s.route("POST", "/api/sendreplies", "edit", r -> ok(own(r, thing(r.p("id"))).put("send_replies", r.flag("state"))));
        s.route("POST", "/api/quarantine_opt(in|out)", "subscribe", r -> r.g(1).equals("in") ? addAll(me(r).withArray("_quarantine"), r.p("sr_name")) : removeAll(me(r).withArray("_quarantine"), r.p("sr_name")));
        s.route("POST", "/api/v2/gold/gild", "creddits", this::gild);
        s.route("GET", "/message/(\\w+(?:/unread)?)", "privatemessages", this::inbox);
        s.route("GET", "/message/messages/(\\w+)", "privatemessages", r -> listing(r, List.of(renderMessage(message("t4_" + r.g(1)), me(r), true))));
        s.route("POST", "/api/compose", "privatemessages", this::compose);
        s.route("POST", "/api/(un)?read_message", "privatemessages", this::readMessage);
        s.route("POST", "/api/read_all_messages", "privatemessages", r -> {
            for (ObjectNode m : inboxOf(me(r), "unread")) setNew(m, false);
            return new Raw(202, null, new byte[0]);
        });
        s.route("POST", "/api/del_msg", "privatemessages", r -> addAll(message(r.p("id")).withArray("_deleted_by"), name(me(r))));
        s.route("POST", "/api/block", "privatemessages", r -> block(me(r), thing(r.p("id")).path("author").asText()));
        s.route("POST", "/api/block_user", "account", r -> block(me(r), user(r.p("name")).get("name").asText()));
        s.route("POST", "/api/unfriend", "subscribe", this::unfriend);
        s.route("GET", "/subreddits/mine/(\\w+)", "mysubreddits", this::mySubs);
        // The default, popular, new and gold listings all return the same list here, every
        // non-profile subreddit ordered by accounts_active, unlike the site, where for example the
        // new listing orders communities by creation.
        s.route("GET", "/subreddits/(default|popular|new|gold)", "read", r -> listing(r, mapList(sortedSubs(x -> true, "activity"), sub -> child("t5", renderSub(sub, r.user)))));
        s.route("GET", "/subreddits/search", "read", r -> listing(r, mapList(findSubs(r.p("q", ""), r.flag("include_over_18"), false, r.p("sort", "relevance")), sub -> child("t5", renderSub(sub, r.user)))));
        s.route("GET", "/api/subreddit_autocomplete(?:_v2)?", "read", this::autocomplete);
        s.route("GET|POST", "/api/search_subreddits", "read", this::searchSubreddits);
        s.route("POST", "/api/subscribe", "subscribe", this::subscribe);
        s.route("GET", "/api/trending_subreddits", "read", r -> o("subreddit_names", arr(trending().stream().map(x -> x.get("display_name")).toArray()), "comment_count", 0, "comment_url", ""));
        s.route("GET", "/api/trending_subreddits_carousel", "read", r -> listing(r, mapList(trending(), sub -> child("t5", renderSub(sub, r.user)))));
        s.route("GET", "/api/trending_searches_v1", "read", this::trendingSearches);
        s.route("GET", "/r/([^/]+)/about", "read", r -> child("t5", renderSub(sub(r.g(1)), r.user)));
        s.route("GET", "/r/([^/]+)/about/rules", "read", r -> o("rules", sub(r.g(1)).get("_rules"), "site_rules", site.get("site_rules")));
        s.route("GET", "/r/([^/]+)/about/(moderators|contributors|banned|muted)", "read", this::userList);
        s.route("GET", "/r/([^/]+)/about/log", "modlog", this::modLog);
        s.route("GET", "/live/([^/]+)", "read", this::liveUpdates);
        s.route("GET", "/r/([^/]+)/about/(modqueue|reports|spam|edited|unmoderated)", "read", this::modListing);
        s.route("GET", "/r/([^/]+)/api/(link|user)_flair(?:_v2)?", "flair", r -> sub(r.g(1)).get("_" + r.g(2) + "_flair"));
        s.route("POST", "/(?:r/([^/]+)/)?api/selectflair", "flair", this::selectFlair);
        s.route("POST", "/r/([^/]+)/api/setflairenabled", "flair", r -> r.flag("flair_enabled")
                ? removeAll(sub(r.g(1)).withArray("_flair_disabled"), name(me(r))) : addAll(sub(r.g(1)).withArray("_flair_disabled"), name(me(r))));
        s.route("POST", "/r/([^/]+)/api/friend", "modcontributors", this::friendInSub);
        s.route("GET", "/(?:r/([^/]+)/)?wiki/(.+)", "wikiread", this::wiki);
        s.route("GET", "/api/v1/([^/]+)/emojis/all", "read", r -> o("snoomojis", site.get("snoomojis"), sub(r.g(1)).get("name").asText(), sub(r.g(1)).get("_emojis")));
        s.route("GET", "/(?:api/v1/)?user/([^/]+)/trophies", "read", r -> o("kind", "TrophyList", "data", o("trophies", mapList(user(r.g(1)).get("_trophies"), t -> child("t6", t)))));
        s.route("GET", "/user/([^/]+)/about", "read", r -> child("t2", renderUser(user(r.g(1)), r.user)));
        s.route("GET", "/user/([^/]+)/(overview|submitted|comments|saved|upvoted|downvoted|hidden|gilded)(?:/([^/]+))?", "read", this::userListing);
        s.route("GET", "/user/([^/]+)/moderated_subreddits", "read", this::moderatedSubs);
        s.route("GET", "/user/([^/]+)/top_karma_subreddits", "read", this::topKarmaSubs);
        s.route("GET", "/api/v1/me", "identity", r -> me(me(r)));
        s.route("GET|PATCH", "/api/v1/me/prefs", "identity", this::prefs);
        s.route("GET", "/api/v1/me/friends|/prefs/friends", "identity", r -> userList(mapList(me(r).get("_friends"), f -> f)));
        s.route("GET", "/api/v1/me/blocked|/prefs/blocked", "identity", r -> userList(mapList(me(r).get("_blocked"), f -> f)));
        // A fixed empty list in this stub, whatever the user has set, while the site returns the
        // user's actual messaging and trusted lists.
        s.route("GET", "/prefs/(messaging|trusted)", "identity", r -> userList(new ArrayList<>()));
        s.route("GET|PUT|DELETE", "/api/v1/me/friends/([^/]+)", "subscribe", this::friend);
        s.route("GET", "/api/multi/mine", "read", r -> mapList(multisOf(name(me(r)), r.user), m -> renderMulti(m, r.user)));
        s.route("GET", "/api/multi/user/([^/]+)", "read", r -> mapList(multisOf(user(r.g(1)).get("name").asText(), r.user), m -> renderMulti(m, r.user)));
        s.route("GET|PUT|POST|DELETE", "/api/multi/user/([^/]+)/m/([^/]+)", "subscribe", this::multi);
        s.route("PUT|DELETE", "/api/multi/user/([^/]+)/m/([^/]+)/r/([^/]+)", "subscribe", this::multiSub);
        s.route("POST", "/api/multi/copy", "subscribe", this::copyMulti);
        s.route("GET", "/api/v1/drafts", "submit", this::getDrafts);
        s.route("POST|PUT|DELETE", "/api/v1/draft", "submit", this::draft);
        s.route("POST", "/api/(approve|remove|distinguish|lock|unlock|marknsfw|unmarknsfw|spoiler|unspoiler|set_subreddit_sticky|set_suggested_sort|ignore_reports|unignore_reports)", "modposts", this::moderate);
        s.route("POST", "/api/new_captcha", "read", r -> {
            String iden = UUID.randomUUID().toString().replace("-", "");
            captchas.put(iden, Long.toString(new Random().nextInt(Integer.MAX_VALUE), 36).toUpperCase());
            return o("json", o("errors", arr(), "data", o("iden", iden)));
        });
    }

    // ---- JSON helpers ----

    static ObjectNode o(Object... kv) {
        ObjectNode n = SiteServer.JSON.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) n.set((String) kv[i], node(kv[i + 1]));
        return n;
    }

    static ArrayNode arr(Object... items) {
        ArrayNode a = SiteServer.JSON.createArrayNode();
        for (Object i : items) a.add(node(i));
        return a;
    }

    private static JsonNode node(Object v) {
        return v == null ? NullNode.getInstance() : v instanceof JsonNode ? (JsonNode) v : SiteServer.JSON.valueToTree(v);
    }

    interface Fn<A, B> { B apply(A a) throws Err; }

    private static <A> List<ObjectNode> mapList(Iterable<A> in, Fn<A, JsonNode> f) throws Err {
        List<ObjectNode> out = new ArrayList<>();
        if (in != null) for (A a : in) {
            JsonNode n = f.apply(a);
            if (n != null) out.add(n instanceof ObjectNode ? (ObjectNode) n : o("v", n));
        }
        return out;
    }

    private static ObjectNode child(String kind, JsonNode data) { return o("kind", kind, "data", data); }

    private static ObjectNode child(ObjectNode data) { return child(data.get("name").asText().substring(0, 2), data); }

    private static ObjectNode ok() { return o("json", o("errors", arr())); }

    private static ObjectNode ok(Object ignored) { return ok(); }

    /** The site's validation error form; the client raises it as an ApiException. */
    static Err api(String code, String explanation, String field) {
        return new Err(200, o("json", o("errors", arr(arr(code, explanation, field)))));
    }

    private static double now() { return System.currentTimeMillis() / 1000.0; }

    private static double created(JsonNode n) { return n.has("created_utc") ? n.get("created_utc").asDouble() : now() - n.path("age").asDouble(); }

    private static String key(String owner, String name) { return (owner + "/" + name).toLowerCase(); }

    private String newId() { return Long.toString(nextId++, 36); }

    private static boolean has(JsonNode array, String value) {
        for (JsonNode n : array) if ((n.isObject() ? n.path("name").asText() : n.asText()).equalsIgnoreCase(value)) return true;
        return false;
    }

    private static boolean hasId(JsonNode array, String id) {
        for (JsonNode n : array) if (n.path("id").asText().equals(id)) return true;
        return false;
    }

    private static JsonNode parse(String json) throws Err {
        try {
            return SiteServer.JSON.readTree(json);
        } catch (IOException e) {
            throw new Err(400, "JSON_PARSE_ERROR", "that isn't JSON");
        }
    }

    private static ObjectNode addAll(ArrayNode a, String csv) {
        for (String v : csv.split(",")) if (!v.isEmpty() && !has(a, v)) a.add(v);
        return ok();
    }

    private static ObjectNode removeAll(ArrayNode a, String csv) {
        for (String v : csv.split(",")) for (int i = a.size() - 1; i >= 0; i--) {
            JsonNode n = a.get(i);
            if ((n.isObject() ? n.path("name").asText() : n.asText()).equalsIgnoreCase(v)) a.remove(i);
        }
        return ok();
    }

    private static String esc(String s) {
        return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static final List<org.commonmark.Extension> MARKDOWN = Arrays.asList(org.commonmark.ext.gfm.tables.TablesExtension.create(),
            org.commonmark.ext.gfm.strikethrough.StrikethroughExtension.create(), org.commonmark.ext.autolink.AutolinkExtension.create());
    private static final org.commonmark.parser.Parser PARSER = org.commonmark.parser.Parser.builder().extensions(MARKDOWN).build();
    private static final org.commonmark.renderer.html.HtmlRenderer RENDERER = org.commonmark.renderer.html.HtmlRenderer.builder().extensions(MARKDOWN).escapeHtml(true).build();

    /** Markdown rendered as the site's escaped HTML (commonmark with tables, strikethrough and bare links; raw HTML escaped). */
    private static String html(String md) {
        if (md == null) return null;
        return esc("<div class=\"md\">" + RENDERER.render(PARSER.parse(md)) + "</div>");
    }

    /** A copy without the store's own fields (names starting with "_", and the seed's "age"). */
    private static ObjectNode out(ObjectNode n) {
        ObjectNode c = n.deepCopy();
        for (Iterator<String> it = n.fieldNames(); it.hasNext(); ) {
            String f = it.next();
            if (f.startsWith("_") || f.equals("age")) c.remove(f);
        }
        return c;
    }

    private static String name(JsonNode user) { return user.get("name").asText(); }

    // ---- lookups ----

    private static ObjectNode me(Req r) throws Err {
        if (r.user == null) throw new Err(403, "USER_REQUIRED", "Please log in to do that.");
        return r.user;
    }

    private ObjectNode user(String name) throws Err {
        ObjectNode u = name == null ? null : users.get(name.replaceFirst("^u_", "").toLowerCase());
        if (u == null) throw new Err(404, "USER_DOESNT_EXIST", "that user doesn't exist");
        return u;
    }

    private ObjectNode sub(String name) throws Err {
        ObjectNode s = name == null ? null : subs.get(name.toLowerCase());
        if (s == null && name != null && name.startsWith("u_") && users.containsKey(name.substring(2).toLowerCase())) s = profileSub(users.get(name.substring(2).toLowerCase()));
        if (s == null) throw new Err(404, "SUBREDDIT_NOEXIST", "that community doesn't exist");
        return s;
    }

    /** The profile subreddit of a user (u_NAME), made when first needed. */
    private ObjectNode profileSub(ObjectNode u) {
        return subs.computeIfAbsent("u_" + name(u).toLowerCase(), k -> finishSub(o("display_name", "u_" + name(u), "id", u.get("id").asText() + "p",
                "title", name(u), "icon_img", u.get("icon_img"), "public_description", u.path("about").asText(""), "subreddit_type", "user",
                "subscribers", 0, "created_utc", u.get("created_utc"), "url", "/user/" + name(u) + "/", "_moderators", arr(name(u)))));
    }

    private ObjectNode thing(String fullName) throws Err {
        ObjectNode t = fullName == null ? null : fullName.startsWith("t4_") ? messages.get(fullName) : things.get(fullName);
        if (t == null) throw api("NO_THING_ID", "couldn't find that thing", "id");
        return t;
    }

    private ObjectNode post(String id) throws Err {
        ObjectNode p = things.get("t3_" + id);
        if (p == null || p.has("_deleted")) throw new Err(404, "NOT_FOUND", "that post doesn't exist");
        return p;
    }

    private ObjectNode message(String fullName) throws Err {
        ObjectNode m = fullName == null ? null : fullName.startsWith("t1_") ? things.get(fullName) : messages.get(fullName);
        if (m == null) throw api("NO_THING_ID", "couldn't find that thing", "id");
        return m;
    }

    private boolean isMod(ObjectNode viewer, String subName) {
        ObjectNode s = subName == null ? null : subs.get(subName.toLowerCase());
        return viewer != null && s != null && has(s.withArray("_moderators"), name(viewer));
    }

    private static ObjectNode own(Req r, ObjectNode t) throws Err {
        if (!name(me(r)).equals(t.path("author").asText())) throw new Err(403, "NOT_AUTHOR", "you can only change your own posts");
        return t;
    }

    private void checkCaptcha(ObjectNode me, Req r) throws Err {
        if (me.path("has_verified_email").asBoolean()) return;
        String answer = r.p("iden") == null ? null : captchas.remove(r.p("iden"));
        if (answer == null || !answer.equalsIgnoreCase(r.p("captcha", ""))) throw api("BAD_CAPTCHA", "care to try these again?", "captcha");
    }

    // ---- seed finishing ----

    private ObjectNode finishUser(ObjectNode u) {
        u.put("created_utc", created(u));
        ObjectNode prefs = site.get("default_prefs").deepCopy();
        if (u.has("_prefs")) prefs.setAll((ObjectNode) u.get("_prefs"));
        u.set("_prefs", prefs);
        for (String a : new String[]{"_subscriptions", "_friends", "_blocked", "_trophies", "_hidden", "_visited"}) u.withArray(a);
        for (JsonNode f : u.get("_friends")) ((ObjectNode) f).put("date", created(f)).remove("age");
        u.with("_saved");
        return u;
    }

    private ObjectNode finishSub(ObjectNode s) {
        String n = s.get("display_name").asText();
        s.put("name", "t5_" + s.get("id").asText()).put("created_utc", created(s)).put("display_name_prefixed", (n.startsWith("u_") ? "u/" + n.substring(2) : "r/" + n));
        if (!s.has("url")) s.put("url", "/r/" + n + "/");
        s.put("public_description_html", html(s.path("public_description").asText("")));
        s.put("description_html", html(s.path("description").asText("")));
        for (String a : new String[]{"_moderators", "_contributors", "_banned", "_muted", "_rules", "_link_flair", "_user_flair", "_flair_disabled"}) s.withArray(a);
        for (JsonNode rule : s.get("_rules")) ((ObjectNode) rule).put("description_html", html(rule.path("description").asText(""))).put("created_utc", now());
        s.with("_emojis");
        s.with("_wiki");
        s.with("_user_flairs");
        return s;
    }

    private void finishPost(ObjectNode p) {
        String id = p.get("id").asText(), kind = p.path("_kind").asText("self"), url = p.path("url").asText("");
        ObjectNode sub = subs.get(p.get("subreddit").asText().toLowerCase());
        ObjectNode author = users.get(p.get("author").asText().toLowerCase());
        String permalink = "/r/" + sub.get("display_name").asText() + "/comments/" + id + "/" + p.get("title").asText().toLowerCase().replaceAll("[^a-z0-9]+", "_").replaceAll("^_|_$", "") + "/";
        p.put("name", "t3_" + id).put("subreddit", sub.get("display_name").asText()).put("subreddit_id", sub.get("name").asText())
                .put("subreddit_name_prefixed", sub.get("display_name_prefixed").asText()).put("permalink", permalink)
                .put("created_utc", created(p)).put("author_fullname", author == null ? null : "t2_" + author.get("id").asText());
        p.put("created", p.get("created_utc").asDouble());
        Object[] defaults = {"score", 1, "upvote_ratio", 1.0, "over_18", false, "spoiler", false, "locked", false, "stickied", false, "archived", false,
                "edited", false, "distinguished", null, "gilded", 0, "gildings", o(), "all_awardings", arr(), "user_reports", arr(), "mod_reports", arr(),
                "num_reports", 0, "approved", false, "removed", false, "approved_by", null, "banned_by", null, "send_replies", true,
                "is_original_content", false, "suggested_sort", null, "view_count", null, "ignore_reports", false, "is_video", false,
                "selftext", "", "link_flair_text", null, "media", null, "secure_media", null, "is_self", false, "thumbnail", "default"};
        for (int i = 0; i < defaults.length; i += 2) if (!p.has((String) defaults[i])) p.set((String) defaults[i], node(defaults[i + 1]));
        p.put("ups", p.get("score").asInt()).put("downs", 0);
        if (!p.path("_flair").asText("").isEmpty()) setLinkFlair(p, sub, p.get("_flair").asText(), null);
        String host = url.replaceFirst("^\\w+://", "").replaceFirst("[/:].*", "");
        switch (kind) {
            case "self":
                p.put("is_self", true).put("domain", "self." + p.get("subreddit").asText()).put("url", base + permalink).put("thumbnail", "self").put("post_hint", "self");
                break;
            case "gallery":
                ObjectNode gd = o("items", arr()), mm = o();
                int n = 0;
                for (JsonNode item : p.remove("_items")) {
                    String mid = item.get("media_id").asText(), u = item.has("url") ? item.get("url").asText() : base + "/media/" + mid + ".png";
                    int w = item.path("width").asInt(1200), h = item.path("height").asInt(900);
                    ((ArrayNode) gd.get("items")).add(o("media_id", mid, "id", ++n, "caption", item.get("caption"), "outbound_url", item.get("outbound_url")));
                    mm.set(mid, o("status", "valid", "e", "Image", "m", "image/png", "id", mid, "s", o("u", u, "x", w, "y", h), "p", resolutions(u, w, h, "u", "x", "y")));
                }
                p.put("is_gallery", true).put("url", base + "/gallery/" + id).put("domain", base.replaceFirst("^\\w+://", "").replaceFirst(":.*", ""))
                        .put("thumbnail", mm.elements().next().get("s").get("u").asText()).set("gallery_data", gd);
                p.set("media_metadata", mm);
                break;
            case "video":
            case "videogif":
                String stem = url.replaceFirst("\\.\\w+$", "");
                ObjectNode rv = o("fallback_url", stem + ".mp4", "dash_url", stem + ".mpd", "hls_url", stem + ".m3u8", "scrubber_media_url", stem + ".mp4",
                        "width", p.path("_width").asInt(1280), "height", p.path("_height").asInt(720), "duration", p.path("_duration").asInt(15), "is_gif", kind.equals("videogif"));
                p.put("is_video", true).put("domain", host).put("post_hint", "hosted:video").set("media", o("reddit_video", rv));
                p.set("secure_media", o("reddit_video", rv));
                p.set("preview", preview(p.path("_poster").asText(stem + ".png"), p.path("_width").asInt(1280), p.path("_height").asInt(720), o("reddit_video_preview", rv)));
                break;
            case "crosspost":
                p.put("crosspost_parent", p.get("_parent").asText()).put("domain", host);
                break;
            default:
                boolean image = kind.equals("image") || kind.equals("gif");
                String img = image ? url : p.path("_image").asText(null);
                p.put("domain", host).put("post_hint", image ? "image" : "link");
                if (img != null) {
                    ObjectNode variants = kind.equals("gif") ? o("gif", o("source", o("url", url)), "mp4", o("source", o("url", url.replaceFirst("\\.gif$", ".mp4")))) : o();
                    p.set("preview", preview(img, p.path("_width").asInt(1200), p.path("_height").asInt(800), null));
                    ((ObjectNode) p.get("preview").get("images").get(0)).set("variants", variants);
                }
        }
        if (p.has("preview") && p.get("thumbnail").asText().equals("default")) {
            JsonNode img = p.get("preview").get("images").get(0);
            p.put("thumbnail", img.get("resolutions").size() > 0 ? img.get("resolutions").get(0).get("url").asText() : img.get("source").get("url").asText());
        }
        p.put("selftext_html", p.get("selftext").asText().isEmpty() ? null : html(p.get("selftext").asText()));
        p.with("_votes");
        things.put("t3_" + id, p);
    }

    private static ObjectNode preview(String url, int w, int h, ObjectNode extra) {
        ObjectNode image = o("source", o("url", url, "width", w, "height", h), "resolutions", resolutions(url, w, h, "url", "width", "height"),
                "variants", o(), "id", Integer.toHexString(url.hashCode()));
        ObjectNode pv = o("images", arr(image), "enabled", true);
        if (extra != null) pv.setAll(extra);
        return pv;
    }

    /** Smaller copies of an image at the widths the site makes (the server ignores ?width when serving). */
    private static ArrayNode resolutions(String url, int w, int h, String u, String x, String y) {
        ArrayNode a = arr();
        for (int rw : new int[]{108, 216, 320, 640, 960, 1080}) if (rw <= w) a.add(o(u, url + "?width=" + rw, x, rw, y, h * rw / w));
        return a;
    }

    private void finishComment(ObjectNode c) {
        ObjectNode p = things.get("t3_" + c.remove("_post").asText());
        String parent = c.path("_parent").asText(null);
        c.remove("_parent");
        c.put("parent_id", parent == null ? p.get("name").asText() : "t1_" + parent);
        ObjectNode author = users.get(c.get("author").asText().toLowerCase());
        c.put("name", "t1_" + c.get("id").asText()).put("link_id", p.get("name").asText()).put("subreddit", p.get("subreddit").asText())
                .put("subreddit_id", p.get("subreddit_id").asText()).put("subreddit_name_prefixed", p.get("subreddit_name_prefixed").asText())
                .put("link_title", p.get("title").asText()).put("link_author", p.get("author").asText()).put("link_permalink", base + p.get("permalink").asText())
                .put("permalink", p.get("permalink").asText() + c.get("id").asText() + "/").put("created_utc", created(c))
                .put("author_fullname", author == null ? null : "t2_" + author.get("id").asText())
                .put("is_submitter", c.get("author").asText().equals(p.get("author").asText()));
        c.put("created", c.get("created_utc").asDouble());
        Object[] defaults = {"score", 1, "controversiality", 0, "edited", false, "gilded", 0, "gildings", o(), "all_awardings", arr(), "distinguished", null,
                "stickied", false, "archived", false, "locked", false, "score_hidden", false, "send_replies", true, "collapsed", false,
                "user_reports", arr(), "mod_reports", arr(), "num_reports", 0, "approved", false, "removed", false, "approved_by", null, "banned_by", null,
                "ignore_reports", false, "_new", false};
        for (int i = 0; i < defaults.length; i += 2) if (!c.has((String) defaults[i])) c.set((String) defaults[i], node(defaults[i + 1]));
        c.put("ups", c.get("score").asInt()).put("body_html", html(c.get("body").asText()));
        c.with("_votes");
        things.put("t1_" + c.get("id").asText(), c);
    }

    private void finishMessage(ObjectNode m) {
        m.put("name", "t4_" + m.get("id").asText()).put("created_utc", created(m)).put("body_html", html(m.get("body").asText()))
                .put("was_comment", false).put("context", "").put("first_message_name", m.has("_first") ? "t4_" + m.remove("_first").asText() : null)
                .put("parent_id", m.has("_parent") ? "t4_" + m.remove("_parent").asText() : null);
        if (!m.has("new")) m.put("new", false);
        m.put("created", m.get("created_utc").asDouble()).withArray("_deleted_by");
        messages.put(m.get("name").asText(), m);
    }

    private ObjectNode log(String mod, String action, ObjectNode target, double created) {
        ObjectNode a = o(), m = users.get(mod.toLowerCase());
        String sr = target != null ? target.get("subreddit").asText() : null;
        a.put("id", "ModAction_" + UUID.randomUUID()).put("action", action).put("mod", mod).put("mod_id36", m == null ? null : m.get("id").asText())
                .put("created_utc", created).put("subreddit", sr).put("subreddit_name_prefixed", "r/" + sr).put("details", (String) null).put("description", (String) null)
                .put("target_fullname", target == null ? null : target.get("name").asText()).put("target_author", target == null ? null : target.get("author").asText())
                .put("target_permalink", target == null ? null : target.get("permalink").asText()).put("target_title", target == null ? null : target.path("title").asText(null))
                .put("target_body", target == null ? null : target.path("body").asText(target.path("selftext").asText(null)));
        modlog.add(0, a);
        return a;
    }

    // ---- rendering ----

    private int vote(ObjectNode t, ObjectNode viewer) { return viewer == null ? 0 : t.with("_votes").path(name(viewer)).asInt(); }

    /** Fields a post and a comment share, seen by the viewer. */
    private ObjectNode renderThing(ObjectNode t, ObjectNode viewer) {
        ObjectNode d = out(t);
        int v = vote(t, viewer);
        d.set("likes", v == 0 ? NullNode.getInstance() : node(v > 0));
        d.put("saved", viewer != null && viewer.with("_saved").has(t.get("name").asText()));
        boolean mod = isMod(viewer, t.get("subreddit").asText());
        d.put("can_mod_post", mod);
        if (!mod) {
            d.putNull("num_reports");
            d.putNull("approved_by");
            d.putNull("banned_by");
            d.set("mod_reports", arr());
            d.set("user_reports", arr());
        }
        ObjectNode sub = subs.get(t.get("subreddit").asText().toLowerCase());
        JsonNode flair = sub.with("_user_flairs").get(t.get("author").asText());
        if (flair != null && !has(sub.withArray("_flair_disabled"), t.get("author").asText())) {
            d.put("author_flair_template_id", flair.path("id").asText(null)).put("author_flair_text", flair.path("text").asText(null))
                    .put("author_flair_text_color", flair.path("text_color").asText(null)).put("author_flair_background_color", flair.path("background_color").asText(null))
                    .put("author_flair_type", "text").set("author_flair_richtext", arr());
        }
        return d;
    }

    private ObjectNode renderPost(ObjectNode p, Req r) {
        ObjectNode viewer = r.user, d = renderThing(p, viewer);
        String fn = p.get("name").asText();
        d.put("num_comments", things.values().stream().filter(c -> fn.equals(c.path("link_id").asText())).count());
        d.put("hidden", viewer != null && has(viewer.withArray("_hidden"), fn));
        d.put("visited", viewer != null && has(viewer.withArray("_visited"), fn));
        d.put("is_crosspostable", viewer != null && !p.get("removed").asBoolean() && !p.get("archived").asBoolean());
        ObjectNode parent = p.has("crosspost_parent") ? things.get(p.get("crosspost_parent").asText()) : null;
        if (parent != null) {
            ObjectNode pd = renderPost(parent, r);
            d.set("crosspost_parent_list", arr(pd));
            for (String f : new String[]{"url", "post_hint", "preview", "media", "secure_media", "is_video", "thumbnail", "is_gallery", "gallery_data", "media_metadata"}) {
                if (pd.has(f)) d.set(f, pd.get(f));
            }
        }
        if (r.flag("sr_detail")) d.set("sr_detail", renderSub(subs.get(p.get("subreddit").asText().toLowerCase()), viewer));
        return d;
    }

    private ObjectNode renderComment(ObjectNode c, ObjectNode viewer, int depth) {
        ObjectNode d = renderThing(c, viewer);
        d.put("depth", depth).put("replies", "");
        return d;
    }

    private ObjectNode renderSub(ObjectNode s, ObjectNode viewer) {
        ObjectNode d = out(s);
        String n = s.get("display_name").asText();
        d.put("user_is_subscriber", viewer != null && has(viewer.withArray("_subscriptions"), n))
                .put("user_is_moderator", isMod(viewer, n)).put("user_is_banned", viewer != null && has(s.withArray("_banned"), name(viewer)))
                .put("user_is_contributor", viewer != null && has(s.withArray("_contributors"), name(viewer)))
                .put("user_sr_flair_enabled", viewer != null && !has(s.withArray("_flair_disabled"), name(viewer)))
                .put("can_assign_user_flair", s.withArray("_user_flair").size() > 0).put("can_assign_link_flair", s.withArray("_link_flair").size() > 0);
        JsonNode flair = viewer == null ? null : s.with("_user_flairs").get(name(viewer));
        d.put("user_flair_text", flair == null ? null : flair.path("text").asText(null));
        return d;
    }

    private ObjectNode renderUser(ObjectNode u, ObjectNode viewer) {
        String n = name(u);
        boolean mod = subs.values().stream().anyMatch(s -> !s.path("subreddit_type").asText().equals("user") && has(s.withArray("_moderators"), n));
        ObjectNode d = o("name", n, "id", u.get("id"), "created_utc", u.get("created_utc"), "created", u.get("created_utc"),
                "link_karma", u.get("link_karma"), "comment_karma", u.get("comment_karma"), "awarder_karma", u.get("awarder_karma"),
                "awardee_karma", u.get("awardee_karma"), "total_karma", u.path("link_karma").asInt() + u.path("comment_karma").asInt(),
                "is_gold", u.path("is_gold").asBoolean(), "is_mod", mod, "verified", u.path("has_verified_email").asBoolean(),
                "has_verified_email", u.path("has_verified_email").asBoolean(), "icon_img", u.get("icon_img"), "snoovatar_img", u.get("snoovatar_img"),
                "is_friend", viewer != null && has(viewer.withArray("_friends"), n), "is_blocked", viewer != null && has(viewer.withArray("_blocked"), n),
                "is_employee", false, "accept_followers", true);
        d.set("subreddit", renderSub(profileSub(u), viewer));
        return d;
    }

    private ObjectNode me(ObjectNode u) {
        ObjectNode d = renderUser(u, u);
        int unread = inboxOf(u, "unread").size();
        d.put("coins", u.path("coins").asInt()).put("inbox_count", unread).put("has_mail", unread > 0)
                .put("has_mod_mail", !inboxOf(u, "moderator/unread").isEmpty()).put("over_18", u.get("_prefs").path("over_18").asBoolean())
                .put("pref_nightmode", u.get("_prefs").path("nightmode").asBoolean()).put("has_subscribed", u.withArray("_subscriptions").size() > 0);
        return d;
    }

    private ObjectNode renderMulti(ObjectNode m, ObjectNode viewer) {
        ObjectNode d = out(m);
        String owner = m.get("owner").asText();
        // num_subscribers is fixed at 0 and is_subscriber at false for every multireddit here,
        // while the site reports the multireddit's followers and whether the viewer follows it.
        d.put("path", "/user/" + owner + "/m/" + m.get("name").asText()).put("can_edit", viewer != null && name(viewer).equalsIgnoreCase(owner))
                .put("description_html", html(m.path("description_md").asText(""))).put("num_subscribers", 0).put("is_subscriber", false);
        if (!d.has("display_name")) d.put("display_name", m.get("name").asText());
        ArrayNode list = arr();
        boolean nsfw = false;
        for (JsonNode n : m.withArray("subreddits")) {
            ObjectNode s = subs.get(n.asText().toLowerCase());
            if (s == null) continue;
            nsfw |= s.path("over18").asBoolean();
            list.add(o("name", s.get("display_name"), "data", o("display_name", s.get("display_name"), "icon_img", s.get("icon_img"),
                    "community_icon", s.get("community_icon"), "key_color", s.get("key_color"), "primary_color", s.get("primary_color"),
                    "subscribers", s.get("subscribers"), "name", s.get("name"))));
        }
        d.put("over_18", nsfw).set("subreddits", list);
        return child("LabeledMulti", d);
    }

    /** A listing page: {"kind": "Listing", "data": {"children": [...], "after": ...}}, paged by after/limit. */
    private static ObjectNode listing(Req r, List<ObjectNode> children) {
        // The before query parameter is ignored and before is always null in this stub, unlike the
        // site, whose listings also page backwards with before.
        int start = 0, limit = Math.max(1, Math.min(100, Integer.parseInt(r.p("limit", "25"))));
        String after = r.p("after");
        for (int i = 0; after != null && i < children.size(); i++) if (after.equals(keyOf(children.get(i)))) start = i + 1;
        List<ObjectNode> page = children.subList(Math.min(start, children.size()), Math.min(start + limit, children.size()));
        String next = start + limit < children.size() && !page.isEmpty() ? keyOf(page.get(page.size() - 1)) : null;
        return o("kind", "Listing", "data", o("after", next, "before", null, "dist", page.size(), "modhash", null, "children", arr(page.toArray())));
    }

    private static String keyOf(ObjectNode child) { return child.get("data").path("name").asText(child.get("data").path("id").asText()); }

    private static ObjectNode userList(List<ObjectNode> records) {
        return o("kind", "UserList", "data", o("children", arr(records.toArray())));
    }

    // ---- post listings ----

    private boolean visible(ObjectNode p, ObjectNode viewer) {
        return p.get("name").asText().startsWith("t3_") && !p.has("_deleted") && (!p.get("removed").asBoolean() || isMod(viewer, p.get("subreddit").asText()))
                && (viewer == null || !has(viewer.withArray("_hidden"), p.get("name").asText()))
                && (viewer == null || !has(viewer.withArray("_blocked"), p.get("author").asText()));
    }

    private Predicate<ObjectNode> frontPage(ObjectNode viewer) {
        if (viewer == null || viewer.withArray("_subscriptions").size() == 0) return p -> !subs.get(p.get("subreddit").asText().toLowerCase()).path("over18").asBoolean();
        return p -> has(viewer.withArray("_subscriptions"), p.get("subreddit").asText());
    }

    private Predicate<ObjectNode> inSubs(ObjectNode viewer, String names) throws Err {
        switch (names.toLowerCase()) {
            case "all":
            case "popular":
                // popular returns every visible post here, the same as all, unlike the site, whose
                // popular listing leaves out some communities that all includes.
                return p -> true;
            case "mod":
                return p -> isMod(viewer, p.get("subreddit").asText());
            case "friends":
                return p -> viewer != null && has(viewer.withArray("_friends"), p.get("author").asText());
            case "random":
            case "randnsfw":
                // one randomly chosen subreddit with posts, nsfw ones for randnsfw
                boolean nsfw = names.equalsIgnoreCase("randnsfw");
                List<String> pool = things.values().stream().filter(p -> visible(p, viewer))
                        .map(p -> p.get("subreddit").asText().toLowerCase()).filter(n -> subs.containsKey(n) && subs.get(n).path("over18").asBoolean() == nsfw)
                        .distinct().collect(Collectors.toList());
                if (pool.isEmpty()) throw new Err(404, "SUBREDDIT_NOEXIST", "that community doesn't exist");
                String pick = pool.get(new Random().nextInt(pool.size()));
                return p -> pick.equals(p.get("subreddit").asText().toLowerCase());
            default:
                List<String> list = new ArrayList<>();
                for (String n : names.split("\\+")) list.add(sub(n).get("display_name").asText().toLowerCase());
                return p -> list.contains(p.get("subreddit").asText().toLowerCase());
        }
    }

    private Predicate<ObjectNode> inMulti(ObjectNode viewer, String owner, String name) throws Err {
        ObjectNode m = multi(viewer, owner, name);
        return p -> has(m.withArray("subreddits"), p.get("subreddit").asText());
    }

    private Object posts(Req r, Predicate<ObjectNode> filter, String sort, boolean stickyFirst) {
        List<ObjectNode> list = things.values().stream().filter(p -> visible(p, r.user) && filter.test(p)).collect(Collectors.toList());
        sortPosts(list, sort == null ? "hot" : sort, r.p("t", "day"), stickyFirst);
        return listing(r, list.stream().map(p -> child(renderPost(p, r))).collect(Collectors.toList()));
    }

    private static void sortPosts(List<ObjectNode> list, String sort, String t, boolean stickyFirst) {
        double now = now();
        if (sort.matches("top|controversial")) {
            long window = Map.of("hour", 3600L, "day", 86400L, "week", 604800L, "month", 2592000L, "year", 31536000L).getOrDefault(t, Long.MAX_VALUE);
            list.removeIf(p -> now - p.get("created_utc").asDouble() > window);
        }
        if (sort.equals("gilded")) list.removeIf(p -> p.path("gilded").asInt() == 0 && p.path("all_awardings").size() == 0);
        Comparator<ObjectNode> byNew = Comparator.comparingDouble(p -> -p.get("created_utc").asDouble());
        Comparator<ObjectNode> c;
        switch (sort) {
            case "top":
                c = Comparator.comparingInt(p -> -p.get("score").asInt());
                break;
            case "controversial":
                c = Comparator.comparingDouble(p -> Math.abs(p.path("upvote_ratio").asDouble(1) - 0.5));
                break;
            case "new":
            // rising is plain newest-first in this stub, unlike the site, where rising ranks posts
            // by how fast they are gaining activity, not by age alone.
            case "rising":
            case "gilded":
                c = byNew;
                break;
            // best falls through to the hot ranking here, unlike the site, where best is a
            // separate ordering from hot.
            default:
                c = Comparator.comparingDouble(p -> -hot(p, now));
        }
        if (stickyFirst) c = Comparator.<ObjectNode, Boolean>comparing(p -> !p.get("stickied").asBoolean()).thenComparing(c);
        list.sort(c.thenComparing(byNew));
    }

    private static double hot(ObjectNode p, double now) {
        return p.get("score").asInt() / Math.pow((now - p.get("created_utc").asDouble()) / 3600 + 2, 1.5);
    }

    private Object search(Req r) throws Err {
        String q = r.p("q", "").toLowerCase(), sort = r.p("sort", "relevance");
        // flair:"…" matches the posts' link flair; the rest of the query their title and body
        java.util.regex.Matcher fm = java.util.regex.Pattern.compile("flair:\"([^\"]*)\"").matcher(q);
        String flair = fm.find() ? fm.group(1) : null, text = fm.replaceAll("").trim();
        Predicate<ObjectNode> in = r.g(1) != null && r.flag("restrict_sr") ? inSubs(r.user, r.g(1)) : p -> true;
        List<ObjectNode> list = things.values().stream().filter(p -> visible(p, r.user) && in.test(p)
                && (flair == null || flair.equalsIgnoreCase(p.path("link_flair_text").asText("")))
                && (p.get("title").asText() + " " + p.get("selftext").asText()).toLowerCase().contains(text)).collect(Collectors.toList());
        if (sort.equals("relevance") || sort.equals("comments")) {
            sortPosts(list, "top", r.p("t", "all"), false);
            if (sort.equals("comments")) list.sort(Comparator.comparingLong(p -> -renderPost(p, r).get("num_comments").asLong()));
            else list.sort(Comparator.comparing(p -> !p.get("title").asText().toLowerCase().contains(text)));
        } else {
            sortPosts(list, sort, r.p("t", "all"), false);
        }
        return listing(r, list.stream().map(p -> child(renderPost(p, r))).collect(Collectors.toList()));
    }

    private Object random(Req r) throws Err {
        Predicate<ObjectNode> in = r.g(1) == null ? p -> true : inSubs(r.user, r.g(1));
        List<ObjectNode> list = things.values().stream().filter(p -> visible(p, r.user) && in.test(p)).collect(Collectors.toList());
        if (list.isEmpty()) throw new Err(404, "NOT_FOUND", "no posts");
        return thread(r, list.get(new Random().nextInt(list.size())), null);
    }

    // ---- comment threads ----

    private List<ObjectNode> children(String parent, String sort) {
        List<ObjectNode> list = things.values().stream().filter(c -> parent.equals(c.path("parent_id").asText()) && c.get("name").asText().startsWith("t1_"))
                .collect(Collectors.toList());
        Comparator<ObjectNode> c;
        switch (sort) {
            case "new":
                c = Comparator.comparingDouble(x -> -x.get("created_utc").asDouble());
                break;
            case "old":
                c = Comparator.comparingDouble(x -> x.get("created_utc").asDouble());
                break;
            case "controversial":
                c = Comparator.<ObjectNode>comparingInt(x -> -x.get("controversiality").asInt()).thenComparingInt(x -> x.get("score").asInt());
                break;
            case "qa":
                c = Comparator.<ObjectNode, Boolean>comparing(x -> !x.get("is_submitter").asBoolean()).thenComparingInt(x -> -x.get("score").asInt());
                break;
            case "random":
                Collections.shuffle(list, new Random(parent.hashCode()));
                c = (a, b) -> 0;
                break;
            default:
                // confidence, top and any other name not listed all give plain score order in this
                // stub, unlike the site, where the confidence sort is not the same as ordering by
                // raw score.
                c = Comparator.comparingInt(x -> -x.get("score").asInt());
        }
        list.sort(Comparator.<ObjectNode, Boolean>comparing(x -> !x.get("stickied").asBoolean()).thenComparing(c));
        return list;
    }

    private int descendants(String parent) {
        int n = 0;
        for (ObjectNode c : children(parent, "old")) n += 1 + descendants(c.get("name").asText());
        return n;
    }

    /** The children of a thing as a listing; past maxDepth, or past cap siblings, the rest becomes a "more" stub. */
    private ObjectNode tree(String parent, ObjectNode viewer, int depth, int maxDepth, int cap, String sort) {
        List<ObjectNode> kids = children(parent, sort), out = new ArrayList<>();
        int shown = depth >= maxDepth ? 0 : Math.min(cap, kids.size());
        for (ObjectNode k : kids.subList(0, shown)) {
            ObjectNode d = renderComment(k, viewer, depth);
            if (!children(k.get("name").asText(), sort).isEmpty()) d.set("replies", tree(k.get("name").asText(), viewer, depth + 1, maxDepth, 4, sort));
            out.add(child("t1", d));
        }
        if (shown < kids.size()) {
            List<ObjectNode> rest = kids.subList(shown, kids.size());
            int count = 0;
            ArrayNode ids = arr();
            for (ObjectNode k : rest) {
                count += 1 + descendants(k.get("name").asText());
                ids.add(k.get("id").asText());
            }
            out.add(child("more", o("count", count, "name", "t1_" + ids.get(0).asText(), "id", ids.get(0).asText(), "parent_id", parent, "depth", depth, "children", ids)));
        }
        return o("kind", "Listing", "data", o("after", null, "before", null, "children", arr(out.toArray())));
    }

    private int depthOf(ObjectNode c) {
        int d = 0;
        for (ObjectNode p = c; p != null && p.path("parent_id").asText().startsWith("t1_"); p = things.get(p.get("parent_id").asText())) d++;
        return d;
    }

    /** /comments/ID: [listing with the post, listing of its comments]; a known focus comment narrows the tree to it (with context parents). */
    private Object thread(Req r, ObjectNode p, String focus) {
        String sort = r.p("sort", p.path("suggested_sort").asText("confidence"));
        int maxDepth = Integer.parseInt(r.p("depth", "8")), cap = Integer.parseInt(r.p("limit", "200"));
        ArrayNode post = arr(child(renderPost(p, r)));
        ObjectNode comments;
        ObjectNode f = focus == null ? null : things.get("t1_" + focus);
        if (f != null && f.get("link_id").asText().equals(p.get("name").asText())) {
            for (int i = Integer.parseInt(r.p("context", "0")); i > 0 && f.get("parent_id").asText().startsWith("t1_"); i--) f = things.get(f.get("parent_id").asText());
            int depth = depthOf(f);
            ObjectNode d = renderComment(f, r.user, depth);
            if (!children(f.get("name").asText(), sort).isEmpty()) d.set("replies", tree(f.get("name").asText(), r.user, depth + 1, depth + maxDepth, 4, sort));
            comments = o("kind", "Listing", "data", o("after", null, "before", null, "children", arr(child("t1", d))));
        } else {
            comments = tree(p.get("name").asText(), r.user, 0, maxDepth, cap, sort);
        }
        return arr(o("kind", "Listing", "data", o("after", null, "before", null, "children", post)), comments);
    }

    private Object moreChildren(Req r) {
        ArrayNode out = arr();
        String sort = r.p("sort", "confidence"), link = r.p("link_id", "");
        for (String id : r.p("children", "").split(",")) {
            ObjectNode c = things.get("t1_" + id.trim());
            if (c != null && c.get("link_id").asText().equals(link)) flatten(c, r.user, sort, out);
        }
        return o("json", o("errors", arr(), "data", o("things", out)));
    }

    private void flatten(ObjectNode c, ObjectNode viewer, String sort, ArrayNode out) {
        out.add(child("t1", renderComment(c, viewer, depthOf(c))));
        for (ObjectNode k : children(c.get("name").asText(), sort)) flatten(k, viewer, sort, out);
    }

    // ---- votes, saves, reports ----

    private Object vote(Req r) throws Err {
        ObjectNode me = me(r), t = thing(r.p("id"));
        if (t.get("name").asText().startsWith("t4_")) throw api("NO_THING_ID", "couldn't find that thing", "id");
        int dir = Integer.parseInt(r.p("dir", "0"));
        if (dir < -1 || dir > 1) throw api("INVALID_OPTION", "that option is not valid", "dir");
        if (t.path("archived").asBoolean()) throw api("TOO_OLD", "that's a piece of history now; it's too late to vote", "id");
        int old = t.with("_votes").path(name(me)).asInt();
        t.with("_votes").put(name(me), dir);
        t.put("score", t.get("score").asInt() + dir - old).put("ups", t.get("score").asInt());
        return o();
    }

    private Object save(Req r) throws Err {
        ObjectNode saved = me(r).with("_saved");
        String id = thing(r.p("id")).get("name").asText();
        saved.remove(id);
        if (r.g(1) == null) saved.put(id, r.p("category", ""));
        return o();
    }

    private Object savedCategories(Req r) throws Err {
        List<String> cats = new ArrayList<>();
        me(r).with("_saved").elements().forEachRemaining(c -> { if (!c.asText().isEmpty() && !cats.contains(c.asText())) cats.add(c.asText()); });
        return o("categories", mapList(cats, c -> o("category", c)));
    }

    private Object hide(Req r) throws Err {
        for (String id : r.p("id", "").split(",")) thing(id);
        return r.g(1) == null ? addAll(me(r).withArray("_hidden"), r.p("id")) : removeAll(me(r).withArray("_hidden"), r.p("id"));
    }

    private Object report(Req r) throws Err {
        ObjectNode me = me(r), t = thing(r.p("thing_id"));
        String reason = r.p("reason", r.p("other_reason", r.p("rule_reason", r.p("site_reason", ""))));
        if (reason.isEmpty()) throw api("NO_TEXT", "we need something here", "reason");
        if (isMod(me, t.get("subreddit").asText())) {
            t.withArray("mod_reports").add(arr(reason, name(me)));
        } else {
            ArrayNode reports = t.withArray("user_reports");
            boolean found = false;
            for (JsonNode rep : reports) if (rep.get(0).asText().equals(reason)) {
                ((ArrayNode) rep).set(1, node(rep.get(1).asInt() + 1));
                found = true;
            }
            if (!found) reports.add(arr(reason, 1));
        }
        t.put("num_reports", t.get("num_reports").asInt() + 1).put("approved", false);
        return ok();
    }

    // ---- posting ----

    private Object submit(Req r) throws Err {
        ObjectNode me = me(r);
        boolean gallery = r.path.endsWith("gallery_post");
        String kind = gallery ? "gallery" : r.p("kind", "link"), title = r.p("title", "").trim(), url = r.p("url", "");
        ObjectNode sub;
        try {
            sub = sub(r.p("sr", ""));
        } catch (Err e) {
            throw api("SUBREDDIT_NOEXIST", "that community doesn't exist", "sr");
        }
        String type = sub.path("submission_type").asText("any");
        if (has(sub.withArray("_banned"), name(me))) throw api("SUBREDDIT_NOTALLOWED", "you aren't allowed to post there.", "sr");
        if (title.isEmpty()) throw api("NO_TEXT", "we need something here", "title");
        if (title.length() > 300) throw api("TOO_LONG", "this is too long (max: 300)", "title");
        if (kind.equals("self") && type.equals("link")) throw api("NO_SELFS", "this community doesn't allow text posts", "sr");
        if (!kind.equals("self") && type.equals("self")) throw api("NO_LINKS", "this community only allows text posts", "sr");
        if ((kind.equals("image") || gallery) && !sub.path("allow_images").asBoolean(true)) throw api("NO_IMAGES", "this community doesn't allow images", "sr");
        if (kind.startsWith("video") && !sub.path("allow_videos").asBoolean(true)) throw api("NO_VIDEOS", "this community doesn't allow videos", "sr");
        ObjectNode parent = null;
        if (kind.equals("crosspost")) {
            parent = things.get(r.p("crosspost_fullname", ""));
            if (parent == null) throw api("INVALID_CROSSPOST_THING", "that post can't be crossposted", "crosspost_fullname");
        } else if (kind.matches("link|image|video|videogif")) {
            if (url.isEmpty()) throw api("NO_URL", "a url is required", "url");
            if (!url.matches("https?://\\S+")) throw api("BAD_URL", "you should check that url", "url");
            for (ObjectNode p : things.values()) if (url.equals(p.path("url").asText()) && p.get("subreddit").asText().equals(sub.get("display_name").asText()) && !r.flag("resubmit")) {
                throw api("ALREADY_SUB", "that link has already been submitted", "url");
            }
        }
        if (gallery && (r.body == null || r.body.path("items").size() == 0)) throw api("MISSING_GALLERY_ITEMS", "a gallery needs images", "items");
        String flairId = r.p("flair_id", "");
        if (!flairId.isEmpty() && !hasId(sub.withArray("_link_flair"), flairId)) {
            throw api("BAD_FLAIR_TEMPLATE_ID", "that flair template doesn't exist", "flair_id");
        }
        checkCaptcha(me, r);
        String id = newId();
        ObjectNode p = o("id", id, "subreddit", sub.get("display_name"), "author", name(me), "title", title, "_kind", kind, "selftext", r.p("text", ""),
                "over_18", r.flag("nsfw"), "spoiler", r.flag("spoiler"), "send_replies", !"false".equals(r.p("sendreplies")), "age", 0);
        if (!url.isEmpty()) p.put("url", url);
        if (r.p("video_poster_url") != null) p.put("_poster", r.p("video_poster_url"));
        if (parent != null) p.put("_parent", parent.get("name").asText()).put("url", parent.get("url").asText());
        if (gallery) p.set("_items", r.body.get("items"));
        finishPost(p);
        if (!flairId.isEmpty()) setLinkFlair(p, sub, flairId, r.p("flair_text"));
        p.with("_votes").put(name(me), 1);
        if (r.p("draft_id") != null) drafts.remove(r.p("draft_id"));
        ObjectNode data = o("url", base + p.get("permalink").asText(), "id", gallery ? "t3_" + id : id, "name", "t3_" + id);
        if (kind.matches("image|video|videogif")) data.put("websocket_url", server.wsUrl() + "/ws/t3_" + id)
                .put("user_submitted_page", base + "/user/" + name(me) + "/submitted/");
        return o("json", o("errors", arr(), "data", data));
    }

    /** The message the site sends over a media post's websocket_url once the post is up: its link. */
    String submitMessage(String fullname) {
        ObjectNode p = things.get(fullname);
        return p == null ? null : o("type", "success", "payload", o("redirect", base + p.get("permalink").asText())).toString();
    }

    private void setLinkFlair(ObjectNode p, ObjectNode sub, String templateId, String text) {
        for (JsonNode f : sub.withArray("_link_flair")) if (f.get("id").asText().equals(templateId)) {
            p.put("link_flair_template_id", templateId).put("link_flair_text", text != null && f.path("text_editable").asBoolean() ? text : f.path("text").asText())
                    .put("link_flair_text_color", f.path("text_color").asText(null)).put("link_flair_background_color", f.path("background_color").asText(null))
                    .put("link_flair_css_class", f.path("css_class").asText(null)).put("link_flair_type", "text").set("link_flair_richtext", arr());
        }
    }

    private Object comment(Req r) throws Err {
        ObjectNode me = me(r), parent = thing(r.p("thing_id"));
        String text = r.p("text", "").trim();
        if (text.isEmpty()) throw api("NO_TEXT", "we need something here", "text");
        if (parent.get("name").asText().startsWith("t4_")) {
            String other = parent.get("author").asText().equals(name(me)) ? parent.get("dest").asText() : parent.get("author").asText();
            String first = parent.path("first_message_name").asText(parent.get("name").asText());
            ObjectNode m = o("id", newId(), "author", name(me), "dest", other, "subject", "re: " + messages.get(first).get("subject").asText().replaceFirst("^re: ", ""),
                    "body", text, "new", true, "age", 0, "_first", first.substring(3), "_parent", parent.get("id").asText(), "subreddit", parent.get("subreddit"));
            finishMessage(m);
            return o("json", o("errors", arr(), "data", o("things", arr(child("t4", out(m))))));
        }
        ObjectNode post = things.get(parent.path("link_id").asText(parent.get("name").asText()));
        if (post.path("locked").asBoolean() || parent.path("locked").asBoolean()) throw api("THREAD_LOCKED", "comments are locked.", "parent");
        if (post.path("archived").asBoolean()) throw api("TOO_OLD", "that's a piece of history now; it's too late to reply to it", "parent");
        if (has(subs.get(post.get("subreddit").asText().toLowerCase()).withArray("_banned"), name(me))) throw api("SUBREDDIT_NOTALLOWED", "you aren't allowed to post there.", "parent");
        ObjectNode c = o("id", newId(), "author", name(me), "body", text, "_post", post.get("id").asText(), "age", 0, "score", 1,
                "_new", !parent.get("author").asText().equals(name(me)));
        if (parent.get("name").asText().startsWith("t1_")) c.put("_parent", parent.get("id").asText());
        finishComment(c);
        c.with("_votes").put(name(me), 1);
        return o("json", o("errors", arr(), "data", o("things", arr(child("t1", renderComment(c, me, depthOf(c)))))));
    }

    private Object edit(Req r) throws Err {
        ObjectNode t = own(r, thing(r.p("thing_id")));
        String text = r.p("text", ""), fn = t.get("name").asText();
        if (fn.startsWith("t3_") && !t.get("is_self").asBoolean()) throw api("NOT_SELF_POST", "only text posts can be edited", "thing_id");
        t.put(fn.startsWith("t1_") ? "body" : "selftext", text).put(fn.startsWith("t1_") ? "body_html" : "selftext_html", html(text)).put("edited", now());
        return o("json", o("errors", arr(), "data", o("things", arr(fn.startsWith("t1_") ? child("t1", renderComment(t, r.user, depthOf(t))) : child(renderPost(t, r))))));
    }

    private Object delete(Req r) throws Err {
        ObjectNode t = own(r, thing(r.p("id")));
        t.put("_deleted", true).put("author", "[deleted]").putNull("author_fullname");
        boolean comment = t.get("name").asText().startsWith("t1_");
        t.put(comment ? "body" : "selftext", "[deleted]").put(comment ? "body_html" : "selftext_html", html("[deleted]"));
        return o();
    }

    private Object gild(Req r) throws Err {
        ObjectNode me = me(r), t = thing(r.p("thing_id"));
        String g = r.p("gild_type", "gid_1");
        int price = Map.of("gid_1", 100, "gid_2", 500, "gid_3", 1800).getOrDefault(g, -1);
        if (price < 0) throw api("INVALID_OPTION", "that award doesn't exist", "gild_type");
        if (me.path("coins").asInt() < price) throw api("INSUFFICIENT_COINS_WITH_AMOUNT", "you need " + (price - me.path("coins").asInt()) + " more coins", "gild_type");
        me.put("coins", me.path("coins").asInt() - price);
        t.with("gildings").put(g, t.with("gildings").path(g).asInt() + 1);
        if (g.equals("gid_2")) t.put("gilded", t.get("gilded").asInt() + 1);
        boolean found = false;
        for (JsonNode a : t.withArray("all_awardings")) if (a.get("id").asText().equals(g)) {
            ((ObjectNode) a).put("count", a.get("count").asInt() + 1);
            found = true;
        }
        if (!found) t.withArray("all_awardings").add(o("id", g, "name", Map.of("gid_1", "Silver", "gid_2", "Gold", "gid_3", "Platinum").get(g), "count", 1,
                "coin_price", price, "icon_url", base + "/media/award_" + g + ".png", "award_type", "global"));
        return o("coins", me.get("coins"), "gildings", t.get("gildings"), "all_awardings", t.get("all_awardings"), "json", o("errors", arr()));
    }

    // ---- inbox ----

    private List<ObjectNode> inboxOf(ObjectNode me, String where) {
        String n = name(me);
        List<ObjectNode> list = new ArrayList<>();
        boolean unread = where.endsWith("unread") || where.equals("unread");
        if (where.matches("inbox|unread|comments|selfreply|mentions")) {
            for (ObjectNode c : things.values()) {
                if (!c.get("name").asText().startsWith("t1_") || c.get("author").asText().equals(n) || c.has("_deleted") || has(me.withArray("_blocked"), c.get("author").asText())
                        || has(c.withArray("_deleted_by"), n)) continue;
                ObjectNode parent = things.get(c.get("parent_id").asText());
                boolean reply = parent != null && parent.get("author").asText().equals(n) && parent.path("send_replies").asBoolean(true);
                boolean mention = c.get("body").asText().toLowerCase().contains("u/" + n.toLowerCase());
                boolean post = parent != null && parent.get("name").asText().startsWith("t3_");
                if (where.equals("comments") ? reply && !post : where.equals("selfreply") ? reply && post : where.equals("mentions") ? mention : reply || mention) list.add(c);
            }
        }
        for (ObjectNode m : messages.values()) {
            if (has(m.withArray("_deleted_by"), n) || has(me.withArray("_blocked"), m.get("author").asText())) continue;
            String dest = m.get("dest").asText();
            boolean mine = dest.equalsIgnoreCase(n), modmail = dest.startsWith("#") && isMod(me, dest.substring(1));
            if (where.matches("inbox|unread") && mine || where.startsWith("moderator") && modmail || where.equals("sent") && m.get("author").asText().equals(n)
                    || where.equals("messages") && m.get("first_message_name").isNull() && (mine || m.get("author").asText().equals(n))) list.add(m);
        }
        if (unread) list.removeIf(x -> !isNew(x));
        list.sort(Comparator.comparingDouble(x -> -x.get("created_utc").asDouble()));
        return list;
    }

    private static boolean isNew(ObjectNode t) { return t.get("name").asText().startsWith("t1_") ? t.path("_new").asBoolean() : t.path("new").asBoolean(); }

    private static void setNew(ObjectNode t, boolean value) { t.put(t.get("name").asText().startsWith("t1_") ? "_new" : "new", value); }

    private ObjectNode renderMessage(ObjectNode m, ObjectNode me, boolean withReplies) {
        if (m.get("name").asText().startsWith("t1_")) {
            ObjectNode parent = things.get(m.get("parent_id").asText());
            boolean post = parent.get("name").asText().startsWith("t3_");
            return child("t1", o("id", m.get("id"), "name", m.get("name"), "author", m.get("author"), "body", m.get("body"), "body_html", m.get("body_html"),
                    "subject", post ? "post reply" : "comment reply", "type", post ? "post_reply" : "comment_reply", "was_comment", true,
                    "link_title", m.get("link_title"), "context", m.get("permalink").asText() + "?context=3", "parent_id", m.get("parent_id"),
                    "subreddit", m.get("subreddit"), "created_utc", m.get("created_utc"), "created", m.get("created"), "new", m.path("_new").asBoolean(),
                    "dest", name(me), "first_message_name", null, "likes", null, "replies", "", "distinguished", m.get("distinguished")));
        }
        ObjectNode d = out(m);
        d.put("new", m.get("new").asBoolean() && !m.get("author").asText().equals(name(me)));
        if (withReplies) {
            List<ObjectNode> replies = messages.values().stream().filter(x -> m.get("name").asText().equals(x.get("first_message_name").asText()))
                    .sorted(Comparator.comparingDouble(x -> x.get("created_utc").asDouble())).map(x -> child("t4", renderMessage(x, me, false).get("data")))
                    .collect(Collectors.toList());
            d.set("replies", replies.isEmpty() ? node("") : o("kind", "Listing", "data", o("after", null, "before", null, "children", arr(replies.toArray()))));
        } else {
            d.put("replies", "");
        }
        return child("t4", d);
    }

    private Object inbox(Req r) throws Err {
        ObjectNode me = me(r);
        String where = r.g(1);
        if (!where.matches("inbox|unread|messages|sent|comments|selfreply|mentions|moderator(/unread)?")) throw new Err(404, null, null);
        List<ObjectNode> list = inboxOf(me, where);
        if (r.flag("mark")) list.forEach(m -> setNew(m, false));
        return listing(r, mapList(list, m -> renderMessage(m, me, where.equals("messages") || where.startsWith("moderator"))));
    }

    private Object compose(Req r) throws Err {
        ObjectNode me = me(r);
        String to = r.p("to", "").trim().replaceFirst("^/?(u|user)/", ""), subject = r.p("subject", "").trim(), text = r.p("text", "").trim();
        if (to.isEmpty()) throw api("NO_USER", "please enter a username", "to");
        String dest, sr = null;
        if (to.matches("^/?r/.*|^#.*")) {
            sr = sub(to.replaceFirst("^/?r/|^#", "")).get("display_name").asText();
            dest = "#" + sr;
        } else {
            ObjectNode u = users.get(to.toLowerCase());
            if (u == null) throw api("USER_DOESNT_EXIST", "that user doesn't exist", "to");
            if (has(u.withArray("_blocked"), name(me))) throw api("NOT_WHITELISTED_BY_USER_MESSAGE", "You can't send a message to that user.", "to");
            dest = name(u);
        }
        if (subject.isEmpty()) throw api("NO_SUBJECT", "please enter a subject", "subject");
        if (text.isEmpty()) throw api("NO_TEXT", "we need something here", "text");
        checkCaptcha(me, r);
        finishMessage(o("id", newId(), "author", name(me), "dest", dest, "subject", subject, "body", text, "new", true, "age", 0, "subreddit", sr));
        return ok();
    }

    private Object readMessage(Req r) throws Err {
        for (String id : r.p("id", "").split(",")) if (!id.isEmpty()) setNew(message(id), r.g(1) != null);
        return o();
    }

    private Object block(ObjectNode me, String name) throws Err {
        if (!has(me.withArray("_blocked"), user(name).get("name").asText())) {
            me.withArray("_blocked").add(o("name", user(name).get("name"), "id", "t2_" + user(name).get("id").asText(), "date", now()));
        }
        return ok();
    }

    private Object unfriend(Req r) throws Err {
        ObjectNode me = me(r);
        String type = r.p("type", "friend"), name = r.p("name", "");
        switch (type) {
            case "enemy":
                return removeAll(me.withArray("_blocked"), name);
            case "friend":
                return removeAll(me.withArray("_friends"), name);
            default:
                ObjectNode sub = r.p("r") != null ? sub(r.p("r")) : subs.values().stream().filter(s -> s.get("name").asText().equals(r.p("container"))).findFirst().orElse(null);
                if (sub == null) throw api("SUBREDDIT_NOEXIST", "that community doesn't exist", "container");
                if (!isMod(me, sub.get("display_name").asText())) throw new Err(403, "MOD_REQUIRED", "you must be a moderator");
                return removeAll(sub.withArray("_" + (type.startsWith("moderator") ? "moderators" : type.equals("contributor") ? "contributors" : type)), name);
        }
    }

    // ---- subreddits ----

    private List<ObjectNode> sortedSubs(Predicate<ObjectNode> filter, String sort) {
        return subs.values().stream().filter(s -> !s.path("subreddit_type").asText().equals("user") && filter.test(s))
                .sorted(Comparator.comparingLong(s -> -(sort.equals("activity") ? s.path("accounts_active") : s.path("subscribers")).asLong()))
                .collect(Collectors.toList());
    }

    private List<ObjectNode> findSubs(String q, boolean nsfw, boolean prefix, String sort) {
        String ql = q.toLowerCase();
        List<ObjectNode> list = sortedSubs(s -> (nsfw || !s.path("over18").asBoolean()) && (prefix ? s.get("display_name").asText().toLowerCase().startsWith(ql)
                : (s.get("display_name").asText() + " " + s.path("title").asText() + " " + s.path("public_description").asText()).toLowerCase().contains(ql)), sort);
        if (sort.equals("relevance")) list.sort(Comparator.comparing(s -> !s.get("display_name").asText().toLowerCase().contains(ql)));
        return list;
    }

    private Object mySubs(Req r) throws Err {
        ObjectNode me = me(r);
        String where = r.g(1);
        Predicate<ObjectNode> f = where.equals("moderator") ? s -> has(s.withArray("_moderators"), name(me))
                : where.equals("contributor") ? s -> has(s.withArray("_contributors"), name(me)) : s -> has(me.withArray("_subscriptions"), s.get("display_name").asText());
        List<ObjectNode> list = subs.values().stream().filter(s -> f.test(s) && (!s.path("subreddit_type").asText().equals("user") || where.equals("subscriber")))
                .sorted(Comparator.comparing(s -> s.get("display_name").asText().toLowerCase())).collect(Collectors.toList());
        return listing(r, mapList(list, s -> child("t5", renderSub(s, me))));
    }

    private Object autocomplete(Req r) throws Err {
        String q = r.p("query", "");
        List<ObjectNode> out = mapList(findSubs(q, r.flag("include_over_18"), true, "activity"), s -> child("t5", renderSub(s, r.user)));
        if (r.flag("include_profiles")) {
            for (ObjectNode u : users.values()) if (name(u).toLowerCase().startsWith(q.toLowerCase())) out.add(child("t2", renderUser(u, r.user)));
        }
        int limit = Integer.parseInt(r.p("limit", "10"));
        return o("kind", "Listing", "data", o("after", null, "children", arr(out.subList(0, Math.min(limit, out.size())).toArray())));
    }

    private Object searchSubreddits(Req r) throws Err {
        String q = r.p("query", "");
        List<ObjectNode> list = r.flag("exact") ? sortedSubs(s -> s.get("display_name").asText().equalsIgnoreCase(q), "subscribers")
                : findSubs(q, r.flag("include_over_18"), true, "subscribers");
        return o("subreddits", mapList(list, s -> o("name", s.get("display_name"), "subscriber_count", s.get("subscribers"), "active_user_count", s.get("accounts_active"),
                "icon_img", s.get("icon_img"), "key_color", s.get("key_color"), "allow_images", s.path("allow_images").asBoolean(true),
                "allow_videos", s.path("allow_videos").asBoolean(true), "allow_videogifs", s.path("allow_videogifs").asBoolean(true),
                "allow_galleries", s.path("allow_galleries").asBoolean(true), "over_18", s.path("over18").asBoolean())));
    }

    private Object subscribe(Req r) throws Err {
        ObjectNode me = me(r);
        List<ObjectNode> list = new ArrayList<>();
        for (String n : r.p("sr_name", "").split(",")) if (!n.isEmpty()) list.add(sub(n));
        for (String fn : r.p("sr", "").split(",")) if (!fn.isEmpty()) {
            ObjectNode s = subs.values().stream().filter(x -> x.get("name").asText().equals(fn)).findFirst().orElse(null);
            if (s == null) throw new Err(404, "SUBREDDIT_NOEXIST", "that community doesn't exist");
            list.add(s);
        }
        boolean sub = "sub".equals(r.p("action"));
        for (ObjectNode s : list) {
            String n = s.get("display_name").asText();
            if (sub != has(me.withArray("_subscriptions"), n)) s.put("subscribers", s.path("subscribers").asLong() + (sub ? 1 : -1));
            if (sub) addAll(me.withArray("_subscriptions"), n);
            else removeAll(me.withArray("_subscriptions"), n);
        }
        return o();
    }

    private List<ObjectNode> trending() {
        List<ObjectNode> list = sortedSubs(s -> !s.path("over18").asBoolean(), "activity");
        return list.subList(0, Math.min(3, list.size()));
    }

    private Object trendingSearches(Req r) {
        ArrayNode out = arr();
        for (ObjectNode s : trending()) {
            String n = s.get("display_name").asText();
            List<ObjectNode> posts = things.values().stream().filter(p -> visible(p, r.user) && p.get("subreddit").asText().equals(n)).collect(Collectors.toList());
            sortPosts(posts, "hot", "day", false);
            out.add(o("query_string", n, "display_string", n, "results", o("kind", "Listing", "data",
                    o("after", null, "children", arr(posts.stream().limit(5).map(p -> child(renderPost(p, r))).toArray())))));
        }
        return o("trending_searches", out);
    }

    private Object userList(Req r) throws Err {
        ObjectNode s = sub(r.g(1));
        String which = r.g(2);
        if (!which.equals("moderators") && !isMod(r.user, s.get("display_name").asText())) throw new Err(403, "MOD_REQUIRED", "you must be a moderator");
        return userList(mapList(s.withArray("_" + which), n -> {
            ObjectNode u = users.get((n.isObject() ? n.get("name").asText() : n.asText()).toLowerCase());
            // For entries stored as plain names, date is the subreddit's creation time in this
            // stub, while the site gives the time each user was added to the list.
            ObjectNode rec = o("name", u == null ? n.asText() : name(u), "id", u == null ? null : "t2_" + u.get("id").asText(), "date", s.get("created_utc"));
            // Every moderator is reported with full permissions in this stub, while the site lists
            // each moderator's actual permission set.
            if (which.equals("moderators")) rec.set("mod_permissions", arr("all"));
            if (n.isObject()) rec.setAll((ObjectNode) n);
            return rec;
        }));
    }

    private ObjectNode modSub(Req r, String name) throws Err {
        ObjectNode me = me(r);
        if (!name.equalsIgnoreCase("mod") && !isMod(me, sub(name).get("display_name").asText())) throw new Err(403, "MOD_REQUIRED", "you must be a moderator");
        return me;
    }

    private Object modLog(Req r) throws Err {
        ObjectNode me = modSub(r, r.g(1));
        String type = r.p("type"), mod = r.p("mod");
        return listing(r, mapList(modlog, a -> (r.g(1).equalsIgnoreCase("mod") ? isMod(me, a.path("subreddit").asText()) : r.g(1).equalsIgnoreCase(a.path("subreddit").asText()))
                && (type == null || type.equals(a.get("action").asText())) && (mod == null || mod.equalsIgnoreCase(a.get("mod").asText())) ? child("modaction", a) : null));
    }

    private Object liveUpdates(Req r) throws Err {
        ObjectNode live = lives.get(r.g(1));
        if (live == null) throw new Err(404, "NOT_FOUND", "that live thread doesn't exist");
        return listing(r, mapList(live.get("updates"), u -> child("LiveUpdate", out((ObjectNode) u))));
    }

    private Object modListing(Req r) throws Err {
        ObjectNode me = modSub(r, r.g(1));
        String where = r.g(2), only = r.p("only", "");
        List<ObjectNode> list = things.values().stream().filter(t -> !t.has("_deleted") && isMod(me, t.get("subreddit").asText())
                && (r.g(1).equalsIgnoreCase("mod") || r.g(1).equalsIgnoreCase(t.get("subreddit").asText()))
                && (!only.equals("links") || t.get("name").asText().startsWith("t3_")) && (!only.equals("comments") || t.get("name").asText().startsWith("t1_"))
                && (where.equals("spam") ? t.get("removed").asBoolean() : where.equals("edited") ? !t.get("edited").asText().equals("false")
                : where.equals("unmoderated") ? t.get("name").asText().startsWith("t3_") && !t.get("approved").asBoolean() && !t.get("removed").asBoolean()
                : t.get("num_reports").asInt() > 0 && !t.get("ignore_reports").asBoolean() && !t.get("approved").asBoolean() && !t.get("removed").asBoolean()))
                .sorted(Comparator.comparingDouble(t -> -t.get("created_utc").asDouble())).collect(Collectors.toList());
        return listing(r, mapList(list, t -> t.get("name").asText().startsWith("t3_") ? child(renderPost(t, r)) : child("t1", renderComment(t, me, depthOf(t)))));
    }

    private Object selectFlair(Req r) throws Err {
        ObjectNode me = me(r);
        ObjectNode sub = sub(r.g(1) != null ? r.g(1) : r.p("r"));
        String id = r.p("flair_template_id", ""), text = r.p("text");
        boolean mod = isMod(me, sub.get("display_name").asText());
        if (r.p("link") != null) {
            ObjectNode p = thing(r.p("link"));
            if (!mod && !p.get("author").asText().equals(name(me))) throw new Err(403, "NOT_AUTHOR", "you can only change your own posts");
            if (!hasId(sub.withArray("_link_flair"), id)) {
                throw api("BAD_FLAIR_TEMPLATE_ID", "that flair template doesn't exist", "flair_template_id");
            }
            setLinkFlair(p, sub, id, text);
            return ok();
        }
        String who = user(r.p("name", name(me))).get("name").asText();
        if (!mod && !who.equals(name(me))) throw new Err(403, "MOD_REQUIRED", "you must be a moderator");
        if (id.isEmpty()) {
            sub.with("_user_flairs").remove(who);
            return ok();
        }
        for (JsonNode f : sub.withArray("_user_flair")) if (f.get("id").asText().equals(id)) {
            ObjectNode flair = ((ObjectNode) f).deepCopy();
            if (text != null && !text.isEmpty() && f.path("text_editable").asBoolean()) flair.put("text", text);
            sub.with("_user_flairs").set(who, flair);
            return ok();
        }
        throw api("BAD_FLAIR_TEMPLATE_ID", "that flair template doesn't exist", "flair_template_id");
    }

    private Object friendInSub(Req r) throws Err {
        ObjectNode me = me(r), sub = sub(r.g(1));
        String type = r.p("type", ""), sr = sub.get("display_name").asText();
        if (!isMod(me, sr)) throw new Err(403, "MOD_REQUIRED", "you must be a moderator");
        if (!type.matches("banned|muted|contributor|moderator(_invite)?")) throw api("INVALID_OPTION", "that option is not valid", "type");
        ObjectNode u;
        try {
            u = user(r.p("name"));
        } catch (Err e) {
            throw api("USER_DOESNT_EXIST", "that user doesn't exist", "name");
        }
        String list = "_" + (type.startsWith("moderator") ? "moderators" : type.equals("contributor") ? "contributors" : type);
        removeAll(sub.withArray(list), name(u));
        if (type.equals("banned")) {
            sub.withArray(list).add(o("name", name(u), "id", "t2_" + u.get("id").asText(), "date", now(), "note", r.p("note", r.p("ban_reason")),
                    "days_left", r.p("duration") == null ? null : Integer.valueOf(r.p("duration"))));
        } else {
            sub.withArray(list).add(name(u));
        }
        log(name(me), Map.of("banned", "banuser", "muted", "muteuser", "contributor", "addcontributor").getOrDefault(type, "invitemoderator"), null, now()).put("subreddit", sr).put("subreddit_name_prefixed", "r/" + sr).put("target_author", name(u)).put("details", r.p("ban_reason")).put("description", r.p("note"));
        return ok();
    }

    private Object wiki(Req r) throws Err {
        ObjectNode pages = r.g(1) == null ? site.with("wiki") : sub(r.g(1)).with("_wiki");
        String page = r.g(2);
        if (page.equals("pages")) {
            ArrayNode names = arr();
            pages.fieldNames().forEachRemaining(names::add);
            return o("kind", "wikipagelisting", "data", names);
        }
        JsonNode p = pages.get(page);
        if (p == null) throw new Err(404, "PAGE_NOT_CREATED", "that page doesn't exist");
        String by = p.path("by").asText("alice");
        return o("kind", "wikipage", "data", o("content_md", p.get("md"), "content_html", html(p.get("md").asText()), "may_revise", r.g(1) != null && isMod(r.user, r.g(1)),
                "revision_date", (long) created(p), "revision_id", Integer.toHexString(p.get("md").asText().hashCode()),
                "revision_by", users.containsKey(by) ? child("t2", renderUser(users.get(by), r.user)) : null));
    }

    // ---- users ----

    private Object userListing(Req r) throws Err {
        ObjectNode u = user(r.g(1));
        String n = name(u), where = r.g(2), category = r.g(3) != null ? r.g(3) : r.p("category"), sr = r.p("sr"), type = r.p("type", "");
        boolean own = r.user != null && name(r.user).equals(n);
        if (where.matches("saved|hidden|upvoted|downvoted") && !own && !(where.endsWith("voted") && u.get("_prefs").path("public_votes").asBoolean())) {
            throw new Err(403, "PRIVATE", "that list is private");
        }
        List<ObjectNode> list = new ArrayList<>();
        if (where.equals("saved")) {
            List<String> names = new ArrayList<>();
            u.with("_saved").fields().forEachRemaining(e -> { if (category == null || category.equals(e.getValue().asText())) names.add(0, e.getKey()); });
            for (String fn : names) if (things.containsKey(fn)) list.add(things.get(fn));
        } else {
            for (ObjectNode t : things.values()) {
                if (t.has("_deleted")) continue;
                boolean post = t.get("name").asText().startsWith("t3_"), by = t.get("author").asText().equals(n);
                int v = t.with("_votes").path(n).asInt();
                if (where.equals("overview") && by || where.equals("submitted") && by && post || where.equals("comments") && by && !post
                        || where.equals("gilded") && by && t.path("gilded").asInt() > 0 || where.equals("upvoted") && v > 0
                        || where.equals("downvoted") && v < 0 || where.equals("hidden") && has(u.withArray("_hidden"), t.get("name").asText())) list.add(t);
            }
            sortPosts(list, r.p("sort", "new"), r.p("t", "all"), false);
        }
        list.removeIf(t -> sr != null && !sr.equalsIgnoreCase(t.get("subreddit").asText())
                || type.equals("links") && !t.get("name").asText().startsWith("t3_") || type.equals("comments") && !t.get("name").asText().startsWith("t1_"));
        return listing(r, mapList(list, t -> t.get("name").asText().startsWith("t3_") ? child(renderPost(t, r)) : child("t1", renderComment(t, r.user, depthOf(t)))));
    }

    private Object moderatedSubs(Req r) throws Err {
        String n = name(user(r.g(1)));
        return o("kind", "ModeratedList", "data", mapList(sortedSubs(s -> has(s.withArray("_moderators"), n), "subscribers"),
                s -> o("sr", s.get("display_name"), "sr_display_name_prefixed", s.get("display_name_prefixed"), "title", s.get("title"), "name", s.get("name"),
                        "icon_img", s.get("icon_img"), "community_icon", s.get("community_icon"), "banner_img", s.get("banner_img"), "primary_color", s.get("primary_color"),
                        "key_color", s.get("key_color"), "subscribers", s.get("subscribers"), "over_18", s.path("over18").asBoolean(), "url", s.get("url"),
                        "user_is_subscriber", r.user != null && has(r.user.withArray("_subscriptions"), s.get("display_name").asText()))));
    }

    private Object topKarmaSubs(Req r) throws Err {
        String n = name(user(r.g(1)));
        Map<String, int[]> karma = new LinkedHashMap<>();
        for (ObjectNode t : things.values()) if (t.get("author").asText().equals(n)) {
            karma.computeIfAbsent(t.get("subreddit").asText(), k -> new int[2])[t.get("name").asText().startsWith("t3_") ? 0 : 1] += t.get("score").asInt();
        }
        List<Map.Entry<String, int[]>> list = new ArrayList<>(karma.entrySet());
        list.sort(Comparator.comparingInt(e -> -(e.getValue()[0] + e.getValue()[1])));
        return o("kind", "TopKarmaSubreddits", "data", mapList(list, e -> o("sr", e.getKey(), "link_karma", e.getValue()[0], "comment_karma", e.getValue()[1])));
    }

    private Object prefs(Req r) throws Err {
        ObjectNode prefs = (ObjectNode) me(r).get("_prefs");
        if (r.method.equals("PATCH")) {
            if (r.body == null || !r.body.isObject()) throw new Err(400, "JSON_PARSE_ERROR", "the body must be a JSON object");
            prefs.setAll((ObjectNode) r.body);
            return prefs;
        }
        if (r.p("fields") == null) return prefs;
        ObjectNode subset = o();
        for (String f : r.p("fields").split(",")) if (prefs.has(f)) subset.set(f, prefs.get(f));
        return subset;
    }

    private Object friend(Req r) throws Err {
        ObjectNode me = me(r), u;
        try {
            u = user(r.g(1));
        } catch (Err e) {
            throw new Err(400, "USER_DOESNT_EXIST", "that user doesn't exist");
        }
        ArrayNode friends = me.withArray("_friends");
        ObjectNode rec = null;
        for (JsonNode f : friends) if (f.get("name").asText().equalsIgnoreCase(name(u))) rec = (ObjectNode) f;
        if (r.method.equals("PUT")) {
            if (rec == null) friends.add(rec = o("name", name(u), "id", "t2_" + u.get("id").asText(), "date", now()));
            if (r.p("note") != null) rec.put("note", r.p("note"));
            return rec;
        }
        if (rec == null) throw new Err(400, "NOT_FRIEND", "you are not friends with that user");
        if (r.method.equals("DELETE")) {
            removeAll(friends, name(u));
            return new Raw(204, null, new byte[0]);
        }
        return rec;
    }

    // ---- multireddits ----

    private List<ObjectNode> multisOf(String owner, ObjectNode viewer) {
        return multis.values().stream().filter(m -> m.get("owner").asText().equalsIgnoreCase(owner)
                && (m.path("visibility").asText().equals("public") || viewer != null && name(viewer).equalsIgnoreCase(owner))).collect(Collectors.toList());
    }

    private ObjectNode multi(ObjectNode viewer, String owner, String name) throws Err {
        ObjectNode m = multis.get(key(owner, name));
        if (m == null || !m.path("visibility").asText().equals("public") && (viewer == null || !name(viewer).equalsIgnoreCase(owner))) {
            throw new Err(404, "MULTI_NOT_FOUND", "that multireddit doesn't exist");
        }
        return m;
    }

    private ObjectNode ownMulti(Req r, String owner) throws Err {
        ObjectNode me = me(r);
        if (!name(me).equalsIgnoreCase(owner)) throw new Err(403, "MULTI_CANNOT_EDIT", "you can't change that multireddit");
        return me;
    }

    private Object multi(Req r) throws Err {
        String owner = r.g(1), name = r.g(2);
        if (r.method.equals("GET")) return renderMulti(multi(r.user, owner, name), r.user);
        ObjectNode me = ownMulti(r, owner);
        if (r.method.equals("DELETE")) {
            multi(me, owner, name);
            multis.remove(key(owner, name));
            return new Raw(204, null, new byte[0]);
        }
        if (!name.matches("\\w{2,50}")) throw new Err(400, "BAD_MULTI_NAME", "that name isn't going to work");
        if (r.method.equals("POST") && multis.containsKey(key(owner, name))) throw new Err(409, "MULTI_EXISTS", "that multireddit already exists");
        JsonNode model = r.p("model") != null ? parse(r.p("model")) : r.body;
        ObjectNode m = multis.computeIfAbsent(key(owner, name), k -> o("owner", name(me), "name", name, "display_name", name, "visibility", "private",
                "description_md", "", "subreddits", arr(), "created_utc", now(), "icon_url", base + "/media/multi.png", "key_color", "#cee3f8"));
        updateMulti(m, model);
        return renderMulti(m, me);
    }

    private void updateMulti(ObjectNode m, JsonNode model) throws Err {
        if (model == null) return;
        for (String f : new String[]{"display_name", "description_md", "visibility", "key_color", "icon_url"}) if (model.hasNonNull(f)) m.set(f, model.get(f));
        if (model.has("subreddits")) {
            ArrayNode list = arr();
            for (JsonNode s : model.get("subreddits")) list.add(sub(s.path("name").asText(s.asText())).get("display_name").asText());
            m.set("subreddits", list);
        }
    }

    private Object multiSub(Req r) throws Err {
        ObjectNode me = ownMulti(r, r.g(1)), m = multi(me, r.g(1), r.g(2));
        String sr = sub(r.g(3)).get("display_name").asText();
        if (r.method.equals("DELETE")) {
            removeAll(m.withArray("subreddits"), sr);
            return new Raw(204, null, new byte[0]);
        }
        addAll(m.withArray("subreddits"), sr);
        return o("name", sr);
    }

    private Object copyMulti(Req r) throws Err {
        ObjectNode me = me(r);
        String[] from = r.p("from", "").replaceFirst("^/", "").split("/"), to = r.p("to", "").replaceFirst("^/", "").split("/");
        if (from.length < 4 || to.length < 4) throw api("BAD_MULTI_PATH", "that path isn't going to work", "to");
        ObjectNode src = multi(me, from[1], from[3]);
        ownMulti(r, to[1]);
        if (multis.containsKey(key(to[1], to[3]))) throw new Err(409, "MULTI_EXISTS", "that multireddit already exists");
        ObjectNode m = src.deepCopy().put("owner", name(me)).put("name", to[3]).put("visibility", "private").put("created_utc", now())
                .put("copied_from", "/user/" + src.get("owner").asText() + "/m/" + src.get("name").asText());
        if (r.p("display_name") != null) m.put("display_name", r.p("display_name"));
        if (r.p("description_md") != null) m.put("description_md", r.p("description_md"));
        multis.put(key(to[1], to[3]), m);
        return renderMulti(m, me);
    }

    // ---- drafts ----

    private Object getDrafts(Req r) throws Err {
        ObjectNode me = me(r);
        List<ObjectNode> mine = drafts.values().stream().filter(d -> d.get("_owner").asText().equals(name(me)))
                .sorted(Comparator.comparingLong(d -> -d.get("modified").asLong())).collect(Collectors.toList());
        ArrayNode srs = arr();
        for (ObjectNode s : subs.values()) if (mine.stream().anyMatch(d -> s.get("name").asText().equals(d.path("subreddit").asText()))) srs.add(renderSub(s, me));
        return o("drafts", mapList(mine, SiteApi::out), "subreddits", srs);
    }

    private Object draft(Req r) throws Err {
        ObjectNode me = me(r);
        String id = r.method.equals("DELETE") ? r.p("draft_id", "") : r.p("id", "");
        ObjectNode d = r.method.equals("POST") ? null : drafts.get(id);
        if (!r.method.equals("POST") && (d == null || !d.get("_owner").asText().equals(name(me)))) throw api("DRAFT_NOT_FOUND", "that draft doesn't exist", "id");
        if (r.method.equals("DELETE")) {
            drafts.remove(id);
            return ok();
        }
        String srName = r.p("subreddit", "");
        if (!srName.isEmpty() && subs.values().stream().noneMatch(s -> s.get("name").asText().equals(srName))) throw api("SUBREDDIT_NOEXIST", "that community doesn't exist", "subreddit");
        if (d == null) {
            d = o("id", UUID.randomUUID().toString(), "_owner", name(me), "created", System.currentTimeMillis());
            drafts.put(d.get("id").asText(), d);
        }
        d.put("kind", r.p("kind", "markdown")).put("title", r.p("title", "")).put("body", r.p("body", "")).put("optional_text", r.p("optional_text"))
                .put("subreddit", srName.isEmpty() ? null : srName).put("target", r.p("target")).put("spoiler", r.flag("spoiler")).put("nsfw", r.flag("nsfw"))
                .put("original_content", r.flag("original_content")).put("send_replies", r.flag("send_replies")).put("is_public_link", r.flag("is_public_link"))
                .put("modified", System.currentTimeMillis());
        d.set("flair", r.p("flair_id", "").isEmpty() ? null : o("templateId", r.p("flair_id"), "text", r.p("flair_text"), "textColor", r.p("flair_text_color"),
                "backgroundColor", r.p("flair_background_color"), "type", "text"));
        long count = drafts.values().stream().filter(x -> x.get("_owner").asText().equals(name(me))).count();
        return o("json", o("errors", arr(), "data", o("id", d.get("id"), "drafts_count", count)));
    }

    // ---- moderation ----

    private Object moderate(Req r) throws Err {
        ObjectNode me = me(r), t = thing(r.p("id"));
        String a = r.g(1), sr = t.get("subreddit").asText(), kind = t.get("name").asText().startsWith("t3_") ? "link" : "comment", action = a;
        boolean mod = isMod(me, sr), author = t.get("author").asText().equals(name(me));
        if (!mod && !(author && a.matches("(un)?marknsfw|(un)?spoiler"))) throw new Err(403, "MOD_REQUIRED", "you must be a moderator");
        switch (a) {
            case "approve":
                t.put("approved", true).put("approved_by", name(me)).put("removed", false).putNull("banned_by");
                action = "approve" + kind;
                break;
            case "remove":
                boolean spam = r.flag("spam");
                t.put("removed", true).put("banned_by", name(me)).put("approved", false).put("removed_by_category", "moderator").putNull("approved_by");
                action = (spam ? "spam" : "remove") + kind;
                break;
            case "distinguish":
                String how = r.p("how", "yes");
                t.set("distinguished", node(how.equals("yes") ? "moderator" : how.equals("no") ? null : how));
                if (kind.equals("comment") && t.get("parent_id").asText().startsWith("t3_")) t.put("stickied", r.flag("sticky"));
                break;
            case "set_subreddit_sticky":
                t.put("stickied", r.flag("state"));
                action = r.flag("state") ? "sticky" : "unsticky";
                break;
            case "set_suggested_sort":
                t.set("suggested_sort", node(r.p("sort", "").isEmpty() ? null : r.p("sort")));
                action = "setsuggestedsort";
                break;
            default:
                String field = a.replaceFirst("^un", "");
                boolean value = !a.startsWith("un");
                t.put(Map.of("lock", "locked", "marknsfw", "over_18", "spoiler", "spoiler", "ignore_reports", "ignore_reports").get(field), value);
                action = a.replace("_", "");
        }
        if (mod) log(name(me), action, t, now());
        return ok();
    }
}
