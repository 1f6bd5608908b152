/*
 * Turns a Comment, or a CommentNode from a thread tree, into a parcelable model holding the
 * comment's text, author, vote, moderation, award and collapse data, plus its place in the tree.
 * fromComment copies typed getters and raw JSON fields, and reads optional flags only when their
 * key is present, so absent keys keep their defaults. fromCommentNode builds on fromComment and
 * then adds depth and child count. The predicates combine these fields with user settings and the
 * current session, for example to decide whether a comment is hidden. Fields are parceled after
 * the parent classes' data and read back in the same order.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import api.RedditSession;
import app.preferences.SettingsUtils;
import app.util.RedditUtils;
import text.StringUtils;

import net.zenvora.jraw.models.Comment;
import net.zenvora.jraw.models.CommentNode;

public class CommentModel extends CommentViewModel {
    /**
     * Kept without the "t3_" prefix, which fromComment strips.
     */
    private String submissionId;
    private boolean saved2;
    private String author2;
    private String parentId;
    private boolean controversial;
    private String body;
    private boolean edited2;
    /**
     * Milliseconds from Date.getTime, or -1 when there is no edit time.
     */
    private long editTime;
    private String bodyHtml;
    private String subredditName;
    private boolean scoreHidden;
    private boolean authorCakeday;
    private String profileImage;
    private boolean collapsed;
    private String collapsedReason;
    private String collapsedReasonCode;
    private String unrepliableReason;
    private boolean authorBlocked;
    private boolean submitter;
    private String submissionTitle;

    private boolean highlighted;

    private FlairModel flair;

    public static CommentModel fromComment(Comment c) {
        CommentModel cm = new CommentModel();

        cm.submissionId = c.getSubmissionId();
        // Stores the bare id: "t3_abc12" becomes "abc12", the form getPermalink puts into the
        // link.
        if (cm.submissionId.startsWith("t3_")) {
            cm.submissionId = cm.submissionId.substring(3);
        }
        cm.voteState = c.getVote().getValue();
        cm.saved2 = c.isSaved();
        cm.id = c.getId();
        cm.author = cm.author2 = c.getAuthor();
        cm.parentId = c.getParentId();
        cm.score = c.getScore().intValue();
        cm.controversial = c.isControversial();
        cm.body = c.getBody();
        // Any value of the raw "edited" field other than the string "false" marks the comment as
        // edited, and that includes an absent field.
        cm.edited2 = !("false".equals(c.data("edited")));

        // -1 means no edit time: either the comment was not edited or no edit date was parsed.
        if (cm.edited2 && c.getEditDate() != null) {
            cm.editTime = c.getEditDate().getTime();
        } else {
            cm.editTime = -1;
        }
        cm.bodyHtml = c.data("body_html");
        cm.subreddit = cm.subredditName = c.getSubredditName();
        cm.scoreHidden = c.isScoreHidden();
        cm.name = c.getFullName();

        // Milliseconds since the epoch, the unit isNewerThan compares against.
        cm.created = c.getCreated().getTime();
        cm.distinguished = c.getDistinguishedStatus().getJsonValue();
        cm.gildings = c.getTimesGilded();
        // These award counts are applied after getTimesGilded, so the gold count from GildingInfo
        // replaces the value set just above.
        GildingInfo awardCounts = GildingInfo.parse(c.getDataNode());
        cm.silverCount = awardCounts.getSilverCount();
        cm.gildings = awardCounts.getGoldCount();
        cm.platinumCount = awardCounts.getPlatinumCount();

        String title = c.getSubmissionTitle();
        cm.submissionTitle = title;
        // Only a non-null title is HTML-unescaped; a null title stays null.
        if(title != null){
            cm.submissionTitle = StringUtils.unescapeHtml(title);
        }
        
        // Optional flags are read only when the raw key exists; an absent key keeps the field's
        // current default rather than converting a null.
        if (c.data("locked") != null) {
            cm.locked = c.data("locked", Boolean.class);
        }

        cm.archived = c.isArchived();

        if (c.data("stickied") != null) {
            cm.stickied = c.data("stickied", Boolean.class);
        }
        if (c.data("author_cakeday") != null) {
            cm.authorCakeday = c.data("author_cakeday", Boolean.class);
        }

        cm.userReports = PublicContributionModel.buildUserReports(c);
        cm.moderatorReports = PublicContributionModel.buildModeratorReports(c);

        // Removal
        if (c.data("removed") != null) {
            cm.removed = c.data("removed", Boolean.class);
        }
        if (c.data("approved") != null) {
            cm.approved = c.data("approved", Boolean.class);
        }
        if (c.data("can_mod_post") != null) {
            cm.canModPost = c.data("can_mod_post", Boolean.class);
        }
        cm.bannedBy = c.data("banned_by");
        cm.approvedBy = c.data("approved_by");

        if (c.data("num_reports") != null) {
            cm.numReports = c.data("num_reports", Long.class);
        }

        // Flair
        FlairModel fm = new FlairModel(c, "author");
        cm.flair = fm;

        cm.profileImage = StringUtils.unescapeHtml(c.data("profile_img"));

        // Collapse
        if (c.data("collapsed") != null) {
            cm.collapsed = c.data("collapsed", Boolean.class);
        }

        cm.collapsedReason = c.data("collapsed_reason");
        cm.collapsedReasonCode = c.data("collapsed_reason_code");
        cm.unrepliableReason = c.data("unrepliable_reason");

        // Author
        if (c.data("author_is_blocked") != null) {
            cm.authorBlocked = c.data("author_is_blocked", Boolean.class);
        }
        if (c.data("submitter") != null) {
            cm.submitter = c.data("submitter", Boolean.class);
        }

        cm.awards = PublicContributionModel.convertAwards(c);

        return cm;
    }

    public static CommentModel fromCommentNode(CommentNode commentNode) {
        CommentModel cm = CommentModel.fromComment(commentNode.getComment());
        // The node depth is shifted down by one, so a node at depth 1 becomes 0, which isTopLevel
        // treats as top level.
        cm.depth = commentNode.getDepth() - 1;
        // Counts only direct replies, not the whole subtree below the node.
        cm.childCount = commentNode.getImmediateSize();
        return cm;
    }

    public void setSubmissionTitle(String title){
        this.submissionTitle = title;
    }

    /**
     * A blocked author always hides the comment. AutoModerator comments and collapsed comments are
     * hidden only when the matching user setting is on.
     */
    public boolean shouldHide() {
        return isAuthorBlocked() ||
                (isAutoModerator() && SettingsUtils.getInstance().isCommentsCollapseAutomoderator()) ||
                (isCollapsed() && SettingsUtils.getInstance().isCommentsCollapseCollapsed());
    }

    /**
     * Matches a substring of the author name, ignoring case. An empty keyword or a missing author
     * gives false.
     */
    public boolean authorContains(String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(getAuthor2())) {
            return false;
        }
        return getAuthor2().toLowerCase().contains(keyword.toLowerCase());
    }

    public boolean isNewerThan(long time) {
        // A time of zero or less gives false for every comment; otherwise created must be strictly
        // later than the given time.
        return (time > 0) && (created > time);
    }

    public String getAuthor2() {
        return author2;
    }

    public String getAuthorDisplayName() {
        // On the author's cake day, a space and a fixed symbol are appended to the name.
        return isAuthorCakeday() ? author2 + " \uD83C\uDF70" : author2;
    }

    public FlairModel getFlair() {
        return flair;
    }

    public String getBody() {
        return body;
    }

    public String getBodyHtml() {
        return bodyHtml;
    }

    public String getCollapsedReason() {
        return collapsedReason;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * Builds the link from the subreddit name, the bare submission id and the comment id; for
     * subreddit "pics", submission "abc" and comment "xyz" the path is
     * /r/pics/comments/abc/comment/xyz.
     */
    public String getPermalink() {
        String submissionId = getSubmissionId();
        String commentId = getId();
        return "https://www.reddit.com/r/" + getSubredditName() + "/comments/" + submissionId + "/comment/" + commentId;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getEditTimeText() {
        // editTime is -1 when there is no edit time, and that value is passed to the formatter as
        // it is.
        return RedditUtils.formatAge(editTime);
    }

    public String getSubmissionTitle() {
        return submissionTitle;
    }

    public String getSubredditName() {
        return subredditName;
    }

    public String getUnrepliableReason() {
        return unrepliableReason;
    }

    public boolean hasLink() {
        // Any body containing "http" in any letter case counts, so a plain mention of the word
        // also matches.
        return !TextUtils.isEmpty(getBody()) && getBody().toLowerCase().contains("http");
    }

    public boolean isReplyToComment() {
        return !TextUtils.isEmpty(parentId) && parentId.startsWith("t1_"); // replies to comments have 't1_' prefix
    }

    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CommentModel)) {
            return false;
        }

        CommentModel other = (CommentModel) obj;

        // Two comments are equal when their ids match, whatever else differs, and hashCode also
        // uses only the id so the two stay consistent.
        return other.getId().equals(getId());
    }

    public boolean bodyContains(String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(getBody())) {
            return false;
        }
        return getBody().toLowerCase().contains(keyword.toLowerCase());
    }

    public boolean isAuthorBlocked() {
        // A comment also counts as blocked when the server collapsed it with the BLOCKED_AUTHOR
        // reason code, even if the flag is false.
        return authorBlocked || "BLOCKED_AUTHOR".equals(collapsedReasonCode);
    }

    public boolean isAuthorCakeday() {
        return authorCakeday;
    }

    @Override public int hashCode() {
        int PRIME = 31;

        int result = 17;
        // With PRIME 31 and seed 17, the result is 527 plus the id's hash code.
        result = PRIME * result + id.hashCode();

        return result;
    }

    public boolean isAutoModerator() {
        // Ignores case, so any capitalization of the name matches.
        return ("AutoModerator").equalsIgnoreCase(author2);
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public boolean isControversial() {
        return controversial;
    }

    public boolean isCommentEdited() {
        return edited2;
    }

    public boolean isFriend() {
        return RedditSession.getInstance().isFriend(author2);
    }

    public boolean isAuthor(String username) {
        return TextUtils.equals(username, getAuthor2());
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isAuthorReply(String author) {
        // True only for this author's replies below the top level; the author's top-level comments
        // give false.
        return isAuthor(author) && !isTopLevel();
    }

    public boolean isCurrentUser() {
        return isAuthor(RedditSession.getInstance().getUserName());
    }

    public boolean isNearBlocked() {
        return ("NEAR_BLOCKED").equals(unrepliableReason);
    }

    public boolean isCommentSaved() {
        return saved2;
    }

    public boolean isScoreHidden() {
        return scoreHidden;
    }

    @Override public String toString() {
        // Prints only the class name, id and author, as ClassName[id=..., author=...].
        StringBuilder sb = new StringBuilder();

        sb.append(getClass().getName());
        sb.append("[");

        sb.append("id").append("=");
        sb.append(id).append(", ");

        sb.append("author").append("=");
        sb.append(author2);

        sb.append("]");

        return sb.toString();
    }

    public boolean hasUnrepliableReason() {
        return !TextUtils.isEmpty(unrepliableReason);
    }

    public void setAuthorBlocked(boolean blocked) {
        this.authorBlocked = blocked;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setSaved(boolean saved) {
        this.saved2 = saved;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // The parent classes write their data first. The fields below follow in a fixed order that
        // the private Parcel constructor must read back exactly, and booleans travel as single
        // bytes.
        super.writeToParcel(dest, flags);
        dest.writeString(this.submissionId);
        dest.writeByte(this.saved2 ? (byte) 1 : (byte) 0);
        dest.writeString(this.author2);
        dest.writeString(this.parentId);
        dest.writeByte(this.controversial ? (byte) 1 : (byte) 0);
        dest.writeString(this.body);
        dest.writeByte(this.edited2 ? (byte) 1 : (byte) 0);
        dest.writeLong(this.editTime);
        dest.writeString(this.bodyHtml);
        dest.writeString(this.subredditName);
        dest.writeByte(this.scoreHidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.authorCakeday ? (byte) 1 : (byte) 0);
        dest.writeString(this.profileImage);
        dest.writeByte(this.collapsed ? (byte) 1 : (byte) 0);
        dest.writeString(this.collapsedReason);
        dest.writeString(this.collapsedReasonCode);
        dest.writeString(this.unrepliableReason);
        dest.writeByte(this.authorBlocked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.submitter ? (byte) 1 : (byte) 0);
        dest.writeString(this.submissionTitle);
        dest.writeParcelable(this.flair, flags);
    }

    public CommentModel() {
    }

    private CommentModel(Parcel in) {
        // Must mirror writeToParcel field for field, starting with the parent data read by super.
        super(in);
        this.submissionId = in.readString();
        this.saved2 = in.readByte() != 0;
        this.author2 = in.readString();
        this.parentId = in.readString();
        this.controversial = in.readByte() != 0;
        this.body = in.readString();
        this.edited2 = in.readByte() != 0;
        this.editTime = in.readLong();
        this.bodyHtml = in.readString();
        this.subredditName = in.readString();
        this.scoreHidden = in.readByte() != 0;
        this.authorCakeday = in.readByte() != 0;
        this.profileImage = in.readString();
        this.collapsed = in.readByte() != 0;
        this.collapsedReason = in.readString();
        this.collapsedReasonCode = in.readString();
        this.unrepliableReason = in.readString();
        this.authorBlocked = in.readByte() != 0;
        this.submitter = in.readByte() != 0;
        this.submissionTitle = in.readString();
        this.flair = in.readParcelable(FlairModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<CommentModel> CREATOR = new Parcelable.Creator<CommentModel>() {
        @Override public CommentModel createFromParcel(Parcel source) {
            return new CommentModel(source);
        }

        @Override public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };
}
