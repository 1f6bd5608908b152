/*
 * Pulls a message id from a full reddit message URL. messageId stays null unless the URL contains
 * the messages path and the whole string matches the pattern.
 */
package com.melvevo.reddit.models.reddit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageLinkParser {
    private String messageId;

    public MessageLinkParser(String url) {
        if (url.contains("reddit.com/message/messages")) {
            Pattern pattern = Pattern.compile("http(s)?://(\\w.*\\.)?reddit\\.com/message/messages/([a-z0-9]*)?/*\\w*", Pattern.CASE_INSENSITIVE);
            Matcher m = pattern.matcher(url);
            if (m.matches()) {
                String id = m.group(3);
                messageId = id;
            }
        }
    }

    public String getMessageId() {
        return messageId;
    }
}
