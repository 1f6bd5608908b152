/*
 * Connects a ThemeView's view fields to the children of its inflated layout and later disconnects
 * them. ButterKnife.bind(this) in ThemeView finds this class by the target's class name plus
 * "_ViewBinding". It runs the constructor to fill every field and returns the instance as an
 * Unbinder, whose unbind clears the fields.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class ThemeView_ViewBinding implements Unbinder {
    private ThemeView target;

    public ThemeView_ViewBinding(ThemeView target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view has another type, so a
        // layout missing any of these children fails at bind time.
        target.primary = Utils.findRequiredViewAsType(source, R.id.theme_item_primary, "field 'primary'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.theme_item_title, "field 'title'", TextView.class);
        target.body = Utils.findRequiredViewAsType(source, R.id.theme_item_body, "field 'body'", TextView.class);
        target.link = Utils.findRequiredViewAsType(source, R.id.theme_item_link, "field 'link'", TextView.class);
        target.hightlight = Utils.findRequiredViewAsType(source, R.id.theme_item_highlight, "field 'hightlight'", TextView.class);
        target.accent = Utils.findRequiredView(source, R.id.theme_item_accent, "field 'accent'");
        target.content = Utils.findRequiredViewAsType(source, R.id.theme_item_container, "field 'content'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ThemeView target = this.target;
        // Clearing target marks the binding as spent, so a second unbind throws instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.primary = null;
        target.title = null;
        target.body = null;
        target.link = null;
        target.hightlight = null;
        target.accent = null;
        target.content = null;
    }
}
