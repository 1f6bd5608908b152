/*
 * Binds WikiFragment's wikiTv and progressView fields to the R.id.wiki_text and
 * R.id.progress_smooth views of the given root, failing if either is absent or of the wrong type.
 * unbind sets both fields to null and drops the fragment reference, so a second unbind throws
 * IllegalStateException. The fragment's null checks on these views depend on this clearing.
 */
package com.melvevo.reddit.ui.wiki;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.TableTextView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

public class WikiFragment_ViewBinding implements Unbinder {
  private WikiFragment target;

  public WikiFragment_ViewBinding(WikiFragment target, View source) {
    this.target = target;

    target.wikiTv = Utils.findRequiredViewAsType(source, R.id.wiki_text, "field 'wikiTv'", TableTextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_smooth, "field 'progressView'", ProgressView.class);
  }

  @Override
  public void unbind() {
    WikiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wikiTv = null;
    target.progressView = null;
  }
}
