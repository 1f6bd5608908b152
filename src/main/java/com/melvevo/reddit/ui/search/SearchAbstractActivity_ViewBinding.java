/*
 * Connects SearchAbstractActivity's five view fields to views found by id under source, and clears
 * them again in unbind. The constructor throws if any view is missing or of the wrong type. unbind
 * may run only once, because it nulls target and a second call fails with IllegalStateException.
 */
package com.melvevo.reddit.ui.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.DelayedProgress;

public class SearchAbstractActivity_ViewBinding implements Unbinder {
    private SearchAbstractActivity target;

    public SearchAbstractActivity_ViewBinding(SearchAbstractActivity target, View source) {
        this.target = target;

        // The description string names the field in the error thrown when the view is absent.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.searchEditText = Utils.findRequiredViewAsType(source, R.id.toolbar_search, "field 'searchEditText'", EditText.class);
        target.clearButton = Utils.findRequiredViewAsType(source, R.id.toolbar_search_clear_button, "field 'clearButton'", ImageButton.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.toolbar_progress, "field 'progressBar'", DelayedProgress.class);
    }

    @Override
    public void unbind() {
        SearchAbstractActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields lets the check above detect a repeated unbind.
        this.target = null;

        target.mRecyclerView = null;
        target.toolbar = null;
        target.searchEditText = null;
        target.clearButton = null;
        target.progressBar = null;
    }
}
