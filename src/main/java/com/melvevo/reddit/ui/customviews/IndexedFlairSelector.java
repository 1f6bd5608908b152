/*
 * Flair selection dialog that carries an index from the caller and passes it back with the chosen
 * flair and custom text, so the caller can match the result to that index.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;

import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.ui.customviews.dialogs.FlairSelectorView;

public class IndexedFlairSelector extends BaseFlairDialog {

    private FlairModel flair;
    IndexedFlairListener listener;
    private int index;

    public interface IndexedFlairListener {
        void onFlairSelected(int index, FlairModel flair, String customText);
    }

    public IndexedFlairSelector(Context context, int index, String subreddit, boolean canEdit, FlairModel flair, IndexedFlairListener listener) {
        super(context, subreddit, canEdit);
        this.index = index;
        this.flair = flair;
        this.listener = listener;
    }

    @Override
    protected FlairSelectorView createSelector(Context context) {
        // Passes 0 as the fourth argument, where UserFlairSelector passes 1, together with the
        // flair given to the constructor.
        return new FlairSelectorView(context, subreddit, canEdit, 0, this.flair);
    }

    @Override
    protected void onFlairSelected(FlairModel flair, String customText) {
        if (listener != null) {
            listener.onFlairSelected(index, flair, customText);
        }
    }
}
