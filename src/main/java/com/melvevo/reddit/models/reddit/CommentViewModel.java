/*
 * Adds a comment's position in a threaded list on top of PublicContributionModel: its nesting
 * depth, the number of direct children, and flags for visible, expanded and selected. Depth drives
 * isTopLevel and isNested, and the state is parceled after the parent's data.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentViewModel extends PublicContributionModel {
    /**
     * Depth 0 is top level and any depth above 0 is nested; a negative depth counts as neither.
     */
    protected int depth;
    /**
     * New instances start visible and expanded, with zero children counted.
     */
    protected boolean visible = true;
    protected int childCount = 0;
    protected boolean expanded = true;
    protected boolean selected = false;

    public int getChildCount() {
        return childCount;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isNested() {
        return depth > 0;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isTopLevel() {
        return depth == 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setChildCount(int count) {
        childCount = count;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Writes depth, visible, childCount and expanded after the parent's data; the Parcel
        // constructor reads them back in that same order, so both must change together.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.depth);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeInt(this.childCount);
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
    }

    public CommentViewModel() {
    }

    public CommentViewModel(Parcel in) {
        super(in);
        this.depth = in.readInt();
        this.visible = in.readByte() != 0;
        this.childCount = in.readInt();
        this.expanded = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CommentViewModel> CREATOR = new Parcelable.Creator<CommentViewModel>() {
        @Override public CommentViewModel createFromParcel(Parcel source) {
            return new CommentViewModel(source);
        }

        @Override public CommentViewModel[] newArray(int size) {
            return new CommentViewModel[size];
        }
    };
}
