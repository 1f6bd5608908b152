/*
 * ButterKnife binding that wires DraftViewHolder's view fields to the row's views by id. Every
 * lookup is optional, so a missing id leaves its field null instead of failing. unbind nulls all
 * of them and can succeed only once, throwing on a second call.
 */
package com.melvevo.reddit.ui.drafts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.SubredditCustomView;

public class DraftViewHolder_ViewBinding implements Unbinder {
    private DraftViewHolder target;

    public DraftViewHolder_ViewBinding(DraftViewHolder target, View source) {
        // Kept so that unbind can reach and clear the same holder's fields.
        this.target = target;

        target.titleTv = Utils.findOptionalViewAsType(source, R.id.item_draft_title, "field 'titleTv'", TextView.class);
        target.infoTv = Utils.findOptionalViewAsType(source, R.id.item_draft_info, "field 'infoTv'", TextView.class);
        target.icon = Utils.findOptionalViewAsType(source, R.id.item_draft_icon, "field 'icon'", ImageView.class);
        target.timeTv = Utils.findOptionalViewAsType(source, R.id.item_draft_time, "field 'timeTv'", TextView.class);
        target.subredditCustomView = Utils.findOptionalViewAsType(source, R.id.item_draft_subreddit, "field 'subredditCustomView'", SubredditCustomView.class);
        target.menuBtn = Utils.findOptionalViewAsType(source, R.id.item_draft_overflow, "field 'menuBtn'", ImageView.class);
    }

    @Override
    public void unbind() {
        DraftViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, which is how a repeated unbind is detected by
        // the null check above.
        this.target = null;

        target.titleTv = null;
        target.infoTv = null;
        target.icon = null;
        target.timeTv = null;
        target.subredditCustomView = null;
        target.menuBtn = null;
    }
}
