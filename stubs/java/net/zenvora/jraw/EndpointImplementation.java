// Stand-in for the site-API wrapper library (net.zenvora.jraw): marks which endpoints a method calls.
package net.zenvora.jraw;

import java.lang.annotation.Documented;

@Documented
public @interface EndpointImplementation {
    Endpoints[] value();
}
