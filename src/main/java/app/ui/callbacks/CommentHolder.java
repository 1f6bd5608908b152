/*
 * Comment row holder that passes its view, action callbacks and submitter flag to
 * CommentViewHolder, and overrides bindAuthorClick with an empty body.
 */
package app.ui.callbacks;

import android.view.View;

import com.melvevo.reddit.ui.adapters.CommentViewHolder;

public class CommentHolder extends CommentViewHolder {

    public CommentHolder(View v, CommentActionListener callbacks, boolean isSubmitter) {
        super(v, callbacks, isSubmitter);
    }

    @Override
    protected void bindAuthorClick() {
    }
}
