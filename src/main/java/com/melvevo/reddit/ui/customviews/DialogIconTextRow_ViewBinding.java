/*
 * The constructor looks up a required ImageView with id dialog_icon in the source view, then
 * throws without storing it. unbind throws IllegalStateException on every call.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class DialogIconTextRow_ViewBinding implements Unbinder {
    public DialogIconTextRow_ViewBinding(DialogIconTextRow target, View source) {
        ImageView iconView = Utils.findRequiredViewAsType(source, R.id.dialog_icon, "field 'iconView'", ImageView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
