/*
 * Sends the flair picker's result to a listener, together with the subreddit, and builds the
 * selector for the subreddit and edit flag held by BaseFlairDialog.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;

import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.ui.customviews.dialogs.FlairSelectorView;

public class SubredditFlairDialog extends BaseFlairDialog {

    FlairChangeListener listener;

    public interface FlairChangeListener {
        void onFlairChanged(final String subreddit, final FlairModel flair, final String flairText);
    }

    public SubredditFlairDialog(final Context context, final String subreddit, boolean canEdit, FlairChangeListener listener) {
        super(context
                , subreddit
                , canEdit
        );
        this.listener = listener;
    }

    @Override
    protected FlairSelectorView createSelector(final Context context) {
        // subreddit and canEdit were set by the base constructor, which runs before show() calls
        // this method.
        return new FlairSelectorView(
                context
                , subreddit
                , canEdit
                , 0
                , null
        );
    }

    @Override
    protected void onFlairSelected(final FlairModel flair, final String flairText) {
        // With no listener the selection is dropped without notice.
        if (listener != null) {
            listener.onFlairChanged(subreddit, flair, flairText);
        }
    }
}
