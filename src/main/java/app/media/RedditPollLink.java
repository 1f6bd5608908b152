/*
 * Extracts a Reddit poll id from a URL. pollId stays null unless the URL contains reddit.com/poll
 * and fully matches urlPattern.
 */
package app.media;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedditPollLink {
    public String pollId;

    public String urlPattern = "http(s)?:\\/\\/(\\w.*\\.)?reddit.com/poll/([a-z0-9]*)?/*\\w*";

    public RedditPollLink(String url) {
        if (!url.contains("reddit.com/poll")) {
            return;
        }
        Pattern pattern = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        if (!matcher.matches()) {
            return;
        }

        this.pollId = matcher.group(3);
    }

    public String getPollId() {
        return pollId;
    }
}
