package com.melvevo.reddit.models.reddit;

/**
 * One update of a live thread, listed among contributions.
 */
public class LiveUpdateModel extends ContributionModel {
    private String author;
    private String bodyHtml;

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
