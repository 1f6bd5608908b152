/*
 * Binds the toolbar and web view fields of a WebViewActivity from a source view, and nulls them
 * again on unbind.
 */
package com.melvevo.reddit.ui.activities;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class BrowserActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public BrowserActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    // Required lookups fail here when the id is missing or the view has the wrong type, instead of
    // leaving the field null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
  }
}
