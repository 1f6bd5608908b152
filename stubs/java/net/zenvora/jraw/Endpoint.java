// Stand-in for the site-API wrapper library (net.zenvora.jraw): an HTTP method and a path template.
package net.zenvora.jraw;

public class Endpoint {
    private final String method, uri;

    Endpoint(String spec) {
        String[] p = spec.split(" ", 2);
        method = p[0];
        uri = p[1];
    }

    public String getMethod() { return method; }

    public String getUri() { return uri; }
}
