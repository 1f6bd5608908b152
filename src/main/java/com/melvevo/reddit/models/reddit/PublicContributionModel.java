/*
 * Extends ContributionModel with the public state of a votable, awardable item: author, score and
 * vote state, moderation flags, reports and awards. The static helpers turn a jraw
 * PublicContribution's awards and report maps into AwardModel lists and newline-joined strings for
 * subclasses to store. toggleUpvote and toggleDownvote update the local score and vote state
 * first, then send the matching vote call through the RedditSession singleton. writeToParcel and
 * the Parcel constructor must stay in step, after the superclass's own fields.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.text.TextUtils;

import api.RedditSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zenvora.jraw.models.Award;
import net.zenvora.jraw.models.PublicContribution;

public class PublicContributionModel extends ContributionModel {

    protected String author;

    protected String authorName;

    protected String distinguished;

    /**
     * Vote state as -1 (down), 0 (none) or 1 (up); the toggle methods act only on these three
     * values.
     */
    protected int voteState;

    protected long score;

    protected int upvotes;

    protected int gildings;

    protected int downvotes;

    protected boolean saved;

    protected boolean hidden;

    protected long created2;


    protected boolean stickied;

    protected boolean edited;

    protected String subreddit;

    protected boolean locked;

    protected String distinguishedKind;

    protected List<AwardModel> awards;

    protected boolean archived;

    /**
     * The fields from here to platinumCount are neither written by writeToParcel nor read by the
     * Parcel constructor, so a copy restored from a Parcel holds their defaults (null, false or
     * 0).
     */
    protected String userReports;

    protected String moderatorReports;

    protected boolean removed;

    protected boolean approved;

    protected boolean canModPost;

    protected String bannedBy;

    protected String approvedBy;

    protected long numReports;

    protected int silverCount;

    protected int platinumCount;

    public PublicContributionModel() {
    }

    /**
     * Reads in the exact order writeToParcel writes, after super(in) consumes the
     * ContributionModel part; booleans travel as bytes, and any non-zero byte means true.
     */
    protected PublicContributionModel(Parcel in) {
        super(in);
        voteState = in.readInt();
        score = in.readLong();
        upvotes = in.readInt();
        downvotes = in.readInt();
        gildings = in.readInt();
        saved = in.readByte() != 0;
        hidden = in.readByte() != 0;
        distinguishedKind = in.readString();
        subreddit = in.readString();
        author = in.readString();
        authorName = in.readString();
        locked = in.readByte() != 0;
        stickied = in.readByte() != 0;
        edited = in.readByte() != 0;
        created2 = in.readLong();
        distinguished = in.readString();
        // createTypedArrayList pairs with writeTypedList and rebuilds each AwardModel through its
        // CREATOR.
        awards = in.createTypedArrayList(AwardModel.CREATOR);
        archived = in.readByte() != 0;
    }

    /**
     * Wraps each jraw Award in an AwardModel, keeping the source order, and returns a new list
     * that is empty when getAwards returns an empty list.
     */
    protected static List<AwardModel> convertAwards(PublicContribution awardable) {
        List<AwardModel> awards = new ArrayList<>();

        List<Award> jrawAwards = awardable.getAwards();
        for (Award jrawAward : jrawAwards) {
            awards.add(new AwardModel(jrawAward));
        }

        return awards;
    }

    /**
     * Joins the moderator report map into one string, one entry per line as value, colon, key:
     * entries a to x and b to y give "x: a", a newline, then "y: b", in the map's iteration order.
     * A null map returns null, and an empty map returns an empty string.
     */
    protected static String buildModeratorReports(PublicContribution awardable) {
        Map<String, String> moderatorReports = awardable.getModeratorReports();
        if (moderatorReports != null) {
            String moderatorReportsString = "";
            boolean first = true;
            for (Map.Entry<String, String> entry : moderatorReports.entrySet()) {
                // The first flag keeps a newline from leading the string, so separators go only
                // between entries.
                if (!first) {
                    moderatorReportsString += "\n";
                }
                moderatorReportsString += entry.getValue() + ": " + entry.getKey();
                first = false;
            }
            return moderatorReportsString;
        } else {
            return null;
        }
    }

    /**
     * Same layout as buildModeratorReports, but the value is an Integer count, so an entry spam to
     * 3 becomes "3: spam"; a null map gives null and an empty map an empty string.
     */
    protected static String buildUserReports(PublicContribution awardable) {
        Map<String, Integer> userReports = awardable.getUserReports();
        if (userReports != null) {
            String userReportsString = "";
            boolean first = true;
            for (Map.Entry<String, Integer> entry : userReports.entrySet()) {
                if (!first) {
                    userReportsString += "\n";
                }
                userReportsString += entry.getValue() + ": " + entry.getKey();
                first = false;
            }
            return userReportsString;
        } else {
            return null;
        }
    }


    /**
     * Moves the vote toward up, changing the score by the distance between the old and new states.
     * From -1 to 1 it adds 2 (score 10 becomes 12), from 0 to 1 it adds 1, and from 1 back to 0 it
     * subtracts 1 and clears the vote. The local fields change before the RedditSession request is
     * issued, and a state outside -1..1 leaves everything untouched.
     */
    public void toggleUpvote() {
        if (getVoteState() == -1) {
            setScore(getScore() + 2);
            setVoteState(1);
            RedditSession.getInstance().upvote(null, getThingName());
        } else if (getVoteState() == 0) {
            setScore(getScore() + 1);
            setVoteState(1);
            RedditSession.getInstance().upvote(null, getThingName());
        } else if (getVoteState() == 1) {
            setScore(getScore() - 1);
            setVoteState(0);
            RedditSession.getInstance().clearVote(null, getThingName());
        }
    }

    /**
     * Mirror of toggleUpvote: from 1 to -1 subtracts 2 (score 10 becomes 8), from 0 to -1
     * subtracts 1, and from -1 back to 0 adds 1 and clears the vote.
     */
    public void toggleDownvote() {
        if (getVoteState() == -1) {
            setScore(getScore() + 1);
            setVoteState(0);
            RedditSession.getInstance().clearVote(null, getThingName());
        } else if (getVoteState() == 0) {
            setScore(getScore() - 1);
            setVoteState(-1);
            RedditSession.getInstance().downvote(null, getThingName());
        } else if (getVoteState() == 1) {
            setScore(getScore() - 2);
            setVoteState(-1);
            RedditSession.getInstance().downvote(null, getThingName());
        }
    }

    public String getAuthor() {
        return this.author;
    }

    public String getDistinguished() {
        return distinguished;
    }

    public int getVoteState() {
        return voteState;
    }

    public String getSubreddit() {
        return subreddit;
    }

    public long getCreated2() {
        return this.created2;
    }

    public long getScore() {
        return this.score;
    }

    public int getUpvotes() {
        return upvotes;
    }

    /**
     * Alias of getVoteState; setVote writes the same field without touching the score.
     */
    public int getVote() {
        return voteState;
    }

    public void setVote(int vote) {
        this.voteState = vote;
    }

    public void upvote() {
        toggleUpvote();
    }

    public void downvote() {
        toggleDownvote();
    }

    public String getUserReports() {
        return userReports;
    }

    public String getModeratorReports() {
        return moderatorReports;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean canModerate() {
        return canModPost;
    }

    public String getRemovedBy() {
        return bannedBy;
    }

    public String getApprovedBy() {
        return approvedBy;
    }

    public long getNumReports() {
        return numReports;
    }

    /**
     * Returns the same gildings field as getGildings.
     */
    public int getGoldGildings() {
        return gildings;
    }

    public int getSilverGildings() {
        return silverCount;
    }

    public int getPlatinumGildings() {
        return platinumCount;
    }

    public int getGildings() {
        return gildings;
    }

    public int getDownvotes() {
        return downvotes;
    }

    /**
     * Sums each AwardModel's count rather than the number of award kinds, so awards with counts 3
     * and 1 give 4. getAwards supplies an empty list when awards is null, so the result is then 0.
     */
    public int getAwardCount() {
        int count = 0;
        List<AwardModel> awards = getAwards();
        for (AwardModel award : awards) {
            count += award.getCount();
        }

        return count;
    }

    public String getDistinguishedKind() {
        return distinguishedKind;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isSaved() {
        return this.saved;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isDistinguished() {
        // A value such as "admin" counts; null, empty, or the literal text null does not.
        return !TextUtils.isEmpty(getDistinguished()) && !TextUtils.equals(getDistinguished(), "null");
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isAdmin() {
        // Exact, case-sensitive match; TextUtils.equals also gives false when distinguished is
        // null.
        return TextUtils.equals("admin", getDistinguished());
    }

    public boolean isModerator() {
        return TextUtils.equals("moderator", getDistinguished());
    }

    public boolean isSpecial() {
        return TextUtils.equals("special", getDistinguished());
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isStickied() {
        return this.stickied;
    }

    public boolean isEdited() {
        return this.edited;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDistinguished(String distinguished) {
        this.distinguished = distinguished;
    }

    public void setVoteState(int voteState) {
        this.voteState = voteState;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setCreated2(long created2) {
        this.created2 = created2;
    }

    public void setStickied(boolean stickied) {
        this.stickied = stickied;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public void setUpvotes(int upvotes) {
        this.upvotes = upvotes;
    }

    public void setGildings(int gildings) {
        this.gildings = gildings;
    }

    public void setDownvotes(int downvotes) {
        this.downvotes = downvotes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first so that the Parcel constructor's super(in) reads them before
        // this class's fields; the order below is the contract with that constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.voteState);
        dest.writeLong(this.score);
        dest.writeInt(this.upvotes);
        dest.writeInt(this.downvotes);
        dest.writeInt(this.gildings);
        dest.writeByte(this.saved ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeString(this.distinguishedKind);
        dest.writeString(this.subreddit);
        dest.writeString(this.author);
        dest.writeString(this.authorName);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.stickied ? (byte) 1 : (byte) 0);
        dest.writeByte(this.edited ? (byte) 1 : (byte) 0);
        dest.writeLong(this.created2);
        dest.writeString(this.distinguished);
        dest.writeTypedList(this.awards);
        dest.writeByte(this.archived ? (byte) 1 : (byte) 0);
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAsSaved() {
        // Set as approved by the current user, no longer removed, reports cleared
        approved = true;
        approvedBy = RedditSession.getInstance().getUserName();
        removed = false;
        bannedBy = null;
        numReports = 0;
    }

    public void setAsHidden() {
        // Set as removed by the current user, no longer approved
        removed = true;
        bannedBy = RedditSession.getInstance().getUserName();
        approved = false;
        approvedBy = null;
    }

    public List<AwardModel> getAwards() {
        // Never returns null: a missing list yields a fresh empty list that is not stored, so
        // adding to it does not change this model.
        return this.awards == null ? new ArrayList<AwardModel>() : this.awards;
    }
}
