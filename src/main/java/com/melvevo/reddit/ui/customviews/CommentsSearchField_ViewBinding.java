/*
 * ButterKnife binding for CommentsSearchField. It finds the search field and the count view by id,
 * checks their types and stores them in the view's fields; unbind nulls them.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.melvevo.reddit.R;

public class CommentsSearchField_ViewBinding implements Unbinder {
    private CommentsSearchField target;

    public CommentsSearchField_ViewBinding(CommentsSearchField target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is of another type.
        target.searchCommentsField = Utils.findRequiredViewAsType(source, R.id.search_comments_field, "field 'searchCommentsField'", TextInputEditText.class);
        target.countView = Utils.findRequiredViewAsType(source, R.id.search_comments_count, "field 'countView'", TextView.class);
    }

    @Override
    public void unbind() {
        CommentsSearchField target = this.target;
        // A second unbind throws, since the first one clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchCommentsField = null;
        target.countView = null;
    }
}
