// Stand-in for the site-API wrapper library (net.zenvora.jraw): makes request bodies.
package net.zenvora.jraw.http;

import okhttp3.MediaType;

public final class RequestBody {
    private RequestBody() {}

    public static okhttp3.RequestBody create(MediaType type, String content) {
        return okhttp3.RequestBody.create(type, content);
    }
}
