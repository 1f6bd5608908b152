/*
 * Resolves MainActivity's toolbar spinner, which is required, and its clickable view, which may be
 * absent, once the parent bindings are done. unbind clears both fields before calling the parent.
 */
package com.melvevo.reddit.ui.submissions.subreddit;

import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class MainActivity_ViewBinding extends SubredditBaseActivity_ViewBinding {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        super(mainActivity, view);
        this.target = mainActivity;
        mainActivity.spinner = Utils.findRequiredViewAsType(view, R.id.toolbar_spinner, "field 'spinner'", AppCompatSpinner.class);
        // A plain lookup, so clickableView stays null when the layout lacks it, which is why
        // MainActivity checks it before use.
        mainActivity.clickableView = view.findViewById(R.id.toolbar_clickable_view);
    }

    @Override
    public void unbind() {
        MainActivity mainActivity = this.target;
        // A second unbind throws because the target was set to null by the first.
        if (mainActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        mainActivity.spinner = null;
        mainActivity.clickableView = null;
        super.unbind();
    }
}
