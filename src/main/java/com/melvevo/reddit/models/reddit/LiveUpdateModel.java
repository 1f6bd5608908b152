package com.melvevo.reddit.models.reddit;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * One update of a live thread, listed among contributions.
 */
public class LiveUpdateModel extends ContributionModel {
    private String author;
    private String bodyHtml;

    /** Reads one update of the site's live thread listing (the data of a LiveUpdate child). */
    public static LiveUpdateModel fromJson(JsonNode data) {
        LiveUpdateModel update = new LiveUpdateModel();
        update.id = data.path("id").asText();
        update.name = data.path("name").asText();
        update.author = data.path("author").asText();
        update.bodyHtml = data.path("body_html").asText();
        update.created = (long) (data.path("created_utc").asDouble() * 1000);
        return update;
    }

    public String getAuthor() {
        return author;
    }

    public String getBodyHtml() {
        return bodyHtml;
    }

    public String getTimeText() {
        return getCreatedText();
    }
}
