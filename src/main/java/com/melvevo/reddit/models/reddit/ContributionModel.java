/*
 * Adds creation and update timestamps to ThingModel, with a helper that renders the creation time
 * as an age string. Both longs are parceled after ThingModel's data.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;

import app.util.RedditUtils;

public class ContributionModel extends ThingModel {
    protected long created;
    private long updated;

    @Override
    public int describeContents() {
        return 0;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getCreatedText() {
        return RedditUtils.formatAge(getCreated());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // created is written before updated, matching the order the Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.created);
        dest.writeLong(this.updated);
    }

    public ContributionModel() {
    }

    protected ContributionModel(Parcel in) {
        super(in);
        this.created = in.readLong();
        this.updated = in.readLong();
    }
}
