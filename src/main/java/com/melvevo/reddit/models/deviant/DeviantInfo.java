/*
 * Getters only, so the four fields are filled solely by deserialization. The snake_case field
 * names match the JSON keys directly, so no SerializedName annotations are needed.
 */
package com.melvevo.reddit.models.deviant;

/**
 * A DeviantArt oEmbed response, as Gson reads it.
 */
public class DeviantInfo {
    private String title;
    private String url;
    private String author_name;
    private String author_url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getAuthor_url() {
        return author_url;
    }
}
