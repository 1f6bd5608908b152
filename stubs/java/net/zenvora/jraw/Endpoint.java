// Stand-in for the site-API wrapper library (net.zenvora.jraw): the path template of an endpoint.
package net.zenvora.jraw;

public class Endpoint {
    private final String uri;

    /** From "METHOD /path"; the method is set on the request apart. */
    Endpoint(String spec) { uri = spec.substring(spec.indexOf(' ') + 1); }

    public String getUri() { return uri; }
}
