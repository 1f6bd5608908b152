/*
 * Holds one poll choice (an id, its label text and a vote count) and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the three fields, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.os.Parcelable;

public class PollOption implements Parcelable {

    private int id;

    private String text;

    private int voteCount;

    public PollOption() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (int, string, int); reordering
     * either side mixes up the values.
     */
    protected PollOption(Parcel in) {
        id = in.readInt();
        text = in.readString();
        voteCount = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.text);
        dest.writeInt(this.voteCount);
    }

    public static final Parcelable.Creator<PollOption> CREATOR = new Parcelable.Creator<PollOption>() {
        @Override
        public PollOption createFromParcel(Parcel source) {
            return new PollOption(source);
        }

        @Override
        public PollOption[] newArray(int size) {
            return new PollOption[size];
        }
    };
}
