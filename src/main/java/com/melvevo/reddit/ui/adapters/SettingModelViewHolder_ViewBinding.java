/*
 * Connects the four view fields of SettingModelViewHolder to their views by id, and unbind sets
 * them back to null. Each lookup is optional: a missing id leaves the field null, while a view of
 * the wrong class makes ButterKnife throw an IllegalStateException that names the field.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.BabushkaText;

public class SettingModelViewHolder_ViewBinding implements Unbinder {
    private SettingModelViewHolder target;

    public SettingModelViewHolder_ViewBinding(SettingModelViewHolder target, View source) {
        this.target = target;

        target.searchTextView = Utils.findOptionalViewAsType(source, R.id.item_search_text, "field 'searchTextView'", BabushkaText.class);
        target.summaryTv = Utils.findOptionalViewAsType(source, R.id.item_search_summary, "field 'summaryTv'", TextView.class);
        target.sectionTv = Utils.findOptionalViewAsType(source, R.id.item_search_section, "field 'sectionTv'", TextView.class);
        target.icon = Utils.findOptionalViewAsType(source, R.id.item_search_icon, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        SettingModelViewHolder target = this.target;
        // A second unbind throws here; the local copy lets the fields be cleared after this.target
        // is dropped.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchTextView = null;
        target.summaryTv = null;
        target.sectionTv = null;
        target.icon = null;
    }
}
