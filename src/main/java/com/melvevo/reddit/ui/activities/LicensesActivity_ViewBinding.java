/*
 * Binds LicensesActivity's toolbar and link text view from the layout root in the constructor and
 * clears them in unbind, which throws on a second call. Both lookups are required and throw when
 * the id is missing or names a view of another type.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.LinkTextView;

public class LicensesActivity_ViewBinding implements Unbinder {
    private LicensesActivity target;

    public LicensesActivity_ViewBinding(LicensesActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.linkTextView = Utils.findRequiredViewAsType(source, R.id.link_text_view, "field 'linkTextView'", LinkTextView.class);
    }

    @Override
    public void unbind() {
        LicensesActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.linkTextView = null;
    }
}
