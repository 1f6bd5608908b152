/*
 * Simple holder for a video and a status flag, and its package-private fields can also be set
 * directly from the same package.
 */
package com.melvevo.reddit.models.vidme;

public class VidMe {
    VidMeVideo video;
    boolean status;

    public VidMeVideo getVideo() {
        return video;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setVideo(VidMeVideo video) {
        this.video = video;
    }
}
