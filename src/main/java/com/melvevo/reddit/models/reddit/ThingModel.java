/*
 * Parcelable base class holding an id and a name; getThingName and getFullName both return that
 * name.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * getThingName returns this class's name. SubscriptionModel keeps a separate name2 behind getName.
 */
public class ThingModel implements Parcelable {
    protected String id;
    protected String name;

    public ThingModel() {
    }

    public String getThingName() {
        return name;
    }

    public String getFullName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written before name, and the parcel constructor reads them in that order;
        // subclasses call super first and append their own fields after these two.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    protected ThingModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

}
