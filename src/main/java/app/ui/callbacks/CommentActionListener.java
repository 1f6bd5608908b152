/*
 * Declares the callbacks a comment list uses to hand user actions back to its host: replying,
 * saving, voting, moderating, sharing, copying, hiding, menus, login prompts and search. Most
 * methods pass the comment's list position along with its CommentModel, so the implementer can act
 * on the model and update that row. Only isExpanded and getChildCount return a value, and both are
 * looked up by position; every other method is a void command.
 */
package app.ui.callbacks;

import android.view.View;

import com.melvevo.reddit.models.reddit.CommentModel;

public interface CommentActionListener {

    void replyToComment(int position, CommentModel comment, String reply);

    void saveComment(int position, CommentModel comment);

    void unsaveComment(int position, CommentModel comment);

    boolean isExpanded(int position);

    void lockComment(int commentPosition);

    void onSearchQueryChanged(String query, boolean reset);

    void showCommentMenu(View v, int commentPosition);

    void removeComment(int position, CommentModel comment);

    void shareComment(int position, CommentModel comment);

    void voteComment(int commentPosition, CommentModel data);

    void reportComment(int commentPosition, CommentModel data);

    void onActionNeedsLogin();

    void tagAuthor(String url);

    void copyComment(int commentPosition, CommentModel comment);

    void hideComment(int commentPosition, CommentModel data);

    void changeCommentVote(int commentPosition, CommentModel comment, int voteResId);

    void distinguishComment(int commentPosition, CommentModel comment);

    void upvoteComment(int commentPosition, CommentModel comment);

    void editComment(int position, CommentModel data);

    int getChildCount(int position);

    void showParentComment(int position, CommentModel comment);

    void highlightUserComments(int position, CommentModel comment);

}
