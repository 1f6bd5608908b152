/*
 * Fills CrosspostSubmissionView's container field from the source view by id and clears it again
 * on unbind. The lookup throws if no view with that id and type exists. unbind works once; a
 * second call throws IllegalStateException.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class CrosspostSubmissionView_ViewBinding implements Unbinder {
    private CrosspostSubmissionView target;

    public CrosspostSubmissionView_ViewBinding(CrosspostSubmissionView target, View source) {
        this.target = target;

        target.view = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'view'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        CrosspostSubmissionView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.view = null;
    }
}
