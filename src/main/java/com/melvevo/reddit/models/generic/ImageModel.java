/*
 * Turns image records from four source types (ImageEntity, XkcdInfo, DeviantInfo and GalleryImage)
 * into one Parcelable record that the rest of the app can pass around. Each static parse overload
 * fills only the fields its source supplies and tags the result through contentType. Fields a
 * source does not supply keep their Java defaults of null, 0 or false. getDownloadUrl and
 * isInfoEmpty read that tag together with the media URL fields to pick their result. writeToParcel
 * and the Parcel constructor must read and write the same fields in the same order and with the
 * same types.
 */
package com.melvevo.reddit.models.generic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melvevo.reddit.models.deviant.DeviantInfo;
import com.melvevo.reddit.models.imgur.ImageEntity;
import com.melvevo.reddit.models.reddit.GalleryImage;
import com.melvevo.reddit.models.xkcd.XkcdInfo;

import app.util.RedditUtils;

import app.media.ImgurLink;

public class ImageModel implements Parcelable {

    /**
     * These values are stored in contentType, and they are not contiguous because 2 is unused. The
     * field's default of 0 equals IMGUR, so an object built with the no-arg constructor reports
     * IMGUR until setContentType is called. None of the parse overloads shown assigns COMMENT.
     */
    public static final int IMGUR = 0;
    public static final int COMMENT = 1;
    public static final int XKCD = 3;
    public static final int DEVIANT = 4;
    public static final int REDDIT = 5;

    private String id;
    private boolean animated;
    private String title;
    private int height;
    private int views;
    private String description;
    private String descriptionHtml;
    private String link;
    private int width;
    private String type;
    private int datetime;
    private long bandwidth;
    private int size;
    private String mp4;
    private String gifv;
    private String error;
    private int contentType;
    private String contextUrl;
    private String thumbnail;
    private String gif;
    private String preview;
    private String dataPreview;

    /**
     * Leaves every field at its default, so callers that build a model by hand must set
     * contentType and the URLs through the setters.
     */
    public ImageModel() {

    }

    /**
     * Copies the entity field for field, and it is the only overload that sets views, type,
     * datetime, bandwidth, size, gifv and error.
     */
    public static ImageModel parse(ImageEntity imgurImage) {
        ImageModel image = new ImageModel();

        image.id = imgurImage.getId();
        image.animated = imgurImage.isAnimated();
        image.title = imgurImage.getTitle();
        image.height = imgurImage.getHeight();
        image.views = imgurImage.getViews();
        image.description = imgurImage.getDescription();
        // The stored HTML always ends with two &nbsp; entities, even when the description is
        // blank.
        image.descriptionHtml = RedditUtils.formatTextToHtml(image.description) + "&nbsp;&nbsp;";
        image.link = imgurImage.getLink();
        image.width = imgurImage.getWidth();
        image.type = imgurImage.getType();
        image.datetime = imgurImage.getDatetime();
        image.bandwidth = imgurImage.getBandwidth();
        image.size = imgurImage.getSize();
        image.mp4 = imgurImage.getMp4();
        image.gifv = imgurImage.getGifv();
        image.error = imgurImage.getError();

        // A null or empty link leaves thumbnail null. Otherwise ImgurLink formats the link into
        // the given URL pattern.
        if (!TextUtils.isEmpty(image.link)) {
            ImgurLink imgurLink = new ImgurLink(image.link);
            image.thumbnail = imgurLink.formatUrl("https://i.imgur.com/%sb.jpg");
        }
        image.contentType = IMGUR;

        return image;
    }

    public static ImageModel parse(XkcdInfo xkcdInfo) {
        ImageModel image = new ImageModel();
        // Only description, descriptionHtml, link and contentType are filled, so title stays null
        // and width and height stay 0.
        image.animated = false;

        image.description = xkcdInfo.getAlt();
        image.descriptionHtml = RedditUtils.formatTextToHtml(image.description) + "&nbsp;&nbsp;";
        image.link = xkcdInfo.getImg();
        image.contentType = XKCD;

        return image;
    }

    public static ImageModel parse(DeviantInfo deviantInfo) {
        ImageModel image = new ImageModel();
        // The suffix check is case-sensitive, so a URL ending in ".gif" counts as animated but one
        // ending in ".GIF" does not.
        image.animated = !TextUtils.isEmpty(deviantInfo.getUrl()) && deviantInfo.getUrl().endsWith(".gif");
        image.title = deviantInfo.getTitle();
        // Plain text joins name and URL with a space, while the HTML form is a link with no &nbsp;
        // suffix. Null author fields are concatenated as the text "null".
        image.description = deviantInfo.getAuthor_name() + " " + deviantInfo.getAuthor_url();
        // The setter here has the same effect as assigning the field directly, as the other
        // overloads do.
        image.setDescriptionHtml("<a href=\"" + deviantInfo.getAuthor_url() + "\">" + deviantInfo.getAuthor_name() + "</a>");
        image.link = deviantInfo.getUrl();
        image.contentType = DEVIANT;

        return image;
    }

    public static ImageModel parse(GalleryImage galleryImage) {

        ImageModel imageModel = new ImageModel();

        imageModel.id = galleryImage.getMediaId();
        // The item counts as animated when either the GIF URL or the MP4 URL is non-empty, even if
        // only one of them is.
        imageModel.animated = !TextUtils.isEmpty(galleryImage.getGifUrl()) || !TextUtils.isEmpty(galleryImage.getMp4Url());
        // Title is the empty string rather than null, so isInfoEmpty for these items depends only
        // on the description.
        imageModel.title = "";
        imageModel.height = galleryImage.getHeight();
        imageModel.width = galleryImage.getWidth();
        imageModel.title = "";

        // The description is built as the caption, then a newline, then the extra description. For
        // example, caption "A" with extra "B" gives "A\nB", an empty caption with extra "B" gives
        // "B", and both empty give "".
        imageModel.description = !TextUtils.isEmpty(galleryImage.getCaption()) ? galleryImage.getCaption() : "";
        if (!TextUtils.isEmpty(galleryImage.getExtraDescription())) {
            if (!TextUtils.isEmpty(imageModel.description)) {
                imageModel.description = imageModel.description + "\n";
            } else {
                imageModel.description = "";
            }
            imageModel.description = imageModel.description + galleryImage.getExtraDescription();
        }
        // An empty description yields an empty HTML string, without the &nbsp; suffix added for
        // other sources.
        imageModel.descriptionHtml = !TextUtils.isEmpty(imageModel.description) ? RedditUtils.formatTextToHtml(imageModel.description) + "&nbsp;&nbsp;" : "";

        // Animated items point link at the preview URL instead of the image URL. getDownloadUrl
        // still prefers the MP4 or GIF URL over link for them.
        imageModel.link = galleryImage.getImageUrl();
        if (imageModel.isAnimated()) {
            imageModel.link = galleryImage.getPreviewUrl();
        }
        imageModel.thumbnail = galleryImage.getThumbnailUrl();
        imageModel.preview = galleryImage.getPreviewUrl();
        imageModel.dataPreview = galleryImage.getDataPreview();
        imageModel.mp4 = galleryImage.getMp4Url();
        imageModel.gif = galleryImage.getGifUrl();
        imageModel.contentType = REDDIT;

        return imageModel;
    }

    /**
     * Only the Imgur overload sets type, so models from the other sources print "type null".
     */
    @Override
    public String toString() {
        return "Image: Animated " + animated + " " + link + " type " + type;
    }

    public String getId() {
        return id;
    }

    public boolean isAnimated() {
        return animated;
    }

    public String getTitle() {
        return title;
    }

    public int getHeight() {
        return height;
    }

    public int getViews() {
        return views;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public int getWidth() {
        return width;
    }

    public String getType() {
        return type;
    }

    public int getDatetime() {
        return datetime;
    }

    public long getBandwidth() {
        return bandwidth;
    }

    public int getSize() {
        return size;
    }

    public String getMp4() {
        return mp4;
    }

    public String getGifv() {
        return gifv;
    }

    public String getError() {
        return error;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDatetime(int datetime) {
        this.datetime = datetime;
    }

    public void setBandwidth(long bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setMp4(String mp4) {
        this.mp4 = mp4;
    }

    public void setGifv(String gifv) {
        this.gifv = gifv;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getDescriptionHtml() {
        return descriptionHtml;
    }

    public void setDescriptionHtml(String descriptionHtml) {
        this.descriptionHtml = descriptionHtml;
    }

    public String getContextUrl() {
        return contextUrl;
    }

    public void setContextUrl(String contextUrl) {
        this.contextUrl = contextUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getDataPreview() {
        return dataPreview;
    }

    public void setDataPreview(String dataPreview) {
        this.dataPreview = dataPreview;
    }

    /**
     * Each of the four branches runs the same test: both description and title are empty. Any
     * other contentType, such as COMMENT, returns false. A DeviantInfo model built by parse always
     * holds at least " " in description, so it reports false unless the description is replaced
     * later.
     */
    public boolean isInfoEmpty() {
        if (this.contentType == IMGUR) {
            return TextUtils.isEmpty(description) && TextUtils.isEmpty(title);
        } else if (this.contentType == XKCD) {
            return TextUtils.isEmpty(description) && TextUtils.isEmpty(title);
        } else if (this.contentType == DEVIANT) {
            return TextUtils.isEmpty(description) && TextUtils.isEmpty(title);
        } else if (this.contentType == REDDIT) {
            return TextUtils.isEmpty(description) && TextUtils.isEmpty(title);
        }

        return false;
    }

    /**
     * Animated REDDIT items fall back in the order MP4, then GIF, then link. Every other case
     * returns the MP4 URL when it is non-empty, or link otherwise. For example, an Imgur item
     * whose mp4 is "a.mp4" returns "a.mp4", and gifv is never consulted.
     */
    public String getDownloadUrl() {
        if (this.contentType == REDDIT && animated) {
            if (!TextUtils.isEmpty(mp4)) {
                return mp4;
            } else if (!TextUtils.isEmpty(gif)) {
                return gif;
            } else {
                return link;
            }
        }

        if (!TextUtils.isEmpty(mp4)) {
            return mp4;
        }
        return link;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format the Parcel constructor reads back, so adding or
     * reordering a field means changing both methods together. The boolean is written as the byte
     * 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeByte(this.animated ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeInt(this.height);
        dest.writeInt(this.views);
        dest.writeString(this.description);
        dest.writeString(this.descriptionHtml);
        dest.writeString(this.link);
        dest.writeInt(this.width);
        dest.writeString(this.type);
        dest.writeInt(this.datetime);
        dest.writeLong(this.bandwidth);
        dest.writeInt(this.size);
        dest.writeString(this.mp4);
        dest.writeString(this.gifv);
        dest.writeString(this.error);
        dest.writeInt(this.contentType);
        dest.writeString(this.contextUrl);
        dest.writeString(this.thumbnail);
        dest.writeString(this.gif);
        dest.writeString(this.preview);
        dest.writeString(this.dataPreview);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, and any non-zero byte
     * restores animated as true.
     */
    protected ImageModel(Parcel in) {
        this.id = in.readString();
        this.animated = in.readByte() != 0;
        this.title = in.readString();
        this.height = in.readInt();
        this.views = in.readInt();
        this.description = in.readString();
        this.descriptionHtml = in.readString();
        this.link = in.readString();
        this.width = in.readInt();
        this.type = in.readString();
        this.datetime = in.readInt();
        this.bandwidth = in.readLong();
        this.size = in.readInt();
        this.mp4 = in.readString();
        this.gifv = in.readString();
        this.error = in.readString();
        this.contentType = in.readInt();
        this.contextUrl = in.readString();
        this.thumbnail = in.readString();
        this.gif = in.readString();
        this.preview = in.readString();
        this.dataPreview = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel, and it
     * delegates to the protected constructor.
     */
    public static final Parcelable.Creator<ImageModel> CREATOR = new Parcelable.Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel source) {
            return new ImageModel(source);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
