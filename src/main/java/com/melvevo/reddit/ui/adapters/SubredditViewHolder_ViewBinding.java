/*
 * Connects the seven view fields of SubredditViewHolder to the row's views by id, and unbind sets
 * them back to null. subredditView is the only required view: if the layout lacks it or has
 * another class under its id, construction throws an IllegalStateException naming the field. Any
 * layout used with this holder therefore has to contain it. The other six lookups are optional and
 * leave their field null when the id is absent.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.CasualImageButton;
import com.melvevo.reddit.ui.customviews.LinkTextView;
import com.melvevo.reddit.ui.customviews.SubredditCustomView;
import com.melvevo.reddit.ui.customviews.SubscribeImageButton;

public class SubredditViewHolder_ViewBinding implements Unbinder {
    private SubredditViewHolder target;

    public SubredditViewHolder_ViewBinding(SubredditViewHolder target, View source) {
        this.target = target;

        // A required lookup: a missing or mistyped view throws here instead of giving null, so
        // after construction this field is non-null until unbind.
        target.subredditView = Utils.findRequiredViewAsType(source, R.id.item_subreddit_view, "field 'subredditView'", SubredditCustomView.class);
        target.descriptionTv = Utils.findOptionalViewAsType(source, R.id.item_subreddit_description, "field 'descriptionTv'", LinkTextView.class);
        target.sidebarButton = Utils.findOptionalViewAsType(source, R.id.item_subreddit_button_sidebar, "field 'sidebarButton'", ImageButton.class);
        target.deleteButton = Utils.findOptionalViewAsType(source, R.id.item_subreddit_button_delete, "field 'deleteButton'", ImageButton.class);
        target.subscribeButton = Utils.findOptionalViewAsType(source, R.id.item_subreddit_button_subscribe, "field 'subscribeButton'", SubscribeImageButton.class);
        target.casualButton = Utils.findOptionalViewAsType(source, R.id.item_subreddit_button_casual, "field 'casualButton'", CasualImageButton.class);
        target.overflowButton = Utils.findOptionalViewAsType(source, R.id.item_subreddit_button_overflow, "field 'overflowButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        SubredditViewHolder target = this.target;
        // Throws on a second call; target is cleared before the fields, so the binding keeps no
        // reference to the holder afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.subredditView = null;
        target.descriptionTv = null;
        target.sidebarButton = null;
        target.deleteButton = null;
        target.subscribeButton = null;
        target.casualButton = null;
        target.overflowButton = null;
    }
}
