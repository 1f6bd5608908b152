/*
 * Looks up every view RichFlairEditorView needs in its inflated flair editor layout, assigns them
 * to its fields, and nulls them all on unbind. RichFlairEditorView.init reaches this through
 * ButterKnife.bind right after inflating, and everything it does next, from the emoji button
 * listener to the text watcher and the background emoji load, reads these fields.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.RichFlairView;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;

public class RichFlairEditorView_ViewBinding implements Unbinder {
  private RichFlairEditorView target;

  public RichFlairEditorView_ViewBinding(RichFlairEditorView target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when its id is absent or the view has another type, so
    // a layout missing any of these seven views fails at construction.
    target.richFlairView = Utils.findRequiredViewAsType(source, R.id.rich_flair_view, "field 'richFlairView'", RichFlairView.class);
    target.flairEditTexT = Utils.findRequiredViewAsType(source, R.id.flair_edit_text, "field 'flairEditTexT'", EditText.class);
    target.emojiButton = Utils.findRequiredViewAsType(source, R.id.emoji_button, "field 'emojiButton'", ImageButton.class);
    target.emojiContainer = Utils.findRequiredViewAsType(source, R.id.emoji_container, "field 'emojiContainer'", ViewGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.theme_recyclerview, "field 'recyclerView'", EmptyRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel_indeterminate, "field 'progressWheel'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    RichFlairEditorView target = this.target;
    // Clearing target means a second unbind throws here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.richFlairView = null;
    target.flairEditTexT = null;
    target.emojiButton = null;
    target.emojiContainer = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.progressWheel = null;
  }
}
