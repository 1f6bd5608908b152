/*
 * Holds a poll's options, end time, vote counts, the user's vote and a selected option, filled
 * through setters and carried through parcels. The time checks compare endTime with
 * System.currentTimeMillis, so endTime must be in epoch milliseconds. A fresh object with endTime
 * 0 already counts as ended. getWinnerId picks a single top option and reports a tie as -1.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PollData implements Parcelable {
    private List<PollOption> options;
    private long endTime;
    private int votes;
    private int voters;
    private boolean closed;
    private int optionVotes;
    private int userVote;

    private int selectedOption;

    public PollData() {

    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public void setVoters(int voters) {
        this.voters = voters;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean shouldShowResults() {
        // True when any votes exist or the end time has passed. For example, 0 votes with a future
        // endTime gives false.
        return votes > 0 || endTime < System.currentTimeMillis();
    }

    public int getWinnerId() {
        // The first pass keeps the first option with the highest count, because only a strictly
        // greater count replaces it. The second pass counts how many options share that count.
        // Counts 2, 7, 1 return the id of the option with 7. Counts 5, 3, 5 tie and return -1. An
        // empty list leaves i at -1, so -1 is returned.
        int winnerId = -1;
        int num = -1;
        int i = -1;
        for (PollOption option : options) {
            if (option.getVoteCount() > num) {
                i = option.getId();
                num = option.getVoteCount();
            }
        }
        int sum = 0;
        for (PollOption option : options) {
            if (option.getVoteCount() == num) {
                sum++;
            }
        }
        if (sum <= 1) {
            return i;
        }
        return winnerId;
    }

    public List<PollOption> getOptions() {
        return options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getOptionVotes() {
        return optionVotes;
    }

    public int getVotes() {
        return votes;
    }

    public boolean hasEnded() {
        return endTime < System.currentTimeMillis();
    }

    public int getVotedOptionId() {
        // Returns the value from setUserVote, which is separate from selectedOption.
        return userVote;
    }

    public int getSelectedOptionId() {
        return selectedOption;
    }

    public long getEndTime() {
        return endTime;
    }

    public static final Parcelable.Creator<PollData> CREATOR
            = new Parcelable.Creator<PollData>() {
        public PollData createFromParcel(Parcel in) {
            return new PollData(in);
        }

        public PollData[] newArray(int size) {
            return new PollData[size];
        }
    };

    /**
     * Reads fields in writeToParcel's order, with userVote before optionVotes.
     */
    protected PollData(Parcel in) {
        options = in.createTypedArrayList(PollOption.CREATOR);
        endTime = in.readLong();
        votes = in.readInt();
        voters = in.readInt();
        closed = in.readByte() != 0;
        userVote = in.readInt();
        optionVotes = in.readInt();
        selectedOption = in.readInt();
    }

    public void setOptions(List<PollOption> options) {
        this.options = options;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setUserVote(int userVote) {
        this.userVote = userVote;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(options);
        dest.writeLong(endTime);
        dest.writeInt(votes);
        dest.writeInt(voters);
        dest.writeByte(closed ? (byte) 1 : (byte) 0);
        dest.writeInt(userVote);
        dest.writeInt(optionVotes);
        dest.writeInt(selectedOption);
    }

    public void setSelectedOption(int selectedOption) {
        this.selectedOption = selectedOption;
    }

    public void setOptionVotes(int optionVotes) {
        this.optionVotes = optionVotes;
    }
}
