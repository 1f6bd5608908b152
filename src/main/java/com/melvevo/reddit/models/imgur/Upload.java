package com.melvevo.reddit.models.imgur;

import java.io.File;

/**
 * A local file picked for upload, with the gallery caption and link the user may give it.
 */
public class Upload {
    public File image;
    public String title;
    public String url;
    public boolean disableAudio;
}
