/*
 * Assigns EmptyStateView's three bound fields from the source view by id and clears them on
 * unbind. Each lookup is required: a missing view or one of the wrong type throws, so the layout
 * must contain all three ids.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class EmptyStateView_ViewBinding implements Unbinder {
    private EmptyStateView target;

    public EmptyStateView_ViewBinding(EmptyStateView target, View source) {
        // The target is kept so unbind can clear its fields and can tell whether it already ran.
        this.target = target;

        target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.empty_state_icon, "field 'emptyImageView'", ImageView.class);
        target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_state_text, "field 'emptyTextView'", TextView.class);
        target.emptyButton = Utils.findRequiredViewAsType(source, R.id.empty_state_button, "field 'emptyButton'", Button.class);
    }

    @Override
    public void unbind() {
        EmptyStateView target = this.target;
        // A null target means unbind already ran, so a repeat call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyImageView = null;
        target.emptyTextView = null;
        target.emptyButton = null;
    }
}
