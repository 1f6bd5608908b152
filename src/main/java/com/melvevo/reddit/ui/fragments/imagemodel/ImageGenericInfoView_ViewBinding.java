/*
 * Assigns ImageGenericInfoView's title and description fields from the inflated layout by id,
 * failing if either is missing or has the wrong type. unbind clears them, and calling it twice
 * throws because the first call nulls the stored target.
 */
package com.melvevo.reddit.ui.fragments.imagemodel;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.LinkTextView;

public class ImageGenericInfoView_ViewBinding implements Unbinder {
    private ImageGenericInfoView target;

    public ImageGenericInfoView_ViewBinding(ImageGenericInfoView target, View source) {
        this.target = target;

        target.titleTv = Utils.findRequiredViewAsType(source, R.id.image_title, "field 'titleTv'", TextView.class);
        target.descTv = Utils.findRequiredViewAsType(source, R.id.image_description, "field 'descTv'", LinkTextView.class);
    }

    @Override
    public void unbind() {
        ImageGenericInfoView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.descTv = null;
    }
}
