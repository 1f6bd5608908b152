// Stand-in for the site-API wrapper library (net.zenvora.jraw): media types of request and response bodies.
package net.zenvora.jraw.http;

import okhttp3.MediaType;

public enum MediaTypes {
    JSON("application/json");

    private final MediaType type;

    MediaTypes(String type) { this.type = MediaType.get(type); }

    public MediaType type() { return type; }
}
