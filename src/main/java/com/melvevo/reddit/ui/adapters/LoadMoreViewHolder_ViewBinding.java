/*
 * Generated binding for the load-more row holder. The constructor fills each view field with an
 * optional lookup that leaves it null when the layout lacks that id. unbind clears the same fields
 * once and rejects a second call.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.IndentView;

public class LoadMoreViewHolder_ViewBinding implements Unbinder {
  private LoadMoreViewHolder target;

  public LoadMoreViewHolder_ViewBinding(LoadMoreViewHolder target, View source) {
    this.target = target;

    target.loadMoreTextView = Utils.findOptionalViewAsType(source, R.id.item_comment_loadmore_text, "field 'loadMoreTextView'", TextView.class);
    target.loadFullThreadTextView = Utils.findOptionalViewAsType(source, R.id.item_comment_loadmore_full_thread, "field 'loadFullThreadTextView'", TextView.class);
    target.loadFullContextTextView = Utils.findOptionalViewAsType(source, R.id.item_comment_loadmore_full_context, "field 'loadFullContextTextView'", TextView.class);
    target.mProgressWheel = Utils.findOptionalViewAsType(source, R.id.progress_wheel, "field 'mProgressWheel'", ProgressWheel.class);
    target.quoteTextView = Utils.findOptionalViewAsType(source, R.id.comments_empty_quote, "field 'quoteTextView'", TextView.class);
    // Untyped lookup, because the field is a plain View; a missing id gives null.
    target.topLine = source.findViewById(R.id.top_line);
    target.indentView = Utils.findOptionalViewAsType(source, R.id.indent_view, "field 'indentView'", IndentView.class);
  }

  /**
   * Clears every field set in the constructor; a field added there must be cleared here too.
   */
  @Override
  public void unbind() {
    LoadMoreViewHolder target = this.target;
    // A repeated unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadMoreTextView = null;
    target.loadFullThreadTextView = null;
    target.loadFullContextTextView = null;
    target.mProgressWheel = null;
    target.quoteTextView = null;
    target.topLine = null;
    target.indentView = null;
  }
}
