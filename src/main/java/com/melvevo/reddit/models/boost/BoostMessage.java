/*
 * The fields are private with getters only and there is no constructor with arguments, so values
 * can arrive only through reflective deserialization and stay read-only afterwards. The three
 * booleans default to false when their keys are absent.
 */
package com.melvevo.reddit.models.boost;

/**
 * An announcement read from remote config as JSON: shown once per id, optionally with a button
 * that opens a link.
 */
public class BoostMessage {
    private String id;
    private boolean enabled;
    private String subject;
    private String message;
    private String button;
    private String link;
    private boolean external;
    private boolean rocket;
    private boolean lemmy;

    public String getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getButton() {
        return button;
    }

    public String getLink() {
        return link;
    }

    public boolean isExternal() {
        return external;
    }

    public boolean isRocket() {
        return rocket;
    }

    public boolean isLemmy() {
        return lemmy;
    }

    @Override
    public String toString() {
        // Only id and subject are printed, so the message body and link stay out of any log that
        // uses toString.
        return "BoostMessage{id=" + id + ", subject=" + subject + "}";
    }
}
