/*
 * Fills SubmitGenericActivity's toolbar and sendFab fields from the given source view when
 * constructed, failing if either required view is missing or has the wrong type, and nulls them
 * again in unbind.
 */
package com.melvevo.reddit.ui.submit.v2;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvevo.reddit.R;

public class SubmitGenericActivity_ViewBinding implements Unbinder {
    private SubmitGenericActivity target;

    public SubmitGenericActivity_ViewBinding(SubmitGenericActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.sendFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'sendFab'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        SubmitGenericActivity target = this.target;
        // Because target is cleared right after this check, a second unbind call throws instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

      target.toolbar = null;
        target.sendFab = null;
    }
}
