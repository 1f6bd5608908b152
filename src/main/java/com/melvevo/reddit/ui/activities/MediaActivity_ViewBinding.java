/*
 * Binds the views shared by every MediaActivity subclass and releases them in unbind, which throws
 * if the binding was already cleared. Toolbar, bottom bar and swipe layout are required and throw
 * at bind time when their ids are missing or hold another view type.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.MediaSubmissionButtonsView;

public class MediaActivity_ViewBinding implements Unbinder {
    private MediaActivity target;

    public MediaActivity_ViewBinding(MediaActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", ViewGroup.class);
        // Optional lookups leave the field null when the layout lacks the id, which is why
        // updateSubmissionViews checks both for null.
        target.submissionView = Utils.findOptionalViewAsType(source, R.id.media_submission_buttons, "field 'submissionView'", MediaSubmissionButtonsView.class);
        target.title = Utils.findOptionalViewAsType(source, R.id.media_title, "field 'title'", TextView.class);
        target.swipeBackLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeBackLayout'", SwipeBackLayout.class);
    }

    @Override
    public void unbind() {
        MediaActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.bottomBar = null;
        target.submissionView = null;
        target.title = null;
        target.swipeBackLayout = null;
    }
}
