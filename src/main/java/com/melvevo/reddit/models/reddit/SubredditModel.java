/*
 * Builds a Parcelable subreddit model from one of several sources: a bare name, the app's own
 * Subreddit, a jraw SubredditSearch result, or a full jraw Subreddit whose raw data keys are
 * checked before most optional fields are read. The pick helpers choose banner, icon and color by
 * falling back through alternative keys. The canSubmit methods derive the allowed post kinds from
 * submissionType and the allow flags. Equality, hashing and natural ordering all use displayName
 * ignoring case, while subscribersComparator sorts by subscriber count. writeToParcel and the
 * Parcel constructor must keep the same field order after the superclass fields.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melvevo.reddit.aa.Subreddit;

import app.util.RedditUtils;

import text.StringUtils;

import java.util.Comparator;
import java.util.Locale;

import net.zenvora.jraw.models.SubredditSearch;

public class SubredditModel extends SubscriptionModel implements Comparable<SubredditModel> {

    private long accountsActive;
    private int position;

    private String publicDescription;

    private String descriptionHtml;

    private String headerImage;

    private String headerTitle;

    private String banner;

    private boolean over18;

    private String description;

    private String publicDescriptionHtml;

    private boolean pinned;

    /**
     * Subscriber count; the search and full constructors set it to -1 when the source lacks it.
     */
    private long subscribers;

    /**
     * Creation time in milliseconds from the jraw Date, or 0 when created_utc is absent.
     */
    private long created;

    /**
     * Null or empty means no restriction in the canSubmit checks; "any", "link" and "self" are the
     * values they test.
     */
    private String submissionType;
    private boolean allowImages;
    private boolean allowVideos;
    private boolean allowVideoGifs;
    private boolean allowGalleries;

    private String submitLinkLabel;

    private String submitTextLabel;

    private String subredditType;


    private String title;

    private String relativeLocation;


    private boolean quarantined;

    private boolean hiddenFlag;


    private boolean userModerator;

    private boolean userSubscriber;

    private FlairModel flair;

    private boolean canAssignUserFlair;

    private boolean freeFormReports;

    public SubredditModel() {
    }

    public SubredditModel(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Copies only the name, icon, banner and color: name2 receives the unescaped icon URL, and
     * every other field keeps its default.
     */
    public SubredditModel(Subreddit subreddit) {
        this.displayName = subreddit.name;
        this.name2 = StringUtils.unescapeHtml(subreddit.icon);
        this.banner = StringUtils.unescapeHtml(subreddit.banner);
        this.color = subreddit.color;
    }

    /**
     * A missing active_user_count leaves accountsActive at 0, while a missing subscriber_count
     * gives -1, which keeps an unknown subscriber count apart from a real zero.
     */
    public SubredditModel(SubredditSearch redditSearch) {
        this.displayName = redditSearch.getName();
        this.name2 = StringUtils.unescapeHtml(redditSearch.getIconImage());
        this.color = redditSearch.data("key_color");
        this.accountsActive = 0;
        if (redditSearch.data("active_user_count") != null) {
            this.accountsActive = redditSearch.getAccountsActive().intValue();
        }
        if (redditSearch.data("subscriber_count") != null) {
            this.subscribers = redditSearch.data("subscriber_count", Long.class);
        } else {
            this.subscribers = -1;
        }
    }

    public SubredditModel(net.zenvora.jraw.models.Subreddit subreddit) {
        // Most optional fields below are read only when their raw data key is present; otherwise
        // booleans stay false and strings stay null.
        this.name = subreddit.getFullName();
        this.id = subreddit.getId();

        this.accountsActive = 0;
        if (subreddit.data("accounts_active") != null) {
            this.accountsActive = subreddit.getAccountsActive().intValue();
        }
        this.publicDescription = StringUtils.unescapeHtml(subreddit.getPublicDescription());
        this.displayName = subreddit.getDisplayName();
        this.headerImage = StringUtils.unescapeHtml(subreddit.getHeaderImage());

        this.banner = pickBanner(subreddit);
        this.name2 = pickIcon(subreddit);
        this.color = pickPrimaryColor(subreddit);

        this.headerTitle = subreddit.getHeaderTitle();

        if (subreddit.data("subreddit_type") != null) {
            // Uppercased with Locale.ROOT so that getSubredditType's constant comparisons match
            // whatever the device locale; for example "gold_restricted" becomes "GOLD_RESTRICTED"
            // and maps to 3.
            this.subredditType = subreddit.data("subreddit_type").toUpperCase(Locale.ROOT);
        }
        if (subreddit.data("over18") != null) {
            this.over18 = subreddit.isNsfw();
        }
        if (subreddit.data("subscribers") != null) {
            this.subscribers = subreddit.getSubscriberCount();
        } else {
            this.subscribers = -1;
        }

        // Both description and publicDescription come from the public description here, and
        // getPublicDescription returns the description field.
        this.description = StringUtils.unescapeHtml(subreddit.getPublicDescription());
        this.descriptionHtml = StringUtils.unescapeHtml(subreddit.data("description_html"));
        this.publicDescriptionHtml = StringUtils.unescapeHtml(subreddit.getPublicDescriptionHtml());

        if (subreddit.data("submission_type") != null) {
            this.submissionType = subreddit.data("submission_type");
        }
        if (subreddit.data("allow_images") != null) {
            this.allowImages = subreddit.data("allow_images", Boolean.class);
        }
        if (subreddit.data("allow_videos") != null) {
            this.allowVideos = subreddit.data("allow_videos", Boolean.class);
        }
        if (subreddit.data("allow_videogifs") != null) {
            this.allowVideoGifs = subreddit.data("allow_videogifs", Boolean.class);
        }
        if (subreddit.data("allow_galleries") != null) {
            this.allowGalleries = subreddit.data("allow_galleries", Boolean.class);
        }

        this.submitLinkLabel = subreddit.getSubmitLinkLabel();
        this.submitTextLabel = subreddit.getSubmitTextLabel();

        this.title = StringUtils.unescapeHtml(subreddit.getTitle());
        this.relativeLocation = subreddit.getRelativeLocation();

        if (subreddit.data("user_is_moderator") != null) {
            this.userModerator = subreddit.isUserModerator();
        }
        if (subreddit.data("user_is_subscriber") != null) {
            this.userSubscriber = subreddit.isUserSubscriber();
        }
        if (subreddit.data("created_utc") != null) {
            this.created = subreddit.getCreated().getTime();
        }

        // Flair
        this.flair = new FlairModel(subreddit, "user");

        if (subreddit.data("can_assign_user_flair") != null) {
            this.canAssignUserFlair = subreddit.data("can_assign_user_flair", Boolean.class);
        }

        if (subreddit.data("free_form_reports") != null) {
            this.freeFormReports = subreddit.data("free_form_reports", Boolean.class);
        }
    }

    /**
     * Falls back through three sources and takes the first non-empty one: mobile_banner_image,
     * then the banner image, then banner_background_image. If all three are empty, the last
     * lookup's result, possibly null or empty, is returned.
     */
    public static String pickBanner(net.zenvora.jraw.models.Subreddit subreddit) {
        String mobileBanner = StringUtils.unescapeHtml(subreddit.data("mobile_banner_image"));
        if (TextUtils.isEmpty(mobileBanner)) {
            mobileBanner = StringUtils.unescapeHtml(subreddit.getBannerImage());
        }
        if (TextUtils.isEmpty(mobileBanner)) {
            mobileBanner = StringUtils.unescapeHtml(subreddit.data("banner_background_image"));
        }
        return mobileBanner;
    }

    /**
     * Prefers community_icon and falls back to the icon image when it is empty; the result may
     * still be null or empty.
     */
    public static String pickIcon(net.zenvora.jraw.models.Subreddit subreddit) {
        String communityIcon = StringUtils.unescapeHtml(subreddit.data("community_icon"));
        if (TextUtils.isEmpty(communityIcon)) {
            communityIcon = StringUtils.unescapeHtml(subreddit.getIconImage());
        }

        return communityIcon;
    }

    /**
     * primary_color wins and key_color is the fallback; neither is unescaped.
     */
    public static String pickPrimaryColor(net.zenvora.jraw.models.Subreddit subreddit) {
        String primaryColor = subreddit.data("primary_color");
        if (TextUtils.isEmpty(primaryColor)) {
            primaryColor = subreddit.data("key_color");
        }

        return primaryColor;
    }

    public static Comparator<SubredditModel> subscribersComparator() {
        return new Comparator<SubredditModel>() {
            @Override
            public int compare(SubredditModel lhs, SubredditModel rhs) {
                // Sorts in descending order: with lhs at 100 and rhs at 500 the result is 400, so
                // rhs sorts first. Unknown counts of -1 sort after every real count.
                return (int) (rhs.getSubscribers() - lhs.getSubscribers());
            }
        };
    }

    /**
     * Builds the full model, then replaces displayName with the raw sr value and reads over18 from
     * the over_18 key, which the main constructor does not check.
     */
    public static SubredditModel fromSubredditWithSr(net.zenvora.jraw.models.Subreddit subreddit) {
        SubredditModel subredditModel = new SubredditModel(subreddit);
        subredditModel.displayName = subreddit.data("sr");

        if (subreddit.data("over_18") != null) {
            subredditModel.over18 = subreddit.data("over_18", Boolean.class);
        }

        return subredditModel;
    }

    /**
     * Moderators, and subreddits without a submissionType, pass at once. Otherwise galleries need
     * "any" or "link" together with allowGalleries, so "self" refuses.
     */
    public boolean canSubmitGallery() {
        return isUserModerator() || TextUtils.isEmpty(submissionType) || ("any".equals(submissionType) && allowGalleries) ||
                ("link".equals(submissionType) && allowGalleries);
    }

    /**
     * Same rule as canSubmitGallery, with allowImages in place of allowGalleries.
     */
    public boolean canSubmitImage() {
        return isUserModerator() || TextUtils.isEmpty(submissionType) || ("any".equals(submissionType) && allowImages) ||
                ("link".equals(submissionType) && allowImages);
    }

    public boolean canSubmitLink() {
        // Links need no allow flag: "any" or "link" is enough, and "self" refuses non-moderators.
        return isUserModerator() || TextUtils.isEmpty(submissionType) || "any".equals(submissionType) || "link".equals(submissionType);
    }

    public boolean canSubmitSelf() {
        // Text posts pass for "any" or "self"; a "link" subreddit refuses non-moderators.
        return isUserModerator() || TextUtils.isEmpty(submissionType) || "any".equals(submissionType) || "self".equals(submissionType);
    }

    public boolean canSubmitVideo() {
        return isUserModerator() || TextUtils.isEmpty(submissionType) || ("any".equals(submissionType) && allowVideos) ||
                ("link".equals(submissionType) && allowVideos);
    }

    @Override
    public int compareTo(SubredditModel another) {
        // Case-insensitive by display name, matching equals; a null displayName on either side
        // throws.
        return this.getDisplayName().compareToIgnoreCase(another.getDisplayName());
    }

    public long getAccountsActive() {
        return this.accountsActive;
    }

    public String getBanner() {
        return this.banner;
    }

    public long getCreated() {
        return this.created;
    }

    public String getDescriptionHtml() {
        return this.descriptionHtml;
    }

    @Override
    public String getThingName() {
        // Returns name, which the full constructor fills from getFullName and setName overwrites.
        return this.name;
    }

    public String getPublicDescriptionHtml() {
        return this.publicDescriptionHtml;
    }

    public String getPublicDescription() {
        return this.description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedFormatted() {
        // created is 0 when the source lacked created_utc, and that 0 is passed to formatAge as
        // well.
        return RedditUtils.formatAge(getCreated());
    }

    @Override
    public boolean equals(Object o) {
        // Any SubredditModel with the same display name ignoring case is equal, for example
        // AskScience and askscience; all other fields are ignored.
        if (this == o) return true;
        if (!(o instanceof SubredditModel)) return false;
        SubscriptionModel other = (SubscriptionModel) o;
        return displayName.equalsIgnoreCase(other.displayName);
    }

    public int getSubredditType() {
        // Maps the uppercased type to PUBLIC 0, PRIVATE 1, RESTRICTED 2, GOLD_RESTRICTED 3 and
        // ARCHIVED 4; null or unknown types also give 0.
        if ("PRIVATE".equals(this.subredditType)) {
            return 1;
        } else if ("PUBLIC".equals(this.subredditType)) {
            return 0;
        } else if ("RESTRICTED".equals(this.subredditType)) {
            return 2;
        } else if ("GOLD_RESTRICTED".equals(this.subredditType)) {
            return 3;
        } else if ("ARCHIVED".equals(this.subredditType)) {
            return 4;
        } else {
            return 0;
        }
    }

    public long getSubscribers() {
        return subscribers;
    }

    @Override
    public int hashCode() {
        // Lowercases with Locale.ROOT so that names equal ignoring case, such as AskScience and
        // askscience, share a hash, keeping hashing consistent with equals.
        return displayName.toLowerCase(Locale.ROOT).hashCode();
    }

    public FlairModel getFlair() {
        return flair;
    }

    public boolean hasBanner() {
        // True only for a non-null, non-empty banner, so an empty fallback from pickBanner counts
        // as no banner.
        return !TextUtils.isEmpty(banner);
    }

    public boolean canAssignUserFlair() {
        return canAssignUserFlair;
    }

    public boolean isFreeFormReports() {
        return freeFormReports;
    }

    public boolean isOver18() {
        return over18;
    }

    public boolean isUserModerator() {
        return userModerator;
    }

    public boolean isUserSubscriber() {
        return userSubscriber;
    }

    public void setAccountsActive(long accountsActive) {
        this.accountsActive = accountsActive;
    }

    public void setSubscribers(long subscribers) {
        this.subscribers = subscribers;
    }

    public void setUserSubscriber(boolean userSubscriber) {
        this.userSubscriber = userSubscriber;
    }

    @Override
    public String toString() {
        return this.displayName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, and every write below must be matched by a read of the same
        // type and position in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.accountsActive);
        dest.writeInt(this.position);
        dest.writeString(this.publicDescription);
        dest.writeString(this.descriptionHtml);
        dest.writeString(this.headerImage);
        dest.writeString(this.headerTitle);
        dest.writeString(this.banner);
        dest.writeByte(this.over18 ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeString(this.publicDescriptionHtml);
        dest.writeByte(this.pinned ? (byte) 1 : (byte) 0);
        dest.writeLong(this.subscribers);
        dest.writeString(this.submissionType);
        dest.writeByte(this.allowImages ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowVideos ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowVideoGifs ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowGalleries ? (byte) 1 : (byte) 0);
        dest.writeString(this.submitLinkLabel);
        dest.writeString(this.submitTextLabel);
        dest.writeString(this.subredditType);
        dest.writeString(this.title);
        dest.writeString(this.relativeLocation);
        dest.writeByte(this.quarantined ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hiddenFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userModerator ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userSubscriber ? (byte) 1 : (byte) 0);
        dest.writeLong(this.created);
        // The flair is nested as a Parcelable and read back with FlairModel's class loader; it is
        // null for models built by the simpler constructors.
        dest.writeParcelable(this.flair, flags);
        dest.writeByte(this.canAssignUserFlair ? (byte) 1 : (byte) 0);
        dest.writeByte(this.freeFormReports ? (byte) 1 : (byte) 0);
    }

    /**
     * Private, so instances come back only through CREATOR; booleans are bytes, and any non-zero
     * byte means true.
     */
    private SubredditModel(Parcel in) {
        super(in);
        this.accountsActive = in.readLong();
        this.position = in.readInt();
        this.publicDescription = in.readString();
        this.descriptionHtml = in.readString();
        this.headerImage = in.readString();
        this.headerTitle = in.readString();
        this.banner = in.readString();
        this.over18 = in.readByte() != 0;
        this.description = in.readString();
        this.publicDescriptionHtml = in.readString();
        this.pinned = in.readByte() != 0;
        this.subscribers = in.readLong();
        this.submissionType = in.readString();
        this.allowImages = in.readByte() != 0;
        this.allowVideos = in.readByte() != 0;
        this.allowVideoGifs = in.readByte() != 0;
        this.allowGalleries = in.readByte() != 0;
        this.submitLinkLabel = in.readString();
        this.submitTextLabel = in.readString();
        this.subredditType = in.readString();
        this.title = in.readString();
        this.relativeLocation = in.readString();
        this.quarantined = in.readByte() != 0;
        this.hiddenFlag = in.readByte() != 0;
        this.userModerator = in.readByte() != 0;
        this.userSubscriber = in.readByte() != 0;
        this.created = in.readLong();
        this.flair = in.readParcelable(FlairModel.class.getClassLoader());
        this.canAssignUserFlair = in.readByte() != 0;
        this.freeFormReports = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SubredditModel> CREATOR = new Parcelable.Creator<SubredditModel>() {
        @Override
        public SubredditModel createFromParcel(Parcel source) {
            return new SubredditModel(source);
        }

        @Override
        public SubredditModel[] newArray(int size) {
            return new SubredditModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActiveUsersText() {
        // Formats the active-user count through RedditUtils.formatNumber, so a source without a
        // count shows 0.
        return RedditUtils.formatNumber(accountsActive);
    }
}
