// Stand-in for the site-API wrapper library (net.zenvora.jraw): the token lacks the scope a request needs (HTTP 403).
package net.zenvora.jraw.http.oauth;

import net.zenvora.jraw.http.NetworkException;
import net.zenvora.jraw.http.RestResponse;

public class InvalidScopeException extends NetworkException {
    public InvalidScopeException(RestResponse response) { super(response); }
}
