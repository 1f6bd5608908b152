package com.melvevo.reddit.models.reddit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that parses the User URLs of Reddit.
 * Allows to redirect an arbitrary URL inside the app instead of opening the Web Browser
 * <p/>
 * eg. https://www.reddit.com/u/user_name/
 */
public class UserUrlParser {

    private String username;

    public UserUrlParser(String url) {
        parseUrl(url);
    }

    public String getUsername() {
        return username;
    }

    public void parseUrl(String url) {
        Pattern p = Pattern.compile("http(s)?://(\\w.*\\.)?reddit\\.com/(u|user)/([A-Za-z0-9][A-Za-z0-9_-]*)/*(\\w*)");
        Matcher m = p.matcher(url);
        if (m.matches()) {
            username = m.group(4);
        }
    }
}
