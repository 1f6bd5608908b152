/*
 * Holds one gallery item's dimensions, media id, caption, outbound link, MIME type, status and its
 * preview, source, GIF and MP4 URLs, filled through setters after the no-argument constructor and
 * carried between components as a Parcelable. Getters and setters work on plain fields with no
 * checks, so any value not set stays null or zero.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a gallery post, read from gallery_data and media_metadata by GalleryParser.
 */
public class GalleryImage implements Parcelable {
    /**
     * Zero until setId is called, since the no-argument constructor sets nothing; the other fields
     * likewise start as zero or null.
     */
    private int id;
    private int width;
    private int height;
    private String mediaId;
    private String caption;
    private String outboundUrl;
    private String mimeType;
    private String status;
    private String smallestPreviewUrl;
    private String largestPreviewUrl;
    private String previewUrl;
    private String sourceUrl;
    private String gifUrl;
    private String mp4Url;

    public GalleryImage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, three ints and then eleven
     * strings; a new field must be added at the same place in both methods or every later field is
     * read into the wrong slot.
     */
    protected GalleryImage(Parcel in) {
        id = in.readInt();
        width = in.readInt();
        height = in.readInt();
        mediaId = in.readString();
        caption = in.readString();
        outboundUrl = in.readString();
        mimeType = in.readString();
        status = in.readString();
        smallestPreviewUrl = in.readString();
        largestPreviewUrl = in.readString();
        previewUrl = in.readString();
        sourceUrl = in.readString();
        gifUrl = in.readString();
        mp4Url = in.readString();
    }

    /**
     * Null strings are written as null and read back as null by readString, so URLs that were
     * never set survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mediaId);
        dest.writeString(caption);
        dest.writeString(outboundUrl);
        dest.writeString(mimeType);
        dest.writeString(status);
        dest.writeString(smallestPreviewUrl);
        dest.writeString(largestPreviewUrl);
        dest.writeString(previewUrl);
        dest.writeString(sourceUrl);
        dest.writeString(gifUrl);
        dest.writeString(mp4Url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild GalleryImage objects and arrays from a Parcel, for example when a list
     * of items is put in a Bundle.
     */
    public static final Creator<GalleryImage> CREATOR = new Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel in) {
            return new GalleryImage(in);
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Width and height are zero unless set; no aspect ratio is computed from them here.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * The item's outbound link, shown under its caption.
     */
    public String getExtraDescription() {
        return outboundUrl;
    }

    public void setOutboundUrl(String outboundUrl) {
        this.outboundUrl = outboundUrl;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSmallUrl() {
        return smallestPreviewUrl;
    }

    public String getThumbnailUrl() {
        return smallestPreviewUrl;
    }

    public String getDataPreview() {
        return smallestPreviewUrl;
    }

    /**
     * Several getters read this one field: getSmallUrl, getThumbnailUrl and getDataPreview all
     * return what is set here.
     */
    public void setSmallestPreviewUrl(String smallestPreviewUrl) {
        this.smallestPreviewUrl = smallestPreviewUrl;
    }

    /**
     * The only getter for the largest preview field.
     */
    public String getLargeUrl() {
        return largestPreviewUrl;
    }

    public void setLargestPreviewUrl(String largestPreviewUrl) {
        this.largestPreviewUrl = largestPreviewUrl;
    }

    /**
     * getPreviewUrl, getPreferredUrl and getMediumUrl return the same field, so they always agree.
     */
    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getPreferredUrl() {
        return previewUrl;
    }

    public String getMediumUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getImageUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    /**
     * Null until setMp4Url is called.
     */
    public String getMp4Url() {
        return mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }
}
