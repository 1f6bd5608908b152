/*
 * Shows a dialog listing a subreddit's rules through a RuleSelectorView, with one acknowledge
 * button and no callback.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.dialogs.RuleSelectorView;

import com.afollestad.materialdialogs.MaterialDialog;

public class RuleListDialog {

    private MaterialDialog dialog;
    Context context;
    String subreddit;

    public RuleListDialog(Context ctx, String subreddit) {
        this.context = ctx;
        this.subreddit = subreddit;
    }

    public void show() {
        // Each show call builds its own view for the subreddit stored at construction.
        RuleSelectorView ruleSelectorView = new RuleSelectorView(context, subreddit);
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.rule_list)
                .customView(ruleSelectorView, false)
                .positiveText(R.string.got_it)
                .show();
    }

}
