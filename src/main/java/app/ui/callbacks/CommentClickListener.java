/*
 * Single callback that receives the CommentModel of a clicked comment.
 */
package app.ui.callbacks;

import com.melvevo.reddit.models.reddit.CommentModel;

public interface CommentClickListener {
    void onCommentClicked(CommentModel comment);
}
