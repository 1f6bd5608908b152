// Stand-in for the site-API wrapper library (net.zenvora.jraw): a failed HTTP exchange (bad status or I/O error).
package net.zenvora.jraw.http;

public class NetworkException extends RuntimeException {
    private final RestResponse response;

    public NetworkException(RestResponse response) {
        super("HTTP " + response.getStatusCode() + " " + response.getStatusMessage() + ": " + response.getRaw());
        this.response = response;
    }

    public NetworkException(Throwable cause) {
        super(cause);
        response = null;
    }

    public RestResponse getResponse() { return response; }
}
