/*
 * Describes one subscription entry, either a subreddit or a galnonia (multi), for display and for
 * passing between components as a Parcelable. Instances come from the name constructors, from
 * model objects, from stored Subscription records through fromSubscription, or from a parcel.
 * equals and hashCode both use name plus multi as identity. The create factories therefore act as
 * sentinel values that isFrontPage and isHistory compare against, and several predicates classify
 * the entry by its name and multi flag.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melvevo.reddit.aa.Galnonia;
import com.melvevo.reddit.aa.Subreddit;
import com.melvevo.reddit.aa.Subscription;

import api.RedditSession;
import app.util.RedditUtils;

/**
 * View model for a subreddit or galnonia. Identity is name plus multi.
 */
public class SubscriptionViewModel implements Parcelable {
    /**
     * Together with name this is the whole identity used by equals and hashCode; true marks a
     * galnonia.
     */
    boolean multi = false;
    String name, owner, title, banner, color, displayName, icon;
    boolean casual = false;
    /**
     * Copied from Subscription.getOrder in fromSubscription and carried through the parcel.
     */
    int order;
    boolean home = false;
    boolean hidden = false;

    public SubscriptionViewModel() {
    }

    /**
     * multi stays false, so this equals any non-multi model with the same name.
     */
    public SubscriptionViewModel(String name) {
        this.name = name;
    }

    public SubscriptionViewModel(String name, boolean multi) {
        this.name = name;
        this.multi = multi;
    }

    /**
     * Any name given with an owner is a galnonia.
     */
    public SubscriptionViewModel(String name, String owner) {
        this.name = name;
        this.multi = true;
        this.owner = owner;
    }

    public SubscriptionViewModel(SubmissionModel s) {
        name = s.getSubredditName();
        icon = s.getSubredditTitle();
        color = s.getSubredditDescription();
        banner = s.getSubredditIcon();
    }

    /**
     * multi is forced true, so the result equals other galnonia entries with the same name.
     */
    public SubscriptionViewModel(GalnoniaModel m) {
        multi = true;
        name = m.getThingName();
        displayName = m.getDisplayName();
        owner = m.getOwner();
        icon = m.getName();
        color = m.getColor();
    }

    public SubscriptionViewModel(SubredditModel s) {
        name = s.getDisplayName();
        icon = s.getName();
        color = s.getColor();
        banner = s.getBanner();
    }


    public boolean hasIcon() {
        return !TextUtils.isEmpty(icon);
    }

    public boolean hasBanner() {
        return !TextUtils.isEmpty(banner);
    }

    /**
     * Only a value starting with "#" counts, e.g. "#0079d3" but not "0079d3".
     */
    public boolean hasColor() {
        return !TextUtils.isEmpty(color) && color.startsWith("#");
    }

    /**
     * All the factories set multi false, so each equals any non-multi model with the same name;
     * front page, saved and history use sentinel names rather than subreddit names.
     */
    public static SubscriptionViewModel createAll() {
        return new SubscriptionViewModel("all", false);
    }

    public static SubscriptionViewModel createFrontPage() {
        return new SubscriptionViewModel("_load_front_page_this_is_not_a_subreddit", false);
    }

    public static SubscriptionViewModel createFriends() {
        return new SubscriptionViewModel("friends", false);
    }

    public static SubscriptionViewModel createMod() {
        return new SubscriptionViewModel("mod", false);
    }

    public static SubscriptionViewModel createPopular() {
        return new SubscriptionViewModel("popular", false);
    }

    public static SubscriptionViewModel createSaved() {
        return new SubscriptionViewModel("_load_saved_this_is_not_a_subreddit", false);
    }

    public static SubscriptionViewModel createHistory() {
        return new SubscriptionViewModel("_load_history_this_is_not_a_subreddit", false);
    }

    /**
     * Copies fields from a Subreddit or a Galnonia record, and only the Galnonia branch sets
     * displayName and owner. Any other Subscription, or null, returns a model with every field at
     * its default.
     */
    public static SubscriptionViewModel fromSubscription(Subscription s) {
        SubscriptionViewModel sm = new SubscriptionViewModel();

        if(s instanceof Subreddit) {
            sm.setName(((Subreddit) s).name);
            sm.setMulti(false);
            sm.setOrder(s.getOrder());
            sm.setCasual(((Subreddit) s).casual);
            sm.setIcon(((Subreddit) s).icon);
            sm.setColor(((Subreddit) s).color);
            sm.setBanner(((Subreddit) s).banner);
            sm.setHome(((Subreddit) s).home);
            sm.setHidden(((Subreddit) s).hidden);
        } else if(s instanceof Galnonia) {
            sm.setName(((Galnonia) s).name);
            sm.setDisplayName(((Galnonia) s).displayName);
            sm.setOwner(((Galnonia) s).owner);

            sm.setMulti(true);
            sm.setOrder(s.getOrder());
            sm.setCasual(((Galnonia) s).casual);
            sm.setIcon(((Galnonia) s).icon);
            sm.setColor(((Galnonia) s).color);
            sm.setBanner(((Galnonia) s).banner);
            sm.setHome(((Galnonia) s).home);
            sm.setHidden(((Galnonia) s).hidden);
        }

        return sm;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * Drops the first two characters, so "u_someone" gives "someone"; a null or empty name gives
     * "".
     */
    public String getShortName() {
        String s = "";
        if (!TextUtils.isEmpty(name)) {
            s = name.substring(2);
        }
        return s;
    }

    public boolean isCasual() {
        return casual;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * True only for the history sentinel name with multi false and no title set.
     */
    public boolean isHistory() {
        return createHistory().equals(this) && TextUtils.isEmpty(title);
    }

    public boolean isHome() {
        return home;
    }

    public boolean isMulti() {
        return multi;
    }

    /**
     * A multi named "random" is an ordinary galnonia, not the random subreddit.
     */
    public boolean isRandom() {
        return "random".equals(name) && !isMulti();
    }

    public boolean isRandNsfw() {
        return "randnsfw".equals(name) && !isMulti();
    }

    /**
     * A name such as "pics+funny" combines several subreddits.
     */
    public boolean isCombined() {
        return !TextUtils.isEmpty(name) && name.contains("+");
    }

    /**
     * Relies on RedditUtils.isSpecialSubreddit for the name and excludes multis, so a galnonia
     * with a special name is not a default subreddit.
     */
    public boolean isDefaultSubreddit() {
        return RedditUtils.isSpecialSubreddit(name) && !isMulti();
    }

    public boolean isRegular() {
        // If it's not special, not galnonia, and does not have +
        return !(isDefaultSubreddit() || isMulti() || isCombined());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares the session user name with owner, case-sensitively; the result is false when the
     * session has no user name or owner is null.
     */
    public boolean isCurrentUser() {
        String currentUser = RedditSession.getInstance().getUserName();
        if (!TextUtils.isEmpty(currentUser) && currentUser.equals(getOwner())) {
            return true;
        }
        return false;
    }

    /**
     * Compare that two SubscriptionViewModels are equal. Two such instances
     * are equal if they have the same name and multi parameters
     *
     * @param obj Object to compare with
     * @return Whether the two instances are equal
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SubscriptionViewModel)) return false;

        SubscriptionViewModel that = (SubscriptionViewModel) obj;

        if (!this.getName().equals(that.getName())) return false;
        return this.isMulti() == that.isMulti();
    }

    /**
     * Falls back to name when displayName is null or empty.
     */
    public String getDisplayName() {
        return !TextUtils.isEmpty(displayName) ? displayName : name;
    }

    /**
     * "u_someone" is a user profile rather than a subreddit, and a multi never counts as one.
     */
    public boolean isSubreddit() {
        return !isMulti() && !isDefaultSubreddit() && !isUserProfile();
    }

    public boolean isGalnonia() {
        return isMulti();
    }

    public boolean isUser() {
        return isUserProfile();
    }

    public boolean isFollowed() {
        return isUserProfile();
    }

    /**
     * Matches on name and multi only, so title, icon and flags play no part.
     */
    public boolean isFrontPage() {
        return createFrontPage().equals(this);
    }

    public boolean isRemovable() {
        return !isDefaultSubreddit();
    }

    /**
     * The stored flags as the sync writes them: selected in home, favorite in hidden, pinned in
     * casual.
     */
    public boolean isSelected() {
        return home;
    }

    public boolean isFavorite() {
        return hidden;
    }

    public boolean isPinned() {
        return casual;
    }

    /**
     * Profiles are recognised by the "u_" prefix alone, as in "u_someone".
     */
    public boolean isUserProfile() {
        return !TextUtils.isEmpty(name) && name.startsWith("u_");
    }

    public int getOrder() {
        return order;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; "pics" with multi true hashes to one more than with
        // multi false.
        return name.hashCode() * 31 + (multi ? 1 : 0);
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setCasual(boolean casual) {
        this.casual = casual;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setHome(boolean home) {
        this.home = home;
    }

    public String getBanner() {
        return banner;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public String getColor() {
        return color;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gives the same result as getDisplayName: displayName if non-empty, else name.
     */
    public String getLabel() {
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        return getName();
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        // Multis get a trailing " m", so the subreddit "pics" prints as "pics" and a galnonia
        // "cats" as "cats m".
        String r = getName();
        if (isMulti()) r += " m";
        return r;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the parcel constructor exactly; booleans travel as one
        // byte each, 1 for true and 0 for false.
        dest.writeString(name);
        dest.writeByte(multi ? (byte) 1 : (byte) 0);
        dest.writeString(owner);
        dest.writeByte(casual ? (byte) 1 : (byte) 0);
        dest.writeString(title);
        dest.writeInt(order);
        dest.writeString(icon);
        dest.writeString(color);
        dest.writeString(displayName);
        dest.writeString(banner);
        dest.writeByte(hidden ? (byte) 1 : (byte) 0);
        dest.writeByte(home ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in writeToParcel's order; any non-zero byte becomes true.
     */
    protected SubscriptionViewModel(Parcel in) {
        name = in.readString();
        multi = in.readByte() != 0;
        owner = in.readString();
        casual = in.readByte() != 0;
        title = in.readString();
        order = in.readInt();
        icon = in.readString();
        color = in.readString();
        displayName = in.readString();
        banner = in.readString();
        hidden = in.readByte() != 0;
        home = in.readByte() != 0;
    }

    /**
     * Lets Android recreate instances from a parcel through the protected constructor.
     */
    public static final Creator<SubscriptionViewModel> CREATOR = new Creator<SubscriptionViewModel>() {
        @Override
        public SubscriptionViewModel createFromParcel(Parcel source) {
            return new SubscriptionViewModel(source);
        }

        @Override
        public SubscriptionViewModel[] newArray(int size) {
            return new SubscriptionViewModel[size];
        }
    };

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

}
