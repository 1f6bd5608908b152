/*
 * Flair selection dialog that reports the chosen flair and custom text together with the subreddit
 * it was opened for.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;

import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.ui.customviews.dialogs.FlairSelectorView;

public class UserFlairSelector extends BaseFlairDialog {

    private FlairModel flair;
    UserFlairListener listener;

    public interface UserFlairListener {
        void onFlairSelected(String subreddit, FlairModel flair, String customText);
    }

    public UserFlairSelector(Context context, String subreddit, boolean canEdit, FlairModel flair, UserFlairListener listener) {
        super(context, subreddit, canEdit);
        this.flair = flair;
        this.listener = listener;
    }

    @Override
    protected FlairSelectorView createSelector(Context context) {
        // Passes 1 as the fourth argument, where IndexedFlairSelector passes 0, together with the
        // flair given to the constructor.
        return new FlairSelectorView(context, subreddit, canEdit, 1, this.flair);
    }

    @Override
    protected void onFlairSelected(FlairModel flair, String customText) {
        if (listener != null) {
            listener.onFlairSelected(subreddit, flair, customText);
        }
    }
}
