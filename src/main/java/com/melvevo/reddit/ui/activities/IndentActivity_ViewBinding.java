/*
 * Wires an IndentActivity to its layout. The constructor looks up views in the given root by id,
 * stores them in the activity's fields and attaches the click handler, and unbind releases all of
 * it. A required lookup that finds no view, or a view of another type, throws, so a layout missing
 * any of these ids fails at bind time instead of later. A binding can be unbound once, after which
 * the activity's fields are null.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class IndentActivity_ViewBinding implements Unbinder {
    private IndentActivity target;

    /**
     * Kept only so unbind can detach the click listener from the same view it was attached to.
     */
    private View invertButton;

    public IndentActivity_ViewBinding(IndentActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.indent_reverse_order, "method 'invertColors'");
        this.invertButton = view;
        // The debouncing listener drops extra clicks that arrive before it re-enables itself, so a
        // fast double tap calls invertColors once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.invertColors();
            }
        });
        // Array order follows indent levels 1 to 10, so indentViews[0] is level 1. Every lookup is
        // required and throws when absent, so the null filter never drops anything here and the
        // array holds ten views.
        target.indentViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.indent_level_1, "field 'indentViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.indent_level_2, "field 'indentViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.indent_level_3, "field 'indentViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.indent_level_4, "field 'indentViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.indent_level_5, "field 'indentViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.indent_level_6, "field 'indentViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.indent_level_7, "field 'indentViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.indent_level_8, "field 'indentViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.indent_level_9, "field 'indentViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.indent_level_10, "field 'indentViews'", TextView.class));
    }

    @Override
    public void unbind() {
        IndentActivity target = this.target;
        // Nulling target right after this check is what makes a second unbind throw instead of
        // clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.indentViews = null;

        this.invertButton.setOnClickListener(null);
        this.invertButton = null;
    }
}
