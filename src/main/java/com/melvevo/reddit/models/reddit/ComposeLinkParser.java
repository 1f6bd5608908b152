/*
 * Recognises a reddit message-compose URL and, when it matches, copies its to, subject and message
 * query parameters. The constructor runs parseUrl once and keeps its result for isValid.
 */
package com.melvevo.reddit.models.reddit;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComposeLinkParser {
    /**
     * Starts as "" rather than null, so an absent or empty to parameter leaves an empty recipient
     * while subject and message stay null.
     */
    private String to = "";
    private String subject;
    private String message;

    private boolean valid;

    public ComposeLinkParser(String url) {
        this.valid = parseUrl(url);
    }

    private void parseParams(String url) {
        Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(uri.getQueryParameter("to"))) {
            to = uri.getQueryParameter("to");
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("subject"))) {
            subject = uri.getQueryParameter("subject");
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("message"))) {
            message = uri.getQueryParameter("message");
        }
    }

    public String getMessage() {
        return message;
    }

    public String getSubject() {
        return subject;
    }

    public String getTo() {
        return to;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean parseUrl(String url) {
        final Pattern pattern = Pattern.compile("http(s)?://(\\w.*\\.)?reddit\\.com/message/compose");
        final Matcher m = pattern.matcher(url);

        if (m.find()) {
            parseParams(url);
            return true;
        }

        return false;
    }
}
