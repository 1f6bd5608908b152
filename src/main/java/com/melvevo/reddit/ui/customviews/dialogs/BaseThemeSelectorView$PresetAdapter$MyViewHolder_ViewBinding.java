/*
 * Looks up a TextView with id theme_item_title in the source view for the preset holder, throwing
 * an exception if that id is absent or the view found is of another type.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class BaseThemeSelectorView$PresetAdapter$MyViewHolder_ViewBinding implements Unbinder {


    public BaseThemeSelectorView$PresetAdapter$MyViewHolder_ViewBinding(
            BaseThemeSelectorView$PresetAdapter$MyViewHolder target, View source) {
        TextView title;

        title = Utils.findRequiredViewAsType(source, R.id.theme_item_title, "field 'title'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");

    }
}
