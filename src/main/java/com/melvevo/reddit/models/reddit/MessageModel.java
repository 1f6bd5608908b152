/*
 * Holds one message record, copied from an API Message by fromMessage and carried through parcels.
 * fromMessage fills the identity, text, routing and type fields. Score, comment count,
 * distinguished, saved, avatar, moderator, and the reply and unread counts are left to setters.
 * Several checks compare the author or destination with the user name from the RedditSession
 * singleton, and the type string drives isCommentReply, isPostReply and isUsernameMention.
 * Equality and hashing cover most fields but not avatarUrl, moderator, replyCount, unreadCount or
 * inherited state.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.text.TextUtils;
import android.os.Parcelable;

import api.RedditSession;
import text.StringUtils;

import net.zenvora.jraw.models.Message;

public class MessageModel extends ContributionModel {
    private String author;
    private String body;
    private String bodyHtml;
    private String destination;
    private String firstMessage;
    private String parentId;
    private String subject;
    private String subreddit;
    private String context;
    private boolean isComment;
    private boolean isRead;
    private String linkTitle;
    private String type;
    private int score;
    private int commentCount;
    private String distinguished;
    private boolean saved;
    private String avatarUrl;
    private boolean moderator;
    private int replyCount;
    private int unreadCount;

    public MessageModel() {
    }

    public static MessageModel fromMessage(Message message) {
        MessageModel messageModel = new MessageModel();

        // id takes the message's short id and name takes its full name.
        messageModel.id = message.getId();
        messageModel.name = message.getFullName();
        messageModel.author = message.getAuthor();
        messageModel.body = message.getBody();
        messageModel.firstMessage = message.getFirstMessage();
        messageModel.parentId = message.getParentId();
        messageModel.subject = StringUtils.unescapeHtml(message.getSubject());
        messageModel.subreddit = message.getSubreddit();
        messageModel.isComment = message.isComment();
        messageModel.isRead = message.isRead();

        messageModel.context = message.data("context");
        String linkTitle = message.data("link_title");
        // Unescaped only when present, so a missing link title stays null.
        if (linkTitle != null) {
            linkTitle = StringUtils.unescapeHtml(linkTitle);
        }
        messageModel.linkTitle = linkTitle;
        messageModel.destination = message.data("dest");
        // created is inherited and receives the value of getCreated().getTime().
        messageModel.created = message.getCreated().getTime();
        messageModel.bodyHtml = message.data("body_html");
        messageModel.type = message.data("type");

        return messageModel;
    }

    public String getContext() {
        return context;
    }

    public int getScore() {
        return score;
    }

    public String getDestination() {
        return destination;
    }

    public String getFirstMessage() {
        return firstMessage;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubreddit() {
        return subreddit;
    }

    public boolean isComment() {
        return isComment;
    }

    /**
     * type comes only from the "type" key in fromMessage or from a parcel. When it is null, this
     * check and its siblings are all false.
     */
    public boolean isCommentReply() {
        return "comment_reply".equals(type);
    }

    public boolean isAuthoredByCurrentUser() {
        // Case-sensitive comparison with the session user name; a null author gives false without
        // comparing.
        return getAuthor() != null && getAuthor().equals(RedditSession.getInstance().getUserName());
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean isPostReply() {
        return "post_reply".equals(type);
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isUsernameMention() {
        return "username_mention".equals(type);
    }

    public void setDistinguished(String distinguished) {
        this.distinguished = distinguished;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageModel that = (MessageModel) o;

        // Compares every flag, count and string field except avatarUrl, and also ignores
        // moderator, replyCount and unreadCount, so messages that differ only there are equal.
        // Strings use a null-safe comparison in which two nulls match.
        if (isComment != that.isComment) return false;
        if (isRead != that.isRead) return false;
        if (score != that.score) return false;
        if (commentCount != that.commentCount) return false;
        if (saved != that.saved) return false;
        if (author != null ? !author.equals(that.author) : that.author != null) return false;
        if (body != null ? !body.equals(that.body) : that.body != null) return false;
        if (firstMessage != null ? !firstMessage.equals(that.firstMessage) : that.firstMessage != null)
            return false;
        if (parentId != null ? !parentId.equals(that.parentId) : that.parentId != null)
            return false;
        if (subject != null ? !subject.equals(that.subject) : that.subject != null) return false;
        if (subreddit != null ? !subreddit.equals(that.subreddit) : that.subreddit != null)
            return false;
        if (context != null ? !context.equals(that.context) : that.context != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (distinguished != null ? !distinguished.equals(that.distinguished) : that.distinguished != null)
            return false;
        if (linkTitle != null ? !linkTitle.equals(that.linkTitle) : that.linkTitle != null)
            return false;
        if (destination != null ? !destination.equals(that.destination) : that.destination != null)
            return false;
        return bodyHtml != null ? bodyHtml.equals(that.bodyHtml) : that.bodyHtml == null;

    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public int hashCode() {
        // Mixes in the same fields that equals compares, each step computing result = 31 * result
        // + part. A null or false contributes 0 and a true contributes 1, so equal messages hash
        // alike.
        int result = author != null ? author.hashCode() : 0;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + (firstMessage != null ? firstMessage.hashCode() : 0);
        result = 31 * result + (parentId != null ? parentId.hashCode() : 0);
        result = 31 * result + (subject != null ? subject.hashCode() : 0);
        result = 31 * result + (subreddit != null ? subreddit.hashCode() : 0);
        result = 31 * result + (isComment ? 1 : 0);
        result = 31 * result + (isRead ? 1 : 0);
        result = 31 * result + (context != null ? context.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (distinguished != null ? distinguished.hashCode() : 0);
        result = 31 * result + score;
        result = 31 * result + commentCount;
        result = 31 * result + (linkTitle != null ? linkTitle.hashCode() : 0);
        result = 31 * result + (destination != null ? destination.hashCode() : 0);
        result = 31 * result + (bodyHtml != null ? bodyHtml.hashCode() : 0);
        result = 31 * result + (saved ? 1 : 0);
        return result;
    }

    public boolean isSentToCurrentUser() {
        // Case-sensitive match of the destination against the session user name; a null
        // destination gives false.
        return getDestination() != null && getDestination().equals(RedditSession.getInstance().getUserName());
    }

    public String getAuthor() {
        return author;
    }

    public String getDistinguished() {
        return distinguished;
    }

    public static final Parcelable.Creator<MessageModel> CREATOR
            = new Parcelable.Creator<MessageModel>() {
        public MessageModel createFromParcel(Parcel in) {
            return new MessageModel(in);
        }

        public MessageModel[] newArray(int size) {
            return new MessageModel[size];
        }
    };

    /**
     * Reads the superclass fields through super(in), then every field here in the exact order
     * writeToParcel writes them. Changing the order in one method but not the other misreads all
     * later fields.
     */
    protected MessageModel(Parcel in) {
        super(in);
        this.author = in.readString();
        this.body = in.readString();
        this.firstMessage = in.readString();
        this.parentId = in.readString();
        this.subject = in.readString();
        this.subreddit = in.readString();
        this.isComment = in.readByte() != 0;
        this.isRead = in.readByte() != 0;
        this.linkTitle = in.readString();
        this.destination = in.readString();
        this.bodyHtml = in.readString();
        this.context = in.readString();
        this.type = in.readString();
        this.score = in.readInt();
        this.commentCount = in.readInt();
        this.distinguished = in.readString();
        this.saved = in.readByte() != 0;
        this.avatarUrl = in.readString();
        this.moderator = in.readByte() != 0;
        this.replyCount = in.readInt();
        this.unreadCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.author);
        dest.writeString(this.body);
        dest.writeString(this.firstMessage);
        dest.writeString(this.parentId);
        dest.writeString(this.subject);
        dest.writeString(this.subreddit);
        dest.writeByte(this.isComment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeString(this.linkTitle);
        dest.writeString(this.destination);
        dest.writeString(this.bodyHtml);
        dest.writeString(this.context);
        dest.writeString(this.type);
        dest.writeInt(this.score);
        dest.writeInt(this.commentCount);
        dest.writeString(this.distinguished);
        dest.writeByte(this.saved ? (byte) 1 : (byte) 0);
        dest.writeString(this.avatarUrl);
        dest.writeByte(this.moderator ? (byte) 1 : (byte) 0);
        dest.writeInt(this.replyCount);
        dest.writeInt(this.unreadCount);
    }

    public String getBody() {
        return body;
    }

    public String getBodyHtml() {
        return bodyHtml;
    }

    public String getTitle() {
        // Messages marked as comments show the link title and all others show the subject; either
        // value may be null.
        return isComment ? linkTitle : subject;
    }

    public String getSummaryText() {
        return author;
    }

    public String getParentId() {
        return parentId;
    }

    public long getTimestamp() {
        // Delegates to the inherited getCreated; fromMessage fills created from the message's
        // creation time.
        return getCreated();
    }

    public String getTimeAgo() {
        return getCreatedText();
    }

    public boolean isReply() {
        // Null and empty parent ids are treated alike: either one means the message is not a
        // reply.
        return !TextUtils.isEmpty(parentId);
    }

    public boolean isSystemMessage() {
        // A null or empty author is treated as a system message.
        return TextUtils.isEmpty(author);
    }

    public boolean isDeletable() {
        // Deletable exactly when isSentToCurrentUser holds.
        return isSentToCurrentUser();
    }

    public boolean isModmail() {
        return moderator;
    }

    public void setModerator(boolean moderator) {
        this.moderator = moderator;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getThreadSize() {
        // Returns the count given to setReplyCount. fromMessage never sets it, so it is 0 unless
        // set or restored from a parcel.
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
