/*
 * Holds a subscription entry of the Galnonia kind, built either from a local Galnonia object or
 * from a GalnoNia API model, and carries it through parcels. The API constructor copies optional
 * fields only when their keys are present and otherwise keeps defaults, setting subscriberCount to
 * -1 when the count is unknown. Equality, hashing and toString rest on the inherited name,
 * compared ignoring case, while sorting uses getThingName, also ignoring case. Parcels carry the
 * superclass fields first and then this class's fields, so readers and writers must stay in step.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvevo.reddit.aa.Galnonia;
import text.StringUtils;

import java.util.List;

import net.zenvora.jraw.models.GalnoNia;
import net.zenvora.jraw.models.MultiSubreddit;

public class GalnoniaModel extends SubscriptionModel implements Comparable<GalnoniaModel> {
    private String descriptionHtml;
    private String description;
    private String owner;
    private String origin;
    private boolean over18;
    private long createdUtc;
    private boolean isSubscriber;
    private boolean canEdit;
    private String path;
    private long subscriberCount;
    private boolean isFavorited;
    private int subredditCount;
    private String visibility;

    public GalnoniaModel() {

    }

    /**
     * Constructor for local multis
     */
    public GalnoniaModel(Galnonia local) {
        // Copies only name, display name, owner, color and name2 (from the unescaped icon). Every
        // other field keeps its default, so subscriberCount is 0 here rather than the -1 the API
        // constructor uses for an unknown count.
        this.name = local.name;
        this.displayName = local.getDisplayName();
        this.owner = local.owner;
        this.name2 = StringUtils.unescapeHtml(local.icon);
        this.color = local.color;
    }

    public GalnoniaModel(GalnoNia galnoNia) {
        // The full name fills both name and id.
        this.name = galnoNia.getFullName();
        this.id = galnoNia.getFullName();
        this.displayName = galnoNia.getDisplayName();
        this.name2 = StringUtils.unescapeHtml(galnoNia.getIconUrl());
        this.color = galnoNia.getKeyColor();

        // Lowercased so getVisibilityCode can match "private", "public" and "hidden" whatever case
        // the server sends.
        if (galnoNia.data("visibility") != null) {
            this.visibility = galnoNia.data("visibility").toLowerCase();
        }

        if (galnoNia.data("over_18") != null) {
            this.over18 = galnoNia.data("over_18", Boolean.class);
        }
        // -1 marks a missing count, which keeps it distinct from a real count of zero.
        if (galnoNia.data("num_subscribers") != null) {
            this.subscriberCount = galnoNia.data("num_subscribers", Long.class);
        } else {
            this.subscriberCount = -1;
        }

        this.descriptionHtml = StringUtils.unescapeHtml(galnoNia.data("description_html"));
        this.description = galnoNia.getDescription();
        this.path = galnoNia.getPath();

        if (galnoNia.data("is_subscriber") != null) {
            this.isSubscriber = galnoNia.data("is_subscriber", Boolean.class);
        }

        // Only the key's presence is checked here; the stored value is whatever
        // getCreated().getTime() returns.
        if (galnoNia.data("created_utc") != null) {
            this.createdUtc = galnoNia.getCreated().getTime();
        }

        if (galnoNia.data("can_edit") != null) {
            this.canEdit = galnoNia.canEdit();
        }

        this.origin = galnoNia.getOrigin();
        this.owner = galnoNia.data("owner");

        if (galnoNia.data("is_favorited") != null) {
            this.isFavorited = galnoNia.data("is_favorited", Boolean.class);
        }

        List<MultiSubreddit> subreddits = galnoNia.getSubreddits();
        // Without a subreddit list the count stays 0.
        if (subreddits != null) {
            this.subredditCount = subreddits.size();
        }
    }

    /**
     * Orders case-insensitively by getThingName, so "alpha" sorts before "Beta".
     */
    @Override
    public int compareTo(GalnoniaModel galnonia) {
        return this.getThingName().compareToIgnoreCase(galnonia.getThingName());
    }

    public String getDescriptionHtml() {
        return descriptionHtml;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public int getSubredditCount() {
        return subredditCount;
    }

    public String getVisibility() {
        return visibility;
    }

    /**
     * Maps "private" to 0, "public" to 1 and "hidden" to 2. A null or any other value also gives
     * 1, the same as public.
     */
    public int getVisibilityCode() {
        if ("private".equals(this.visibility)) {
            return 0;
        }

        if ("public".equals(this.visibility)) {
            return 1;
        }

        if ("hidden".equals(this.visibility)) {
            return 2;
        }

        return 1;
    }

    public boolean canEdit() {
        return canEdit;
    }

    public boolean isOver18() {
        return over18;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GalnoniaModel> CREATOR
            = new Parcelable.Creator<GalnoniaModel>() {
        public GalnoniaModel createFromParcel(Parcel in) {
            return new GalnoniaModel(in);
        }

        public GalnoniaModel[] newArray(int size) {
            return new GalnoniaModel[size];
        }
    };

    /**
     * Reads the superclass fields through super(in) first, then this class's fields in the order
     * writeToParcel writes them.
     */
    private GalnoniaModel(Parcel in) {
        super(in);
        this.descriptionHtml = in.readString();
        this.description = in.readString();
        this.over18 = in.readByte() != 0;
        this.subscriberCount = in.readLong();
        this.path = in.readString();
        this.isSubscriber = in.readByte() != 0;
        this.createdUtc = in.readLong();
        this.canEdit = in.readByte() != 0;
        this.owner = in.readString();
        this.origin = in.readString();
        this.isFavorited = in.readByte() != 0;
        this.subredditCount = in.readInt();
        this.visibility = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GalnoniaModel)) return false;

        // Two entries are equal when their names match ignoring case, so "Foo" equals "foo". This
        // object's name must be non-null; a null name on the other object gives false.
        ThingModel model = (GalnoniaModel) o;
        return (this.name.equalsIgnoreCase(model.name));
    }

    @Override
    public int hashCode() {
        // Case-folded per character so that names equal under equalsIgnoreCase hash alike.
        int h = 0;
        for (int i = 0; i < this.name.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(this.name.charAt(i)));
        }
        return h;
    }

    public String toString() {
        return this.name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, matching the super(in) call in the parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.descriptionHtml);
        dest.writeString(this.description);
        dest.writeByte(this.over18 ? (byte) 1 : (byte) 0);
        dest.writeLong(this.subscriberCount);
        dest.writeString(this.path);
        dest.writeByte(this.isSubscriber ? (byte) 1 : (byte) 0);
        dest.writeLong(this.createdUtc);
        dest.writeByte(this.canEdit ? (byte) 1 : (byte) 0);
        dest.writeString(this.owner);
        dest.writeString(this.origin);
        dest.writeByte(this.isFavorited ? (byte) 1 : (byte) 0);
        dest.writeInt(this.subredditCount);
        dest.writeString(this.visibility);
    }
}
