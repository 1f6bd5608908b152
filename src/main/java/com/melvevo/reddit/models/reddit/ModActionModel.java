/*
 * Copies a ModAction's moderator, subreddit, action, target and creation time into plain fields
 * and parcels them after the superclass fields. Description and details are kept non-null.
 * getFormattedTime turns the stored creation time into display text through RedditUtils.formatAge.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.RedditUtils;

import net.zenvora.jraw.models.ModAction;

public class ModActionModel extends ThingModel {
    private String moderator;
    private String subreddit;
    private String targetPermalink;
    private String description;
    private String details;
    private String action;
    private String targetAuthor;
    /**
     * Declared here and returned by this class's getCreated. It holds getCreated().getTime() of
     * the source action.
     */
    private long created;
    private String targetTitle;

    public ModActionModel() {
    }

    public static ModActionModel fromModAction(ModAction action) {
        ModActionModel modAction = new ModActionModel();
        modAction.moderator = action.getModerator();
        modAction.subreddit = action.getSubreddit();
        modAction.targetPermalink = action.getTargetPermalink();
        // The assignment happens inside the test, so a null description or details becomes "".
        // Callers can use those two without null checks, while the other strings may stay null.
        if ((modAction.description = action.getDescription()) == null) {
            modAction.description = "";
        }
        if ((modAction.details = action.getDetails()) == null) {
            modAction.details = "";
        }
        modAction.action = action.getAction();
        modAction.targetAuthor = action.getTargetAuthor();
        // target_title is read by raw key rather than through a typed getter.
        modAction.targetTitle = action.data("target_title");
        modAction.created = action.getCreated().getTime();

        return modAction;
    }

    public String getTargetAuthor() {
        return targetAuthor;
    }

    public String getTargetPermalink() {
        return targetPermalink;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ModActionModel> CREATOR
            = new Parcelable.Creator<ModActionModel>() {
        public ModActionModel createFromParcel(Parcel in) {
            return new ModActionModel(in);
        }

        public ModActionModel[] newArray(int size) {
            return new ModActionModel[size];
        }
    };

    /**
     * After super(in), the field order, with created last, must match writeToParcel.
     */
    protected ModActionModel(Parcel in) {
        super(in);
        this.moderator = in.readString();
        this.subreddit = in.readString();
        this.targetPermalink = in.readString();
        this.description = in.readString();
        this.details = in.readString();
        this.action = in.readString();
        this.targetAuthor = in.readString();
        this.targetTitle = in.readString();
        this.created = in.readLong();
    }

    public String getAction() {
        return action;
    }

    public long getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public String getDetails() {
        return details;
    }

    public String getModerator() {
        return moderator;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.moderator);
        dest.writeString(this.subreddit);
        dest.writeString(this.targetPermalink);
        dest.writeString(this.description);
        dest.writeString(this.details);
        dest.writeString(this.action);
        dest.writeString(this.targetAuthor);
        dest.writeString(this.targetTitle);
        dest.writeLong(this.created);
    }

    public String getFormattedTime() {
        // Passes the stored created value to RedditUtils.formatAge.
        return RedditUtils.formatAge(getCreated());
    }

    public String getSubreddit() {
        return subreddit;
    }
}
