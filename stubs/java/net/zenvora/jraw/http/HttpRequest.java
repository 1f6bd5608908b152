// Stand-in for the site-API wrapper library (net.zenvora.jraw): a request to send with RedditClient.execute.
package net.zenvora.jraw.http;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

import net.zenvora.jraw.Endpoints;
import net.zenvora.jraw.util.JrawUtils;
import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class HttpRequest {
    private final String method, authorization;
    private final HttpUrl url;
    private final okhttp3.RequestBody body;

    private HttpRequest(Builder b) {
        HttpUrl.Builder u = HttpUrl.get(b.host + b.path).newBuilder();
        for (Map.Entry<String, String> e : b.query.entrySet()) u.addQueryParameter(e.getKey(), e.getValue());
        url = u.build();
        method = b.method;
        body = b.body;
        authorization = b.authorization;
    }

    public String getMethod() { return method; }

    public HttpUrl getUrl() { return url; }

    public okhttp3.RequestBody getBody() { return body; }

    public String getAuthorization() { return authorization; }

    @Override
    public String toString() { return method + " " + url; }

    public static class Builder {
        private final String host;
        private String method = "GET", path = "/", authorization;
        private final Map<String, String> query = new LinkedHashMap<>();
        private okhttp3.RequestBody body;

        public Builder() { this(JrawUtils.baseUrl(true)); }

        public Builder(String host) { this.host = host; }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        /** Sets the path of an endpoint, filling its {placeholders} in order; the method is set apart. */
        public Builder endpoint(Endpoints e, String... args) {
            String uri = e.getEndpoint().getUri();
            for (String a : args) uri = uri.replaceFirst("\\{[^}]+}", Matcher.quoteReplacement(a));
            return path(uri);
        }

        public Builder query(Map<String, String> args) {
            for (Map.Entry<String, String> e : args.entrySet()) if (e.getValue() != null) query.put(e.getKey(), e.getValue());
            return this;
        }

        public Builder query(String... keysAndValues) {
            return query(JrawUtils.mapOf((Object[]) keysAndValues));
        }

        public Builder post(Map<String, String> form) { return method("POST", form(form)); }

        public Builder post(okhttp3.RequestBody body) { return method("POST", body); }

        public Builder put(Map<String, String> form) { return method("PUT", form(form)); }

        public Builder put(okhttp3.RequestBody body) { return method("PUT", body); }

        public Builder patch(okhttp3.RequestBody body) { return method("PATCH", body); }

        public Builder delete() { return method("DELETE", null); }

        public Builder basicAuth(String user, String password) {
            authorization = okhttp3.Credentials.basic(user, password == null ? "" : password);
            return this;
        }

        private Builder method(String method, okhttp3.RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        private static okhttp3.RequestBody form(Map<String, String> args) {
            FormBody.Builder f = new FormBody.Builder();
            for (Map.Entry<String, String> e : args.entrySet()) if (e.getValue() != null) f.add(e.getKey(), e.getValue());
            return f.build();
        }

        public HttpRequest build() { return new HttpRequest(this); }
    }
}
