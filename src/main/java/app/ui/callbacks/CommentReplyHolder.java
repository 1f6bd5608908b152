/*
 * Reply row holder built with both an action listener and a click listener; like CommentHolder, it
 * overrides bindAuthorClick with an empty body.
 */
package app.ui.callbacks;

import android.view.View;

import com.melvevo.reddit.ui.adapters.CommentViewHolder;

public class CommentReplyHolder extends CommentViewHolder {

    public CommentReplyHolder(View v, CommentActionListener callbacks, CommentClickListener clickListener) {
        super(v, callbacks, clickListener);
    }

    @Override
    protected void bindAuthorClick() {
    }
}
