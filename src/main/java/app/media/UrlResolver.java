/*
 * Chooses a concrete MediaUrl by host substring and forwards every getter to it. The first
 * constructor argument only picks the type, while the second is stored as the source URL and
 * handed to the chosen delegate, so the two can differ. The delegate is fixed at construction. The
 * checks run top to bottom and the first hit wins, with DirectImageLink as the fallback.
 */
package app.media;

import android.text.TextUtils;

public class UrlResolver extends MediaUrl {

    private final String url;
    private final MediaUrl delegate;
    private final String tag = "URL_UTILS";

    public UrlResolver(String urlSrc, String url) {
        super(url);
        this.url = urlSrc;
        // A null first argument goes straight to DirectImageLink, before any contains() call could
        // dereference it.
        if (this.url == null) {
            delegate = new DirectImageLink(getUrl());
        } else if (this.url.contains("imgur.com")) {
            delegate = new ImgurLink(getUrl());
        } else if (this.url.contains("livememe.com")) {
            delegate = new LiveMemeLink(getUrl());
        } else if (this.url.contains("youtube.com") || this.url.contains("youtu.be")) {
            delegate = new YoutubeLink(getUrl());
        } else if (this.url.contains("zalnomex.com")) {
            delegate = new ZalnomexLink(getUrl());
        } else if (this.url.contains("redgifs.com")) {
            delegate = new RedGifsLink(getUrl());
        } else if (this.url.contains("streamable.com")) {
            delegate = new StreamableUrl(getUrl());
        }else if (this.url.contains("giphy.com")) {
            delegate = new GiphyLink(getUrl());
        } else if (this.url.contains("vid.me")) {
            delegate = new VidMeUrl(getUrl());
        } else if (this.url.contains("reddituploads.com") || this.url.contains("i.redditmedia.com")) {
            delegate = new GenericLink(getUrl());
        } else if (this.url.contains("i.redd.it") || this.url.contains("preview.redd.it")) {
            delegate = new GifLink(getUrl());
        } else if (this.url.contains("v.redd.it")) {
            delegate = new RedditVideoUrl(getUrl());
        } else if (this.url.equals("xkcd.com")) {
            delegate = new XkcdUrl(getUrl());
        } else if (this.url.contains("deviantart.com")) {
            delegate = new DeviantArtLink(getUrl());
        } else if (this.url.contains("torneza.com")) {
            delegate = new TorneZaLink(getUrl());
        } else if (!TextUtils.isEmpty(url) && url.contains("reddit.com/rpan/r/")) {
            delegate = new RpanUrl(getUrl());
        } else {
            delegate = new DirectImageLink(getUrl());
        }
    }

    @Override public String getId() {
        return delegate.getId();
    }

    @Override public String getPreviewUrl() {
        return delegate.getPreviewUrl();
    }

    @Override public String getMediaUrl() {
        return delegate.getMediaUrl();
    }

    @Override public String getDescription() {
        return delegate.getDescription();
    }

    @Override public String getAuthor() {
        return delegate.getAuthor();
    }

    @Override public int getMediaType() {
        return delegate.getMediaType();
    }
}
