/*
 * Binds UploadViewHolder's icon and clearBtn fields to views found by id, and clears them on
 * unbind.
 */
package com.melvevo.reddit.ui.submit.v2.gallery;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class UploadViewHolder_ViewBinding implements Unbinder {
    private UploadViewHolder target;

    public UploadViewHolder_ViewBinding(UploadViewHolder target, View source) {
        this.target = target;

        // Optional lookup: a layout without this id leaves the field null instead of failing.
        target.icon = Utils.findOptionalViewAsType(source, R.id.item_upload_icon, "field 'icon'", ImageView.class);
        target.clearBtn = Utils.findOptionalViewAsType(source, R.id.item_upload_clear, "field 'clearBtn'", ImageView.class);
    }

    @Override
    public void unbind() {
        UploadViewHolder target = this.target;
        // Each binding can be cleared only once; a second unbind call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is dropped first, so this binding no longer holds the view holder after
            // unbinding.
            this.target = null;
            target.icon = null;
            target.clearBtn = null;
        }
    }
}
