package com.melvevo.reddit.models.xkcd;

/**
 * A comic from xkcd's info.0.json, as Gson reads it.
 */
public class XkcdInfo {
    private String img;
    private String alt;

    public String getImg() {
        return img;
    }

    public String getAlt() {
        return alt;
    }
}
