// Stand-in for the site-API wrapper library (net.zenvora.jraw): what to fetch of a post and its comments.
package net.zenvora.jraw.http;

import java.util.LinkedHashMap;
import java.util.Map;

import net.zenvora.jraw.models.CommentSort;

public class SubmissionRequest {
    private final String id;
    private final Map<String, String> args;

    private SubmissionRequest(Builder b) {
        id = b.id;
        args = new LinkedHashMap<>(b.args);
    }

    public String getId() { return id; }

    public Map<String, String> getArgs() { return args; }

    public static class Builder {
        private final String id;
        private final Map<String, String> args = new LinkedHashMap<>();

        public Builder(String id) { this.id = id; }

        public Builder profileImg(boolean profileImg) { return arg("profile_img", String.valueOf(profileImg)); }

        public Builder sort(CommentSort sort) { return arg("sort", sort == null ? null : sort.name().toLowerCase()); }

        public Builder focus(String commentId) { return arg("comment", commentId); }

        public Builder context(int context) { return arg("context", String.valueOf(context)); }

        private Builder arg(String k, String v) {
            if (v == null) args.remove(k); else args.put(k, v);
            return this;
        }

        public SubmissionRequest build() { return new SubmissionRequest(this); }
    }
}
