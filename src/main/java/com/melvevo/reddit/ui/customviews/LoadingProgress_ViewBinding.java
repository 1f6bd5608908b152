/*
 * Binds LoadingProgress's three fields to views found by id in the inflated layout, and unbind()
 * nulls them again.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class LoadingProgress_ViewBinding implements Unbinder {
    private LoadingProgress target;

    public LoadingProgress_ViewBinding(LoadingProgress target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type, and
        // the quoted field name is used in that error.
        target.sizeTextView = Utils.findRequiredViewAsType(source, R.id.size_textview, "field 'sizeTextView'", TextView.class);
        target.percentageTextView = Utils.findRequiredViewAsType(source, R.id.percentage_textview, "field 'percentageTextView'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.content_progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
    }

    @Override
    public void unbind() {
        LoadingProgress target = this.target;
        // A second unbind() call throws, because target is nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sizeTextView = null;
        target.percentageTextView = null;
        target.progressBar = null;
    }
}
