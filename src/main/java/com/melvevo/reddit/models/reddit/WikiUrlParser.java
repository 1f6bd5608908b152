package com.melvevo.reddit.models.reddit;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that parses the Wiki URLs of Reddit.
 * Allows to redirect an arbitrary URL inside the app instead of opening the Web Browser
 * <p/>
 * eg. https://www.reddit.com/r/gifs/wiki/index
 */
public class WikiUrlParser {

    private String subreddit;
    private String page;

    public WikiUrlParser(String url) {
        parseUrl(url);
    }

    public String getPage() {
        return page;
    }

    public String getSubreddit() {
        return subreddit;
    }

    public void parseUrl(String url) {
        // reddit.com/r/subreddit/wiki/page
        Pattern p = Pattern.compile("http(s)?://(\\w.*\\.)?reddit\\.com/r/([A-Za-z0-9][A-Za-z0-9_]{1,20})/(wiki|w)/*([A-Za-z0-9][/A-Za-z0-9_-]*)?/*(#\\w*.*)?");
        Matcher m = p.matcher(url);
        if (m.matches()) {
            subreddit = m.group(3);
            page = m.group(5);
            if (TextUtils.isEmpty(page)) {
                // default page
                page = "index";
            }
        }
        // reddit.com/wiki/page
        p = Pattern.compile("http(s)?://(\\w.*\\.)?reddit\\.com/(wiki|w)/*([A-Za-z0-9][/A-Za-z0-9_-]*)?/*(#\\w*.*)?");
        m = p.matcher(url);
        if (m.matches()) {
            page = m.group(4);
            if (TextUtils.isEmpty(page)) {
                // default page
                page = "index";
            }
        }
    }
}
