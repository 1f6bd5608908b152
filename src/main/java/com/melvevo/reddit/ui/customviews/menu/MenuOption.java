/*
 * A menu entry that can be passed through an Android Parcel and can hold child entries, so options
 * form a tree. Setters return this so callers can chain them while building an option.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and children
 * are written and read recursively through writeList and readList. The alias methods at the end
 * store their values in the same fields as the plain setters.
 */
package com.melvevo.reddit.ui.customviews.menu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MenuOption implements Parcelable {

    private int type;
    private String title;
    private int iconRes;
    private int titleRes;
    private String subtitle;
    private List<MenuOption> subOptions;
    private String tag;
    private String url;
    /**
     * Options are enabled, checkable and visible unless a caller turns these off.
     */
    private boolean enabled = true;
    private boolean checkable = true;
    private boolean visible = true;
    private boolean expanded = false;
    private boolean highlighted = false;
    private boolean divider = false;
    private int sortOrder = 0;

    public MenuOption() {
        // Marks "no icon" for options built in code; the parcel constructor restores whatever
        // value was written.
        iconRes = -1;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on only one side shifts every later read.
     */
    protected MenuOption(Parcel in) {
        type = in.readInt();
        iconRes = in.readInt();
        title = in.readString();
        titleRes = in.readInt();
        subtitle = in.readString();
        tag = in.readString();
        url = in.readString();
        // Booleans travel as one byte, 1 or 0, so any non-zero byte reads as true.
        enabled = in.readByte() != 0;
        visible = in.readByte() != 0;
        checkable = in.readByte() != 0;
        // After unparcelling, subOptions is never null; a null list that was written comes back
        // empty, and hasSubOptions is still false.
        subOptions = new ArrayList<>();
        in.readList(subOptions, MenuOption.class.getClassLoader());
        expanded = in.readByte() != 0;
        highlighted = in.readByte() != 0;
        divider = in.readByte() != 0;
        sortOrder = in.readInt();
    }

    /**
     * Parcelable requires this CREATOR; Android uses it to rebuild options and arrays of options.
     */
    public static final Creator<MenuOption> CREATOR = new Creator<MenuOption>() {
        @Override
        public MenuOption createFromParcel(Parcel in) {
            return new MenuOption(in);
        }

        @Override
        public MenuOption[] newArray(int size) {
            return new MenuOption[size];
        }
    };

    public boolean isDivider() {
        return divider;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSubOptions(List<MenuOption> subOptions) {
        // Stores the caller's list itself, so later addSubOption calls add to that same list.
        this.subOptions = subOptions;
    }

    public boolean isExpanded() {
        // An option with at least one child always reports expanded, whatever setExpanded was
        // given.
        return expanded || hasSubOptions();
    }

    public MenuOption setDivider(boolean divider) {
        this.divider = divider;
        return this;
    }

    public MenuOption setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    public MenuOption setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        return this;
    }

    public MenuOption setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MenuOption setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public MenuOption addSubOption(MenuOption subOption) {
        // Creates the list on first use, so callers need not supply one before adding children.
        if (subOptions == null) {
            subOptions = new ArrayList<>();
        }
        subOptions.add(subOption);
        return this;
    }

    public MenuOption setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public MenuOption setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public MenuOption setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public MenuOption setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public int getIconRes() {
        return iconRes;
    }

    public MenuOption setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public MenuOption withSubOptions(List<MenuOption> subOptions) {
        this.subOptions = subOptions;
        return this;
    }

    public MenuOption setUrl(String url) {
        this.url = url;
        return this;
    }

    public MenuOption setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public MenuOption setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public List<MenuOption> getSubOptions() {
        return subOptions;
    }

    public String getUrl() {
        return url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(iconRes);
        dest.writeString(title);
        dest.writeInt(titleRes);
        dest.writeString(subtitle);
        dest.writeString(tag);
        dest.writeString(url);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (checkable ? 1 : 0));
        // Writes each child through its own writeToParcel, so the whole tree is copied.
        dest.writeList(subOptions);
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeByte((byte) (highlighted ? 1 : 0));
        dest.writeByte((byte) (divider ? 1 : 0));
        dest.writeInt(sortOrder);
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean hasSubOptions() {
        // Returns false for both a null list and an empty one.
        return subOptions != null && !subOptions.isEmpty();
    }

    // Names the callers of another version use; each sets the field MenuView reads for it (the
    // colour is kept in sortOrder, an icon URL in title, a second line in url, data in tag).
    public MenuOption setId(int id) {
        // The id is held in type, so setId and setType overwrite each other.
        return setType(id);
    }

    public int getId() {
        return type;
    }

    /**
     * Overload of setTitle: an int argument sets titleRes, and a String argument sets title.
     */
    public MenuOption setTitle(int titleRes) {
        return setTitleRes(titleRes);
    }

    public MenuOption setIcon(int iconRes) {
        return setIconRes(iconRes);
    }

    public MenuOption setColor(int color) {
        // setColor, setTintColor and setSortOrder all write sortOrder, so the last call wins. For
        // example, setSortOrder(5) followed by setColor(0xFF0000) leaves getSortOrder() returning
        // 0xFF0000.
        return setSortOrder(color);
    }

    public MenuOption setTintColor(int color) {
        return setSortOrder(color);
    }

    public MenuOption setTintIcon(boolean tint) {
        // Writes enabled, so setTintIcon(false) also makes isEnabled() return false.
        return setEnabled(tint);
    }

    public MenuOption setIconUrl(String iconUrl) {
        // Replaces any title set through setTitle(String), and the reverse is also true.
        return setTitle(iconUrl);
    }

    public MenuOption setData(String data) {
        // Data and tag share one field, so getData and getTag return the same value.
        return setTag(data);
    }

    public String getData() {
        return tag;
    }

    public MenuOption setDescription(String description) {
        // Stored in url and overwrites any url set before.
        return setUrl(description);
    }

    public MenuOption setSubMenu(List<MenuOption> options) {
        // setSubMenu and setChildren both replace the whole child list by reference, including
        // children added earlier through addSubOption.
        return withSubOptions(options);
    }

    public MenuOption setChildren(List<MenuOption> options) {
        return withSubOptions(options);
    }
}
