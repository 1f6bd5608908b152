/*
 * Recognizes reddit search URLs, either inside one subreddit or across the whole site, and reads
 * the search settings from their query string. The constructor calls matchUrl. That method tries
 * the subreddit pattern first, takes the subreddit name from it and then calls parseQuery. A
 * site-wide match calls parseQuery alone and leaves subreddit null. Getters expose the results,
 * and isMatched tells whether either pattern hit.
 */
package com.melvevo.reddit.models.reddit;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that parses the search URLs of Reddit.
 * Allows to redirect an arbitrary URL inside the app instead of opening the Web Browser
 * <p/>
 * eg. https://www.reddit.com/r/gifs/search? ...
 */
public class SearchUrlParser {
    /**
     * Starts empty rather than null, so callers always get a string even without a q parameter,
     * while sort and time stay null when absent.
     */
    private String query = "";
    private boolean restrictSr = false;
    private SubscriptionViewModel subreddit;
    private String sort;
    private String time;

    private boolean matched;

    public SearchUrlParser(String url) {
        matched = matchUrl(url);
    }

    private void parseQuery(String url) {
        Uri u = Uri.parse(url);
        if (!TextUtils.isEmpty(u.getQueryParameter("q"))) {
            query = u.getQueryParameter("q");
        }
        if (!TextUtils.isEmpty(u.getQueryParameter("sort"))) {
            sort = u.getQueryParameter("sort");
        }
        if (!TextUtils.isEmpty(u.getQueryParameter("t"))) {
            time = u.getQueryParameter("t");
        }
        // A value of on or 1 turns restriction on, and any other non-empty value turns it off. A
        // missing or empty parameter keeps the current value.
        if (!TextUtils.isEmpty(u.getQueryParameter("restrict_sr"))) {
            String sr = u.getQueryParameter("restrict_sr");
            if ("on".equals(sr) || "1".equals(sr)) {
                restrictSr = true;
            } else {
                restrictSr = false;
            }
        }
    }

    public String getTime() {
        return time;
    }

    public String getQuery() {
        return query;
    }

    public String getSort() {
        return sort;
    }

    public SubscriptionViewModel getSubreddit() {
        return subreddit;
    }

    public boolean isMatched() {
        return matched;
    }

    public boolean isRestrictSr() {
        return restrictSr;
    }

    public boolean matchUrl(String url) {
        // reddit.com/r/subr/search*
        Pattern p = Pattern.compile("http(s)?://(\\w.*\\.)?reddit\\.com/r/([A-Za-z0-9][A-Za-z0-9_+]+)/search");
        Matcher m = p.matcher(url);

        if (m.find()) {
            String s_r = m.group(3);
            subreddit = new SubscriptionViewModel(s_r);
            parseQuery(url);
            return true;
        } else {
            // reddit.com/search*
            p = Pattern.compile("http(s)?://(\\w.*\\.)?reddit\\.com/search");
            m = p.matcher(url);
            if (m.find()) {
                parseQuery(url);
                return true;
            } else {
                return false;
            }
        }
    }
}
