/*
 * Binds the reports view on top of the comment holder's bindings. The parent constructor binds the
 * shared fields first; unbind clears the reports field and then the parent's, throwing
 * IllegalStateException if called a second time.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;

import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.ReportsView;

public class ModerationCommentViewHolder_ViewBinding extends CommentViewHolder_ViewBinding {
    private ModerationCommentViewHolder target6;

    public ModerationCommentViewHolder_ViewBinding(ModerationCommentViewHolder target6, View source) {
        super(target6, source);
        this.target6 = target6;
        target6.reportsView = Utils.findOptionalViewAsType(source, R.id.row_contribution_reports, "field 'reportsView'", ReportsView.class);
    }

    @Override
    public void unbind() {
        ModerationCommentViewHolder target6 = this.target6;
        if (target6 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before the field so a repeated unbind is caught by the null check.
        this.target6 = null;

        target6.reportsView = null;
        super.unbind();
    }
}
