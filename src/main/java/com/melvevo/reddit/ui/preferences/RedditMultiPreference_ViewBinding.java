/*
 * Assigns the title and summary text views of a RedditMultiPreference layout to its fields when
 * constructed; each required lookup throws if its id is missing or of the wrong type. unbind
 * clears both fields and the target, so a second call throws IllegalStateException.
 */
package com.melvevo.reddit.ui.preferences;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class RedditMultiPreference_ViewBinding implements Unbinder {
  private RedditMultiPreference target;

  public RedditMultiPreference_ViewBinding(RedditMultiPreference target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.summaryTextView = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summaryTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    RedditMultiPreference target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.summaryTextView = null;
  }
}
