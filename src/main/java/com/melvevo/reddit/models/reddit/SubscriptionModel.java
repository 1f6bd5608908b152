/*
 * Adds a display name, a second name string and a color to ThingModel, and writes them to a parcel
 * after the inherited fields. getName, getIcon and hasName all read name2, which both setIcon and
 * setName2 write, so setting an icon replaces what getName returns.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.text.TextUtils;

/**
 * Adds subscription fields to ThingModel. name2 is kept apart from the inherited name, which
 * ThingModel.getThingName returns.
 */
public abstract class SubscriptionModel extends ThingModel {

    String displayName;
    String name2;
    String color;

    public SubscriptionModel() {
    }

    /**
     * Reads displayName, name2 and color in the order writeToParcel writes them, after super has
     * consumed id and name.
     */
    protected SubscriptionModel(Parcel in) {
        super(in);
        displayName = in.readString();
        name2 = in.readString();
        color = in.readString();
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name2;
    }

    public String getIcon() {
        return name2;
    }

    public void setIcon(String icon) {
        this.name2 = icon;
    }

    public String getColor() {
        return color;
    }

    public boolean hasName() {
        return !TextUtils.isEmpty(name2);
    }

    public boolean hasColor() {
        // Only values starting with "#" count, so "#ff4500" passes and "ff4500" does not.
        return !TextUtils.isEmpty(color) && color.startsWith("#");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(displayName);
        dest.writeString(name2);
        dest.writeString(color);
    }


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setName2(String name) {
        this.name2 = name;
    }
}
