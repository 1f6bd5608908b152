package com.melvevo.reddit.models.reddit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that parses the Subreddit URLs of Reddit.
 * Allows to redirect an arbitrary URL inside the app instead of opening the Web Browser
 * <p/>
 * eg. https://www.reddit.com/r/gifs/ or /r/gifs
 */

public class SubredditUrlParser {

    private SubscriptionViewModel subreddit;

    public SubredditUrlParser(String url) {
        parseUrl(url);
    }

    public SubscriptionViewModel getSubreddit() {
        return subreddit;
    }

    public void parseUrl(String url) {
        // reddit.com/r/subReddit/
        Pattern p = Pattern.compile("http(s)?://(\\w.*\\.)?reddit\\.com/r/([A-Za-z0-9][A-Za-z0-9_+]+)/*");
        Matcher m = p.matcher(url);
        if (m.find()) {
            String s_r = m.group(3);
            subreddit = new SubscriptionViewModel(s_r);
        } else {
            // /r/subreddit/
            p = Pattern.compile("(/)?(r/)?([\\w\\+\\-\\.:]+)/?");
            // The fallback needs the whole string to match, so "/r/gifs/", "r/gifs" and a bare
            // "gifs" all give "gifs". Otherwise subreddit stays null.
            m = p.matcher(url);
            if (m.matches()) {
                String s_r = m.group(3);
                subreddit = new SubscriptionViewModel(s_r);
            }
        }
    }
}
