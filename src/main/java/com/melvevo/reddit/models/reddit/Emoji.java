package com.melvevo.reddit.models.reddit;

/**
 * A subreddit's custom emoji: its ":name:" code and image url.
 */
public class Emoji {
    private final String name;
    private final String url;

    public Emoji(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
