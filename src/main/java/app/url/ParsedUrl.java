/*
 * Turns a string into a URL wrapper and retries with an http prefix when no scheme is given. It
 * also offers a text heuristic that flags URLs containing "ad" at least twice.
 */
package app.url;

import util.UrlUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class ParsedUrl {

    public URL url;
    private final String file;

    private ParsedUrl(URL url) {
        this.url = url;
        this.file = url.getFile();
    }

    public static ParsedUrl parse(String url) {
        // Null or empty input returns null instead of throwing.
        if (url == null || url.isEmpty()) return null;

        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            // Retry with an http scheme when the input has none
            if (e.getMessage().startsWith("no protocol")) {
                try {
                    String s = "http://" + url;
                    URL u2 = new URL(s);
                    u = u2;
                } catch (MalformedURLException e1) {
                }
            }
        }

        // Any failed parse, including a failed retry, yields null.
        if (u == null) return null;

        ParsedUrl pu = new ParsedUrl(u);
        return pu;
    }

    public boolean looksLikeAd() {
        // The count covers the whole URL text, including host, path and query.
        return UrlUtils.countOccurrences(url.toString(), "ad") >= 2;
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
