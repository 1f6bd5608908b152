/*
 * Fills LoginActivity's toolbar, WebView and container fields from the layout root, each through a
 * required lookup that throws on a missing id or a wrong view type. unbind nulls them again, and
 * because it clears target first, a second unbind throws.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        // The container is the Snackbar anchor for the two-factor hint, so every login layout
        // needs this id.
        target.container = Utils.findRequiredViewAsType(source, R.id.login_container, "field 'container'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.webView = null;
        target.container = null;
    }
}
