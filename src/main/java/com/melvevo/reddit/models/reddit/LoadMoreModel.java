/*
 * Extends CommentViewModel with a count, which is -1 until set, and an int that is set through the
 * depth constructor and exposed as getLoadMoreType. Equality and hashing use only the inherited
 * id, and both extra ints are parceled after the superclass fields.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LoadMoreModel extends CommentViewModel {
    int count = -1;
    int depth2;

    public LoadMoreModel() {
    }

    public LoadMoreModel(int depth) {
        this.depth2 = depth;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLoadMoreType() {
        return depth2;
    }

    public void setLoadMoreType(int depth2) {
        this.depth2 = depth2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LoadMoreModel)) return false;

        LoadMoreModel that = (LoadMoreModel) o;
        // Compares ids only; getId() on the other object must not return null.
        return (that.getId().equals(this.getId()));
    }

    @Override
    public int hashCode() {
        // Starts from 18 and mixes in the id hash only when the id is non-empty. Null and empty
        // ids therefore both hash to 18, while equal ids always hash alike.
        int result = 18;

        if (!TextUtils.isEmpty(this.id))
            result = 31 * result + id.hashCode();

        return result;
    }

    public String toString() {
        return this.getClass().getName() + "[id=" + this.id + ", " + "count=" + this.count + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.count);
        dest.writeInt(this.depth2);
    }

    public static final Parcelable.Creator<LoadMoreModel> CREATOR
            = new Parcelable.Creator<LoadMoreModel>() {
        public LoadMoreModel createFromParcel(Parcel in) {
            return new LoadMoreModel(in);
        }

        public LoadMoreModel[] newArray(int size) {
            return new LoadMoreModel[size];
        }
    };

    /**
     * Reads count and then depth2 after super(in), the same order writeToParcel uses.
     */
    protected LoadMoreModel(Parcel in) {
        super(in);
        this.count = in.readInt();
        this.depth2 = in.readInt();
    }
}
