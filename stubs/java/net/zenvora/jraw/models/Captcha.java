// Stand-in for the site-API wrapper library (net.zenvora.jraw): a captcha to solve before posting.
package net.zenvora.jraw.models;

import java.net.URL;

public class Captcha {
    private final String id;
    private final URL imageUrl;

    public Captcha(String id, URL imageUrl) {
        this.id = id;
        this.imageUrl = imageUrl;
    }

    public String getId() { return id; }

    public URL getImageUrl() { return imageUrl; }
}
