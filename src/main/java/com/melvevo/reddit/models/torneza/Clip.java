/*
 * Holds one video clip record, with every field stored as a string, including the NSFW flag, the
 * deletion marker and the view count. The class has only getters, with no constructor or setters,
 * so each field starts null.
 */
package com.melvevo.reddit.models.torneza;

public class Clip {
    private String deleted;

    private String embed;

    private String id;

    private String isNSFW;

    private String streamerId;

    private String thumbnail;

    private String time;

    private String title;

    private String video;

    private String viewsAll;

    public String getDeleted() {
        return deleted;
    }

    public String getEmbed() {
        return embed;
    }

    public String getId() {
        return id;
    }

    public String getIsNSFW() {
        return isNSFW;
    }

    public String getStreamerId() {
        return streamerId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public String getViewsAll() {
        return viewsAll;
    }
}
