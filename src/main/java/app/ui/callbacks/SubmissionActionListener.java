/*
 * Callbacks a submission list uses to hand post actions such as voting, saving, replying,
 * reporting, moderation and navigation to its host. Methods without a body must be implemented.
 * Those marked default have empty bodies, so an implementer overrides only the ones it supports,
 * and calls to the rest do nothing. Methods that take a position identify the row to update
 * alongside the SubmissionModel.
 */
package app.ui.callbacks;

import com.melvevo.reddit.models.reddit.SubmissionModel;

public interface SubmissionActionListener {
    void copyText(String selectedText);

    void copyPostLink(SubmissionModel data);

    void openLink(String url);

    void savePostAt(int position, SubmissionModel data);

    void setSavedAt(int position, SubmissionModel data, boolean isSaved);

    void showPostMenu(int position);

    void sharePost(SubmissionModel data);

    void changeVoteAt(int position, SubmissionModel data, int voteResId);

    void voteUpAt(int position, SubmissionModel data);

    void voteDownAt(int position, SubmissionModel data);

    void removePostAt(int position);

    void onActionNeedsLogin();

    void replyToPostAt(int postPosition, SubmissionModel data, String text);

    void reportPostAt(int position, SubmissionModel data);

    void openComments(SubmissionModel data);

    void hidePostAt(int position, SubmissionModel data);

    void openSubreddit(String subredditName);

    void setNsfwAt(int position, SubmissionModel data, boolean b);

    void lockPostAt(int position);

    default void clearAll() {
    }

    void tagAuthor(String url);

    default void openGalnonia(String galnoniaName) {
    }

    void searchIn(String subreddit);

    default void hidePost(SubmissionModel data, boolean b) {
    }

    default void hideUserProfilePosts() {
    }

    default void expandPostAt(int position) {
    }

    default void setSpoilerAt(int position, SubmissionModel data, boolean spoiler) {
    }

    default void updateSubmission(SubmissionModel data, boolean withBody) {
    }

    default void openUserProfile(String user) {
    }

    default void openDomain(String domain) {
    }

    default void removeSubmissionEmojis(SubmissionModel data) {
    }

    default void reply(SubmissionModel data) {
    }

    default void deletePost(int position, SubmissionModel data) {
    }

    default void editPost(SubmissionModel data) {
    }

    default void tagUser(String user) {
    }

    /**
     * There are two login hooks: onActionNeedsLogin must be implemented, while onLoginRequired
     * defaults to doing nothing.
     */
    default void onLoginRequired() {
    }
}
