// Stand-in for the site-API wrapper library (net.zenvora.jraw): a vote.
package net.zenvora.jraw.models;

public enum VoteDirection {
    UPVOTE(1), NO_VOTE(0), DOWNVOTE(-1);

    private final int value;

    VoteDirection(int value) { this.value = value; }

    public int getValue() { return value; }
}
