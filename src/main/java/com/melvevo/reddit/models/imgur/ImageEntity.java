/*
 * Gson maps the API keys onto private fields, and the same object can be passed through a Parcel.
 * The Parcel constructor and writeToParcel handle all fifteen fields in one fixed order, so a
 * field that is added or moved must change in both places together. After construction, link is
 * the only field that can change, through setLink.
 */
package com.melvevo.reddit.models.imgur;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One image of the Imgur API ("data" of image/{id}, an entry of an album's "images").
 */
public class ImageEntity implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("datetime")
    private int datetime;
    @SerializedName("type")
    private String type;
    @SerializedName("animated")
    private boolean animated;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("size")
    private int size;
    @SerializedName("views")
    private int views;
    /**
     * bandwidth is the only long field, so it is written and read with writeLong and readLong
     * while the other numbers use int.
     */
    @SerializedName("bandwidth")
    private long bandwidth;
    @SerializedName("link")
    private String link;
    @SerializedName("mp4")
    private String mp4;
    @SerializedName("gifv")
    private String gifv;
    @SerializedName("error")
    private String error;

    /**
     * The no-argument constructor is there for Gson, which then sets the fields by reflection.
     */
    public ImageEntity() {
    }

    protected ImageEntity(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        datetime = in.readInt();
        type = in.readString();
        // animated travels as one byte: 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        animated = in.readByte() != 0;
        width = in.readInt();
        height = in.readInt();
        size = in.readInt();
        views = in.readInt();
        bandwidth = in.readLong();
        link = in.readString();
        mp4 = in.readString();
        gifv = in.readString();
        // error is read last to match the last write in writeToParcel; reading in any other order
        // would shift every later field.
        error = in.readString();
    }

    /**
     * Parcel looks up this static CREATOR to rebuild instances, and newArray lets typed arrays of
     * ImageEntity be created.
     */
    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getDatetime() {
        return datetime;
    }

    public String getType() {
        return type;
    }

    public boolean isAnimated() {
        return animated;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSize() {
        return size;
    }

    public int getViews() {
        return views;
    }

    public long getBandwidth() {
        return bandwidth;
    }

    public String getLink() {
        return link;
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

    /**
     * Replaces the image URL after parsing; it is the only setter, so every other field keeps its
     * parsed or unparcelled value.
     */
    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay identical to the read order in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(datetime);
        dest.writeString(type);
        dest.writeByte((byte) (animated ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(size);
        dest.writeInt(views);
        dest.writeLong(bandwidth);
        dest.writeString(link);
        dest.writeString(mp4);
        dest.writeString(gifv);
        dest.writeString(error);
    }
}
