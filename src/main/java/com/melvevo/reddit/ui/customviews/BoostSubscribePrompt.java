/*
 * Counts how often a feature is accessed and keeps the count in the app's private shared
 * preferences. Once the count reaches a threshold the caller gives, it shows a subscribe dialog
 * that cannot be cancelled. recordAccess is the entry point: it builds the dialog, increments the
 * stored counter and, when due, calls showIfDue. showIfDue checks a stored disabled flag before
 * showing. The positive button notifies the optional SubscribeListener and disables the prompt,
 * the neutral button only disables it, and the negative button resets the counter. The listener is
 * read at click time, so setListener must run before the user can press the positive button.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.melvevo.reddit.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class BoostSubscribePrompt {

    private MaterialDialog dialog;
    private final Context context;

    private SubscribeListener listener;

    public interface SubscribeListener {
        void onSubscribe();
    }

    public BoostSubscribePrompt(Context ctx) {
        context = ctx;
        preferences = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Opened in the constructor with the package name and MODE_PRIVATE. disableSubscribePrompt
     * opens the same file, so the disabled flag it writes is the one showIfDue reads.
     */
    SharedPreferences preferences;


    private void showSubscribeDialog() {
        dialog = new MaterialDialog.Builder(context)
                .title(context.getString(R.string.subreddit_subscribe_confirmation, "BoostForReddit"))
                .content(R.string.boost_subscribe_dialog)
                .positiveText(R.string.subreddit_subscribe)
                .negativeText(R.string.rate_later)
                .neutralText(R.string.rate_never)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (listener != null) listener.onSubscribe();
                        disableSubscribePrompt();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Reset the counter
                        SharedPreferences.Editor editor = preferences.edit();
                        // Zeroing the count means the threshold has to be reached again; e.g. with
                        // a threshold of 5 the dialog next appears on the fifth later call to
                        // recordAccess.
                        editor.putInt("pref_boost_subscribe_num_access", 0);
                        editor.apply();
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        disableSubscribePrompt();
                    }
                })
                .build();
    }

    private void disableSubscribePrompt() {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();

        // Never show the subscribe prompt again.
        editor.putBoolean("pref_boost_subscribe_disabled", true);
        editor.apply();
    }

    private void showIfDue() {
        boolean disabled = preferences.getBoolean("pref_boost_subscribe_disabled", false);
        if (disabled) return;

        showSubscribeDialog();
        // dialog is never null here, because showIfDue is called only from recordAccess, which
        // rebuilds the dialog first.
        dialog.show();
    }

    public BoostSubscribePrompt setListener(SubscribeListener listener) {
        this.listener = listener;
        return this;
    }

    public void recordAccess(int numAccesses) {
        showSubscribeDialog();

        SharedPreferences.Editor editor = preferences.edit();
        int numAccess = preferences.getInt("pref_boost_subscribe_num_access", 0);
        numAccess += 1; // Increment number of accesses by 1
        editor.putInt("pref_boost_subscribe_num_access", numAccess);
        editor.apply();

        // Only show the prompt after the given number of accesses
        if (numAccess >= numAccesses)
            showIfDue();
    }
}
