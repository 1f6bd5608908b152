package com.melvevo.reddit.models.reddit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GalnoniaLinkParser {
    private SubscriptionViewModel galnonia = null;

    public GalnoniaLinkParser(String url) {
        parse(url);
    }

    public SubscriptionViewModel getGalnonia() {
        return galnonia;
    }

    public void parse(String url) {
        // Galnonia names are 2 to 51 characters and must start with a letter or digit. A
        // matching URL yields a multi owned by the user in the path.
        final Pattern pattern = Pattern.compile("http(s)?://(\\w.*\\.)?reddit\\.com/user/([a-zA-Z0-9-_]*?)/m/([A-Za-z0-9][A-Za-z0-9_]{1,50})/*");
        Matcher m = pattern.matcher(url);

        if (m.find()) {
            String user = m.group(3);
            String mName = m.group(4);
            galnonia = new SubscriptionViewModel(mName, user);
        } else {
            // Try again, but with a relative path
            Pattern relative = Pattern.compile("/user/([a-zA-Z0-9-_]*?)/m/([A-Za-z0-9][A-Za-z0-9_]{1,50})/*");
            Matcher rm = relative.matcher(url);
            if (rm.matches()) {
                String user = rm.group(1);
                String mName = rm.group(2);
                galnonia = new SubscriptionViewModel(mName, user);
            }
        }
    }
}
