/*
 * Keeps a copy of a logged-in Reddit account's details taken from a JRAW LoggedInAccount, so it
 * can be passed between Android components as a Parcelable. The public constructor copies values
 * from the account, storing dates as epoch milliseconds. writeToParcel and the private Parcel
 * constructor form one serialization format and must write and read the same fields in the same
 * order. CREATOR is how Android rebuilds instances from a Parcel.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.os.Parcelable;

import net.zenvora.jraw.models.LoggedInAccount;

public class AccountModel extends ThingModel {

    // Date
    long created;

    // Date (UTC)
    long createdUtc;

    // Comment karma
    int commentKarma;

    // Has mail
    boolean hasMail;

    // Has mod mail
    boolean hasModMail;

    // Has verified E-mail
    boolean hasVerifiedEmail;

    // Id
    String id;

    // Inbox count
    int inboxCount;

    // Has inbox flag
    boolean hasInboxFlag;

    // Has gold
    boolean hasGold;

    // Is moderator
    boolean isMod;

    // Link karma
    int linkKarma;

    // Extra string
    String extraString;

    // Full name
    String fullName;

    // Over_18
    boolean over18;

    public AccountModel() {
        // empty
    }

    /**
     * Each field is copied once, so later changes to loggedInAccount do not reach this object.
     */
    public AccountModel(LoggedInAccount loggedInAccount) {
        // getTime() turns each Date into milliseconds since the epoch, so the value fits in a long
        // and can go into a Parcel with writeLong.
        this.created = loggedInAccount.getCreated().getTime();
        this.createdUtc = loggedInAccount.getCreatedUtc().getTime();
        this.commentKarma = loggedInAccount.getCommentKarma();
        this.hasMail = loggedInAccount.hasMail();
        this.hasModMail = loggedInAccount.hasModMail();
        this.hasVerifiedEmail = loggedInAccount.hasVerifiedEmail();
        this.id = loggedInAccount.getId();
        this.inboxCount = loggedInAccount.getInboxCount();
        this.hasGold = loggedInAccount.hasGold();
        this.isMod = loggedInAccount.isMod();
        this.linkKarma = loggedInAccount.getLinkKarma();
        this.fullName = loggedInAccount.getFullName();
        this.over18 = loggedInAccount.isOver18();
    }

    public int getInboxCount() {
        return inboxCount;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: the private constructor reads fields in exactly
        // this sequence, so adding or moving a field means changing both places together.
        dest.writeLong(this.created);
        dest.writeLong(this.createdUtc);
        dest.writeInt(this.commentKarma);
        // Parcel booleans are encoded as one byte, 1 for true and 0 for false; the reader treats
        // any nonzero byte as true.
        dest.writeByte(this.hasMail ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasModMail ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasVerifiedEmail ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeInt(this.inboxCount);
        dest.writeByte(this.hasInboxFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasGold ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMod ? (byte) 1 : (byte) 0);
        dest.writeInt(this.linkKarma);
        dest.writeString(this.extraString);
        dest.writeString(this.fullName);
        dest.writeByte(this.over18 ? (byte) 1 : (byte) 0);
    }

    /**
     * Android finds this through the public static field named CREATOR, so that field name and its
     * modifiers cannot change.
     */
    public static final Parcelable.Creator<AccountModel> CREATOR = new Parcelable.Creator<AccountModel>() {

        public AccountModel createFromParcel(Parcel source) {
            return new AccountModel(source);
        }

        public AccountModel[] newArray(int size) {
            return new AccountModel[size];
        }
    };

    /**
     * Reads must match writeToParcel one for one. For example, reading inboxCount before id would
     * shift every later field and give wrong values.
     */
    private AccountModel(Parcel in) {
        this.created = in.readLong();
        this.createdUtc = in.readLong();
        this.commentKarma = in.readInt();
        this.hasMail = in.readByte() != 0;
        this.hasModMail = in.readByte() != 0;
        this.hasVerifiedEmail = in.readByte() != 0;
        this.id = in.readString();
        this.inboxCount = in.readInt();
        this.hasInboxFlag = in.readByte() != 0;
        this.hasGold = in.readByte() != 0;
        this.isMod = in.readByte() != 0;
        this.linkKarma = in.readInt();
        this.extraString = in.readString();
        this.fullName = in.readString();
        this.over18 = in.readByte() != 0;
    }
}
