/*
 * Static helpers that each take a SubmissionActionListener, plus the post's position, model or a
 * string where needed. Every method body is empty, so a call returns at once without calling the
 * listener, reading its arguments or changing the model. The class is final and declares only
 * static members.
 */
package app.ui.callbacks;

import com.melvevo.reddit.models.reddit.SubmissionModel;

public final class SubmissionActions {
    /**
     * Arguments are never dereferenced, so a null listener, model or string passed to any of these
     * methods cannot throw.
     */
    public static void sharePostUrl(SubmissionActionListener callbacks, String sharedUrl) {

    }

    public static void copyPostUrl(SubmissionActionListener callbacks, String url) {
    }

    public static void openPostInBrowser(SubmissionActionListener callbacks, String value) {
    }

    public static void refreshPosts(SubmissionActionListener callbacks) {
    }

    public static void filterBySubreddit(SubmissionActionListener callbacks, String subredditName) {
    }

    public static void searchPosts(SubmissionActionListener callbacks, String query) {
    }

    public static void upvotePost(SubmissionActionListener callbacks, int position, SubmissionModel data) {

    }

    public static void removePost(SubmissionActionListener callbacks, int position) {
    }

    public static void clearPosts(SubmissionActionListener callbacks) {
    }

    public static void savePost(SubmissionActionListener callbacks, int position, SubmissionModel model, boolean save) {

    }

    public static void showPostDetails(SubmissionActionListener callbacks, int position) {

    }

    public static void markPostNsfw(SubmissionActionListener callbacks, int position, SubmissionModel model, boolean b) {

    }

    public static void changePostVote(SubmissionActionListener callbacks, int position, SubmissionModel model, int voteRes) {

    }

    public static void downvotePost(SubmissionActionListener callbacks, int position, SubmissionModel model) {

    }

    public static void replyToPost(SubmissionActionListener callbacks, int position, SubmissionModel model, String reply) {

    }

    public static void hidePost(SubmissionActionListener callbacks, SubmissionModel model, boolean b) {

    }

    public static void reportPost(SubmissionActionListener callbacks, int position, SubmissionModel model) {

    }

    public static void lockPost(SubmissionActionListener callbacks, SubmissionModel model) {

    }

    public static void unlockPost(SubmissionActionListener callbacks, SubmissionModel model) {

    }

    public static void stickyPost(SubmissionActionListener callbacks, int position, SubmissionModel model) {

    }

    public static void distinguishPost(SubmissionActionListener callbacks, int position, SubmissionModel model) {

    }

    public static void loadSubredditPosts(SubmissionActionListener callbacks, String subreddit) {

    }

    public static void dismissPost(SubmissionActionListener callbacks, int position) {
    }
}
