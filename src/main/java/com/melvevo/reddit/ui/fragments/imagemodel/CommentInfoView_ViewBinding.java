/*
 * Connects CommentInfoView's three view fields to their children in the inflated layout, and later
 * clears them. The constructor assigns each field by id and fails when a required view is missing
 * or has another type. unbind drops the target and nulls the fields, so a second call throws
 * because the target is already gone.
 */
package com.melvevo.reddit.ui.fragments.imagemodel;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.LinkTextView;

public class CommentInfoView_ViewBinding implements Unbinder {
    private CommentInfoView target;

    public CommentInfoView_ViewBinding(CommentInfoView target, View source) {
        this.target = target;

        target.authorTv = Utils.findRequiredViewAsType(source, R.id.item_comment_author, "field 'authorTv'", TextView.class);
        target.descTv = Utils.findRequiredViewAsType(source, R.id.image_description, "field 'descTv'", LinkTextView.class);
        target.goTo = Utils.findRequiredViewAsType(source, R.id.go_to_comment, "field 'goTo'", ImageButton.class);
    }

    @Override
    public void unbind() {
        CommentInfoView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.authorTv = null;
        target.descTv = null;
        target.goTo = null;
    }
}
