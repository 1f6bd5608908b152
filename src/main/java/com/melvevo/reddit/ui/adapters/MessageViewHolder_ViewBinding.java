/*
 * Fills MessageViewHolder's view fields from the row view and clears them again on unbind. Every
 * lookup is optional, so an id missing from the layout leaves its field null, which is why the
 * holder null-checks each view. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.BabushkaText;
import com.melvevo.reddit.ui.customviews.TableTextView;

public class MessageViewHolder_ViewBinding implements Unbinder {
    private MessageViewHolder target;

    public MessageViewHolder_ViewBinding(MessageViewHolder target, View source) {
        this.target = target;

        target.containerViewGroup = Utils.findOptionalViewAsType(source, R.id.item_message_container, "field 'containerViewGroup'", ViewGroup.class);
        target.linkTitleTv = Utils.findOptionalViewAsType(source, R.id.item_message_link_title, "field 'linkTitleTv'", TextView.class);
        target.bodyTv = Utils.findOptionalViewAsType(source, R.id.item_message_body, "field 'bodyTv'", TableTextView.class);
        target.subjectTv = Utils.findOptionalViewAsType(source, R.id.item_message_subject, "field 'subjectTv'", TextView.class);
        target.infoTv = Utils.findOptionalViewAsType(source, R.id.item_message_info, "field 'infoTv'", BabushkaText.class);
        target.overFlowButton = Utils.findOptionalViewAsType(source, R.id.item_message_overflow, "field 'overFlowButton'", ImageButton.class);
        target.markReadButton = Utils.findOptionalViewAsType(source, R.id.item_message_mark_read, "field 'markReadButton'", ImageButton.class);
        target.threadSizeTv = Utils.findOptionalViewAsType(source, R.id.item_message_thread_size, "field 'threadSizeTv'", TextView.class);
    }

    @Override
    public void unbind() {
        MessageViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The target is cleared before the fields, so any later unbind hits the null check and
        // throws.
        this.target = null;

        target.containerViewGroup = null;
        target.linkTitleTv = null;
        target.bodyTv = null;
        target.subjectTv = null;
        target.infoTv = null;
        target.overFlowButton = null;
        target.markReadButton = null;
        target.threadSizeTv = null;
    }
}
