// Stand-in for the outside hosts the app calls besides the site (Imgur, vgy, Giphy, Streamable, TorneZa,
// RedGifs, zalnomex, elderix, xkcd, DeviantArt oEmbed): their APIs under /host/<original host>/<path>
// (see the app's network.StandinInterceptor), computed from an in-memory store seeded from standin/hosts.json.
// Uploaded bytes are kept and served under /media/u/; other media links point at SiteServer's /media.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.SiteServer.Err;
import standin.SiteServer.Raw;
import standin.SiteServer.Req;

import static standin.SiteApi.arr;
import static standin.SiteApi.o;

class MediaHostsApi {
    private static final String H = "/host/[^/]+", ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final SiteServer server;
    private final String base;
    private final Map<String, Map<String, ObjectNode>> store = new HashMap<>();
    private final Map<String, Raw> uploads = new HashMap<>();
    private final Set<String> gfyTokens = new HashSet<>();
    private final Random random = new Random();

    MediaHostsApi(SiteServer server) throws IOException {
        this.server = server;
        base = server.url();
        String text;
        try (InputStream in = MediaHostsApi.class.getResourceAsStream("/standin/hosts.json")) {
            text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : new String(Files.readAllBytes(Paths.get("stubs/resources/standin/hosts.json")), StandardCharsets.UTF_8);
        }
        long now = System.currentTimeMillis() / 1000;
        SiteServer.JSON.readTree(text).fields().forEachRemaining(e -> {
            Map<String, ObjectNode> m = new LinkedHashMap<>();
            for (JsonNode n : e.getValue()) {
                ObjectNode item = (ObjectNode) n;
                if (item.has("age")) item.put("datetime", now - item.remove("age").asLong());
                m.put(item.path(item.has("slug") ? "slug" : item.has("id") ? "id" : item.has("gfyName") ? "gfyName" : "username").asText().toLowerCase(), item);
            }
            store.put(e.getKey(), m);
        });
    }

    void routes() {
        SiteServer s = server;
        s.route("GET", "/media/u/([^/]+)", null, r -> {
            Raw b = uploads.get(r.g(1));
            if (b == null) throw new Err(404, null, null);
            return b;
        });
        s.route("POST", "/host/vgy\\.me/upload", null, r -> {
            Part f = file(parts(r));
            if (f == null) return o("error", true, "messages", o("Unknown", "No file was uploaded"));
            String name = newId(6, ALNUM) + "." + ext(f);
            uploads.put(name, new Raw(200, f.type, f.data));
            return o("error", false, "size", f.data.length, "filename", name.replaceAll("\\..*", ""), "ext", ext(f), "url", base + "/media/u/" + name, "image", base + "/media/u/" + name);
        });
        // Imgur: api.imgur.com, its RapidAPI host and the album host of the remote config share these paths.
        s.route("POST", H + "(?:/3)?/(upload|image)", null, this::imgurUpload);
        s.route("POST", H + "(?:/3)?/album", null, this::imgurAlbum);
        s.route("GET", H + "(?:/3)?/album/(\\w+)", null, r -> {
            ObjectNode a = get("imgur_albums", r.g(1), r);
            ArrayNode images = arr();
            for (JsonNode id : a.get("images")) if (store.get("imgur_images").containsKey(id.asText().toLowerCase())) images.add(image(store.get("imgur_images").get(id.asText().toLowerCase())));
            ObjectNode d = a.deepCopy().put("images_count", images.size()).set("images", images);
            d.remove("deletehash");
            return imgur(d);
        });
        s.route("GET", H + "(?:/3)?/gallery/image/(\\w+)", null, r -> {
            ObjectNode i = get("imgur_images", r.g(1), r);
            i.put("views", i.path("views").asInt() + 1);
            return imgur(image(i));
        });
        // i.imgur.com: an image of the store (7-letter id, then a thumbnail size letter or none) at its own link's bytes
        s.route("GET", "/host/i\\.imgur\\.com/(\\w{7})[sbtmlh]?\\.\\w+", null, r -> {
            String link = image(get("imgur_images", r.g(1), r)).get("link").asText().replace(base, "");
            Raw upload = uploads.get(link.replaceAll(".*/media/u/", ""));
            return upload != null ? upload : SiteServer.media(link);
        });
        s.route("DELETE", H + "(?:/3)?/image/(\\w+)", null, r -> {
            // Only a deletehash finds the image here, while the Imgur API also deletes by image id
            // when the request is authenticated as the owner.
            ObjectNode i = store.get("imgur_images").values().stream().filter(x -> x.path("deletehash").asText().equals(r.g(1))).findFirst().orElseThrow(() -> imgurErr(404, "Unable to find an image with the deletehash " + r.g(1), r));
            store.get("imgur_images").remove(i.get("id").asText().toLowerCase());
            uploads.remove(i.path("link").asText().replaceAll(".*/media/u/", ""));
            return imgur(true);
        });
        s.route("GET", H + "/v1/gifs/(\\w+)", null, this::giphy);
        s.route("GET", H + "/videos/(\\w+)", null, r -> {
            ObjectNode v = get("streamable", r.g(1), r);
            int w = v.path("width").asInt(), h = v.path("height").asInt();
            String m = base + "/media/streamable_" + v.get("id").asText();
            return o("status", 2, "title", v.get("title"), "thumbnail_url", m + ".jpg", "files", o("mp4", o("url", m + ".mp4", "width", w, "height", h),
                    "mp4-mobile", o("url", m + "-mobile.mp4", "width", w / 2, "height", h / 2)));
        });
        s.route("GET", H + "/v1/clip/clip\\.php", null, r -> {
            if (r.p("api_key", "").isEmpty()) throw new Err(403, o("error", "api_key required"));
            ObjectNode c = get("torneza", r.p("slug", ""), r);
            c.put("viewsAll", String.valueOf(c.path("viewsAll").asInt() + 1));
            String m = base + "/media/torneza_" + c.get("slug").asText();
            return c.deepCopy().put("deleted", "0").put("time", c.path("datetime").asText()).put("thumbnail", m + ".jpg").put("video", m + ".mp4")
                    .put("embed", "<video src=\"" + m + ".mp4\"></video>");
        });
        s.route("GET", H + "/v2/gifs/(\\w+)", null, r -> o("gif", redgif(get("redgifs", r.g(1), r))));
        s.route("GET", H + "/v2/gifs", null, r -> {
            ArrayNode gifs = arr();
            for (String id : r.p("ids", "").split(",")) if (store.get("redgifs").containsKey(id.trim().toLowerCase())) gifs.add(redgif(store.get("redgifs").get(id.trim().toLowerCase())));
            return o("gifs", gifs);
        });
        s.route("POST", H + "/v1/oauth/token", null, r -> {
            if (!"client_credentials".equals(r.p("grant_type"))) throw new Err(400, o("errorMessage", o("code", "InvalidGrant", "description", "Unsupported grant_type")));
            String t = newId(40, ALNUM);
            gfyTokens.add(t);
            return o("token_type", "bearer", "scope", "", "expires_in", 3600, "access_token", t);
        });
        s.route("POST", H + "/v1/gfycats", null, r -> {
            gfyAuth(r);
            String name = newId(14, "abcdefghijklmnopqrstuvwxyz");
            store.get("zalnomex").put(name, o("gfyName", name, "pending", true, "hasAudio", r.flag("keepAudio"), "views", 0, "datetime", System.currentTimeMillis() / 1000));
            return o("isOk", true, "gfyname", name, "secret", newId(16, ALNUM), "uploadType", "filedrop.zalnomex.com");
        });
        s.route("PUT", "/host/filedrop\\.[^/]+/(\\w+)", null, r -> {
            ObjectNode g = store.get("zalnomex").get(r.g(1).toLowerCase());
            if (g == null || !g.path("pending").asBoolean()) throw new Err(404, null, null);
            uploads.put(g.get("gfyName").asText() + ".mp4", new Raw(200, "video/mp4", r.raw));
            g.put("size", r.raw.length).remove("pending");
            return new Raw(200, "text/plain", new byte[0]);
        });
        s.route("GET", H + "/v1/gfycats/(\\w+)", null, r -> {
            gfyAuth(r);
            ObjectNode g = get("zalnomex", r.g(1), r);
            if (g.has("pending")) throw new Err(404, o("errorMessage", o("code", "NotFound", "description", "The upload of " + r.g(1) + " is not complete")));
            return o("gfyItem", gfyItem(g));
        });
        s.route("GET", H + "/cajax/checkUrl/(.+)", null, r -> {
            String url = r.g(1).replaceAll("/$", "");
            for (ObjectNode g : store.get("zalnomex").values()) {
                if (url.equals(g.path("sourceUrl").asText().replaceAll("/$", ""))) return gfyItem(g).put("urlKnown", true).put("gfyUrl", "https://zalnomex.com/" + g.get("gfyName").asText());
            }
            return o("urlKnown", false);
        });
        s.route("POST", H + "/px\\.gif", null, r -> {
            ObjectNode g = store.get("zalnomex").get(r.p("gfyid", "").toLowerCase());
            if (g != null) g.put("views", g.path("views").asInt() + 1);
            return new Raw(204, null, new byte[0]);
        });
        s.route("POST", H + "/api\\.php", null, this::elderix);
        // Image and video files of any other host: generated stand-in bytes, as under /media.
        s.route("GET", H + "/.+\\.(?i:png|jpe?g|gif|gifv|webp|mp4|webm|m3u8|mpd)", null, r -> SiteServer.media(r.path));
        s.route("GET", "/host/(?:www\\.)?xkcd\\.com/(\\d+)/info\\.0", null, r -> {
            ObjectNode c = get("xkcd", r.g(1), r);
            return c.deepCopy().put("num", c.get("id").asInt()).put("img", base + "/media/xkcd_" + r.g(1) + ".png");
        });
        s.route("GET", H + "/oembed", null, r -> {
            String url = r.p("url", "").replaceAll("/$", "");
            for (ObjectNode d : store.get("deviantart").values()) {
                if (url.endsWith("/art/" + d.get("id").asText())) return d.deepCopy().put("type", "photo").put("version", "1.0").put("provider_name", "DeviantArt")
                        .put("url", base + "/media/deviant_" + d.get("id").asText() + ".png").put("author_url", "https://www.deviantart.com/" + d.get("author_name").asText());
            }
            throw new Err(404, o("error", "No deviation at " + url));
        });
    }

    // ---- Imgur ----

    private Object imgurUpload(Req r) throws Err {
        // No Client-ID or bearer Authorization header is checked on this or any other Imgur route
        // here, while the Imgur API rejects requests that lack one.
        List<Part> parts = parts(r);
        Part f = file(parts);
        if (f == null) throw new Err(400, o("data", o("error", o("code", 1001, "message", "No image data was sent to the upload api")), "success", false, "status", 400));
        String id = newId(7, ALNUM), name = id + "." + ext(f);
        uploads.put(name, new Raw(200, f.type, f.data));
        boolean animated = f.type.startsWith("video/") || f.type.equals("image/gif");
        // Width and height are stored as 0 and never read from the file, whereas Imgur reports the
        // measured dimensions of the upload.
        ObjectNode i = o("id", id, "title", r.p("title", text(parts, "title")), "description", text(parts, "description"), "datetime", System.currentTimeMillis() / 1000,
                "type", f.type, "animated", animated, "width", 0, "height", 0, "size", f.data.length, "views", 0, "deletehash", newId(15, ALNUM), "link", base + "/media/u/" + name);
        if (animated) i.put("mp4", i.get("link").asText()).put("gifv", i.get("link").asText());
        store.get("imgur_images").put(id.toLowerCase(), i);
        return imgur(image(i).put("deletehash", i.get("deletehash").asText()));
    }

    private Object imgurAlbum(Req r) throws Err {
        List<Part> parts = parts(r);
        List<String> ids = new ArrayList<>(), hashes = new ArrayList<>();
        for (Part p : parts) {
            if (p.name.equals("ids[]")) ids.add(p.text());
            if (p.name.equals("deletehashes[]")) hashes.add(p.text());
        }
        // Each ids[] entry must come with the deletehash at the same index, and deletehashes[]
        // sent alone gives an album with no images, while Imgur builds an anonymous album from
        // deletehashes[] by itself.
        for (int i = 0; i < ids.size(); i++) {
            ObjectNode img = store.get("imgur_images").get(ids.get(i).toLowerCase());
            if (img == null || i >= hashes.size() || !img.path("deletehash").asText().equals(hashes.get(i))) throw imgurErr(403, "You are not the owner of the image " + ids.get(i), r);
        }
        String id = newId(7, ALNUM), hash = newId(15, ALNUM);
        store.get("imgur_albums").put(id.toLowerCase(), o("id", id, "title", text(parts, "title"), "description", text(parts, "description"), "privacy", text(parts, "privacy"),
                "datetime", System.currentTimeMillis() / 1000, "deletehash", hash, "images", arr(ids.toArray())));
        return imgur(o("id", id, "deletehash", hash));
    }

    private ObjectNode image(ObjectNode i) {
        ObjectNode d = i.deepCopy();
        d.remove("deletehash");
        String m = base + "/media/imgur_" + i.get("id").asText();
        if (!d.has("link")) d.put("link", m + "." + i.path("type").asText("image/png").replaceAll(".*/", "").replace("jpeg", "jpg"));
        if (d.path("animated").asBoolean() && !d.has("mp4")) d.put("mp4", m + ".mp4").put("gifv", m + ".gifv");
        return d.put("bandwidth", d.path("views").asLong() * d.path("size").asLong());
    }

    private static ObjectNode imgur(Object data) { return o("data", data, "success", true, "status", 200); }

    private static Err imgurErr(int status, String message, Req r) {
        return new Err(status, o("data", o("error", message, "request", r.path.replaceFirst(H, ""), "method", r.method), "success", false, "status", status));
    }

    // ---- Giphy, RedGifs, zalnomex ----

    private Object giphy(Req r) throws Err {
        // Any non-empty api_key is accepted, while Giphy answers with an error for a key it does
        // not know.
        if (r.p("api_key", "").isEmpty()) throw new Err(401, o("meta", o("status", 401, "msg", "No API key found in request.")));
        ObjectNode g = store.get("giphy").get(r.g(1).toLowerCase());
        if (g == null) throw new Err(404, o("data", arr(), "meta", o("status", 404, "msg", "Not Found")));
        int w = g.path("width").asInt(), h = g.path("height").asInt();
        String m = base + "/media/giphy_" + g.get("id").asText();
        return o("data", o("type", "gif", "id", g.get("id"), "title", g.get("title"), "images", o(
                "original", o("url", m + ".gif", "mp4", m + ".mp4", "width", String.valueOf(w), "height", String.valueOf(h)),
                "fixed_height", o("url", m + "_200.gif", "mp4", m + "_200.mp4", "width", String.valueOf(h == 0 ? 0 : w * 200 / h), "height", "200"))),
                "meta", o("status", 200, "msg", "OK"));
    }

    private ObjectNode redgif(ObjectNode g) {
        String m = base + "/media/redgifs_" + g.get("id").asText();
        return g.deepCopy().put("createDate", g.path("datetime").asLong()).set("urls", o("sd", m + "-mobile.mp4", "hd", m + ".mp4", "gif", m + ".gif", "poster", m + "-poster.jpg", "thumbnail", m + "-mobile.jpg"));
    }

    private ObjectNode gfyItem(ObjectNode g) {
        String name = g.get("gfyName").asText(), m = base + "/media/zalnomex_" + name;
        String video = uploads.containsKey(name + ".mp4") ? base + "/media/u/" + name + ".mp4" : m + ".mp4";
        ObjectNode i = g.deepCopy().put("gfyId", name.toLowerCase()).put("mp4Url", video).put("mobileUrl", g.has("size") ? video : m + "-mobile.mp4")
                .put("webmUrl", m + ".webm").put("gifUrl", m + "-size_restricted.gif").put("mobilePosterUrl", m + "-mobile.jpg").put("posterUrl", m + "-poster.jpg").put("frameRate", 30);
        i.remove("sourceUrl");
        return i;
    }

    private void gfyAuth(Req r) throws Err {
        if (r.auth == null || !gfyTokens.contains(r.auth.replaceFirst("(?i)^bearer ", "").trim())) throw new Err(401, o("errorMessage", o("code", "Unauthorized", "description", "A valid access token is required")));
    }

    // ---- elderix read sync ----

    private Object elderix(Req r) throws Exception {
        JsonNode d = SiteServer.JSON.readTree(r.p("data", "{}"));
        String user = d.path("username").asText(), mode = d.path("mode").asText();
        ObjectNode u = store.get("elderix").get(user.toLowerCase());
        switch (mode) {
            case "create":
                if (user.isEmpty() || d.path("password").asText().isEmpty()) return o("error", "User name and password are required");
                if (u != null) return o("error", "The user name " + user + " is taken");
                String auth = newId(32, ALNUM);
                store.get("elderix").put(user.toLowerCase(), o("username", user, "password", d.path("password").asText(), "email", d.path("email").asText(), "auths", arr(auth), "read", arr()));
                return o("auth", auth);
            case "addauth":
                if (u == null || !u.path("password").asText().equals(d.path("password").asText())) return o("error", "Wrong user name or password");
                String device = newId(32, ALNUM);
                u.withArray("auths").add(device);
                u.withArray("devices").add(d.path("device").asText());
                return o("auth", device);
            case "update":
            case "read":
                boolean known = false;
                if (u != null) for (JsonNode a : u.withArray("auths")) known |= a.asText().equals(d.path("auth").asText());
                if (!known) throw new Err(401, o("error", "Unknown user or auth code"));
                Set<String> read = new HashSet<>();
                u.withArray("read").forEach(x -> read.add(x.asText()));
                ArrayNode out = arr();
                for (JsonNode l : d.path("links")) {
                    String id = l.path("id").asText();
                    if (mode.equals("update") && read.add(id)) u.withArray("read").add(id);
                    else if (mode.equals("read") && read.contains(id)) out.add(o("id", id));
                }
                return mode.equals("read") ? out : o("result", "ok", "read", read.size());
            default:
                throw new Err(400, o("error", "Unknown mode " + mode));
        }
    }

    // ---- helpers ----

    private ObjectNode get(String kind, String id, Req r) throws Err {
        ObjectNode n = store.get(kind).get(id.toLowerCase());
        if (n == null) throw kind.startsWith("imgur") ? imgurErr(404, "Unable to find an item with the id, " + id, r) : new Err(404, o("error", o("code", "NotFound", "message", id + " not found")));
        return n;
    }

    private String newId(int n, String chars) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        String name, file, type;
        byte[] data;

        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    private static List<Part> parts(Req r) {
        List<Part> out = new ArrayList<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(r.type));
        if (!b.find()) return out;
        // ISO-8859-1 maps each byte to one char, so the file bytes survive the split.
        for (String c : new String(r.raw, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = c.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = c.substring(0, h);
            Part p = new Part();
            p.name = attr(head, "name");
            p.file = attr(head, "filename");
            Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\s;]+)").matcher(head);
            p.type = t.find() ? t.group(1) : null;
            p.data = c.substring(h + 4, Math.max(h + 4, c.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (p.name != null) out.add(p);
        }
        return out;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** The first file part, its type taken from the file name when the part names none. */
    private static Part file(List<Part> parts) {
        for (Part p : parts) {
            if (p.file == null || p.data.length == 0) continue;
            if (p.type == null || p.type.equals("application/octet-stream")) {
                String e = p.file.replaceAll(".*\\.", "").toLowerCase();
                p.type = e.matches("mp4|webm|mov") ? "video/" + e : "image/" + e.replace("jpg", "jpeg");
            }
            return p;
        }
        return null;
    }

    private static String ext(Part f) { return f.type.replaceAll(".*/", "").replace("jpeg", "jpg").replace("quicktime", "mov"); }

    private static String text(List<Part> parts, String name) {
        for (Part p : parts) if (p.name.equals(name) && p.file == null) return p.text();
        return "";
    }
}
