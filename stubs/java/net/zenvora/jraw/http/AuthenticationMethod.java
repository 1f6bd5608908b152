// Stand-in for the site-API wrapper library (net.zenvora.jraw): how the client got its token.
package net.zenvora.jraw.http;

public enum AuthenticationMethod {
    NOT_YET, APP, USERLESS_APP
}
