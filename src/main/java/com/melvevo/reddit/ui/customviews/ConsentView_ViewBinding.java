/*
 * ButterKnife binding for ConsentView. It looks up the link text view and both buttons by id,
 * checks their types and stores them in the view's fields. unbind clears them once and throws
 * IllegalStateException on a second call.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class ConsentView_ViewBinding implements Unbinder {
    private ConsentView target;

    public ConsentView_ViewBinding(ConsentView target, View source) {
        this.target = target;

        // All three ids must exist in the source view with matching types, or the lookup throws.
        target.linkTextView = Utils.findRequiredViewAsType(source, R.id.link_text_view, "field 'linkTextView'", LinkTextView.class);
        target.agreeButton = Utils.findRequiredViewAsType(source, R.id.agree_button, "field 'agreeButton'", TextView.class);
        target.disagreeButton = Utils.findRequiredViewAsType(source, R.id.disagree_button, "field 'disagreeButton'", TextView.class);
    }

    @Override
    public void unbind() {
        ConsentView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.linkTextView = null;
        target.agreeButton = null;
        target.disagreeButton = null;
    }
}
