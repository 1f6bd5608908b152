/*
 * Holds a saved post draft: its title, body, kind, flags such as NSFW and spoiler, an optional
 * flair and subreddit, and a modification time. A draft is filled from a Draft, changed through
 * setters, carried through an Android Parcel, compared by value and sorted newest first by
 * compareTo. getDraftUrl builds the draft's link from the signed-in user's name and the draft id.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.os.Parcelable;

import api.RedditSession;

import net.zenvora.jraw.models.Draft;

public class DraftModel implements Parcelable, Comparable<DraftModel>{
    private String title;
    private String body;
    private String kind;
	private FlairModel flair;
    private SubredditModel subreddit;
    private String id;
    private boolean publicLink;
    private boolean nsfw;
    private boolean spoiler;
    private boolean originalContent;
    private boolean sendReplies;
    /**
     * Read from the raw "modified" field; stays 0 when that field is absent.
     */
    private long modified;
    private String optionalText;

	/**
	 * subreddit is not set here and stays null until setSubreddit is called.
	 */
	public DraftModel(Draft draft){

        this.id = draft.getId();
		this.title = draft.getTitle();
		this.body = draft.getBody();
        this.kind = draft.getKind();
        this.publicLink = draft.isPublicLink();
        this.nsfw = draft.isNsfw();
        this.spoiler = draft.isSpoiler();
        this.originalContent = draft.isOriginalContent();
        this.sendReplies = draft.isSendReplies();

		// Flair is built only when the raw flair key exists and the parsed flair is non-null;
		// otherwise it stays null.
		if(draft.data("flair") != null && draft.getFlair() != null) {
			this.flair = FlairModel.fromFlairTemplate(draft.getFlair());
		}
		// An absent "modified" key leaves modified at 0, which places the draft last when sorted.
		if(draft.data("modified") != null){
			this.modified = draft.data("modified", Long.class);
		}

		this.optionalText = draft.data("optional_text");
	}


    public boolean isOriginalContent() {
        return originalContent;
    }

    public boolean isPublicLink() {
        return publicLink;
    }

    public boolean isSendReplies() {
        return sendReplies;
    }

    public boolean isSpoiler() {
        return spoiler;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFlair(FlairModel flair) {
        this.flair = flair;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setNsfw(boolean nsfw) {
        this.nsfw = nsfw;
    }

    public void setOptionalText(String optionalText) {
        this.optionalText = optionalText;
    }

    public void setOriginalContent(boolean originalContent) {
        this.originalContent = originalContent;
    }

    public void setPublicLink(boolean publicLink) {
        this.publicLink = publicLink;
    }

    public void setSendReplies(boolean sendReplies) {
        this.sendReplies = sendReplies;
    }

    public void setSpoiler(boolean spoiler) {
        this.spoiler = spoiler;
    }

    public void setSubreddit(SubredditModel subreddit) {
        this.subreddit = subreddit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in this fixed order: booleans as single bytes, and flair and subreddit as
        // nested Parcelables. The Parcel constructor reads them in the same order, so both must
        // change together.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.kind);
        dest.writeString(this.body);
        dest.writeString(this.optionalText);
        dest.writeByte(this.publicLink ? (byte) 1 : (byte) 0);
        dest.writeByte(this.nsfw ? (byte) 1 : (byte) 0);
        dest.writeByte(this.spoiler ? (byte) 1 : (byte) 0);
        dest.writeByte(this.originalContent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sendReplies ? (byte) 1 : (byte) 0);
        dest.writeLong(this.modified);
        dest.writeParcelable(this.flair, flags);
        dest.writeParcelable(this.subreddit, flags);
    }

    protected DraftModel(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.kind = in.readString();
        this.body = in.readString();
        this.optionalText = in.readString();
        this.publicLink = in.readByte() != 0;
        this.nsfw = in.readByte() != 0;
        this.spoiler = in.readByte() != 0;
        this.originalContent = in.readByte() != 0;
        this.sendReplies = in.readByte() != 0;
        this.modified = in.readLong();
        this.flair = in.readParcelable(FlairModel.class.getClassLoader());
        this.subreddit = in.readParcelable(SubredditModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<DraftModel> CREATOR = new Parcelable.Creator<DraftModel>() {
        @Override public DraftModel createFromParcel(Parcel source) {
            return new DraftModel(source);
        }

        @Override public DraftModel[] newArray(int size) {
            return new DraftModel[size];
        }
    };

    /**
     * Orders by modified, newest first: a draft with modified 200 compared with one at 100 returns
     * -1, so sorting puts the newer draft first; equal times return 0.
     */
    @Override public int compareTo(DraftModel o) {
        if (this.modified > o.modified) {
            return -1;
        } else if (this.modified < o.modified) {
            return 1;
        } else {
            return 0;
        }
    }

    public String getBody() {
        return body;
    }

    public FlairModel getFlair() {
        return flair;
    }

    public String getKind() {
        return kind;
    }

    /**
     * Compares every stored field, and the nested subreddit and flair through their own equals
     * methods.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DraftModel that = (DraftModel) o;

        if (publicLink != that.publicLink) return false;
        if (nsfw != that.nsfw) return false;
        if (spoiler != that.spoiler) return false;
        if (originalContent != that.originalContent) return false;
        if (sendReplies != that.sendReplies) return false;
        if (modified != that.modified) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (body != null ? !body.equals(that.body) : that.body != null) return false;
        if (optionalText != null ? !optionalText.equals(that.optionalText) : that.optionalText != null) return false;
        if (kind != null ? !kind.equals(that.kind) : that.kind != null) return false;
        if (subreddit != null ? !subreddit.equals(that.subreddit) : that.subreddit != null) return false;
        return flair != null ? flair.equals(that.flair) : that.flair == null;
    }

    /**
     * Hashes the same fields that equals compares; the long modified is folded into an int by
     * XOR-ing its upper 32 bits onto its lower 32.
     */
    @Override public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + (optionalText != null ? optionalText.hashCode() : 0);
        result = 31 * result + (kind != null ? kind.hashCode() : 0);
        result = 31 * result + (publicLink ? 1 : 0);
        result = 31 * result + (nsfw ? 1 : 0);
        result = 31 * result + (spoiler ? 1 : 0);
        result = 31 * result + (originalContent ? 1 : 0);
        result = 31 * result + (sendReplies ? 1 : 0);
        result = 31 * result + (subreddit != null ? subreddit.hashCode() : 0);
        result = 31 * result + (flair != null ? flair.hashCode() : 0);
        result = 31 * result + (int) (modified ^ (modified >>> 32));
        return result;
    }

    public String getId() {
        return id;
    }

    public long getModified() {
        return modified;
    }

    public boolean isLink() {
        // Only the exact lowercase kind "link" counts.
        return "link".equals(kind);
    }

    public String getOptionalText() {
        return optionalText;
    }

    public boolean isNsfw() {
        return nsfw;
    }

    public String getDraftUrl() {
        // Uses the session's user name at the time of the call, so the result depends on who is
        // signed in then.
        String username = RedditSession.getInstance().getUserName();
        return "https://www.reddit.com/user/" + username + "/draft/" + id;
    }

    public SubredditModel getSubreddit() {
        return subreddit;
    }

    /**
     * Leaves every field at its default: modified is 0 and all references are null.
     */
    public DraftModel() {
    }

    public String getTitle() {
        return title;
    }
}
