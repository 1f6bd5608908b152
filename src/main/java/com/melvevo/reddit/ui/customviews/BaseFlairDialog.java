/*
 * Shows a flair picker in a dialog and reports the chosen flair, plus any custom text, to a hook
 * that subclasses implement. show() asks the subclass for the selector view and attaches a
 * listener to it. It then builds the dialog and keeps it in a field, so the listener can dismiss
 * it when the user picks or edits a flair. Picking the flair that is already selected reports
 * nothing. Editing opens a rich text editor, and its result is reported unless the text and
 * template match the current flair. The neutral button reports a blank flair with an empty
 * template id.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.text.TextUtils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.ui.customviews.dialogs.FlairSelectorView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public abstract class BaseFlairDialog {

    public BaseFlairDialog(final Context context, final String subreddit, boolean canEdit) {
        this.context = context;
        this.subreddit = subreddit;
        this.canEdit = canEdit;
    }

    Context context;
    protected String subreddit;
    protected boolean canEdit;
    /**
     * Assigned only once show() has built the dialog; the selector callbacks check it for null
     * because they are wired before this assignment.
     */
    private MaterialDialog dialog;

    protected abstract FlairSelectorView createSelector(final Context context);
    /**
     * Receives one of three things: a picked flair with empty text, an edited flair with its new
     * text, or a new flair with an empty template id when the user clears.
     */
    protected abstract void onFlairSelected(final FlairModel flair, final String flairText);

    public void show() {
        final FlairSelectorView flairSelectorView = createSelector(context);
        flairSelectorView.setCallback(new FlairSelectorView.FlairActionListener() {
            @Override
            public void onFlairSelected(final FlairModel flair, final FlairModel selected) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Uses FlairModel.equals; picking the current flair ends here without a report,
                // although the dialog above is still dismissed.
                if (flair.equals(selected)) {
                    return;
                }

                BaseFlairDialog.this.onFlairSelected(flair, "");
            }

            @Override
            public void onFlairEdit(final FlairModel flair, final FlairModel selected) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // The picker is dismissed before the editor opens, so only one of the two dialogs
                // is on screen.
                showFlairTextEditor(flair, selected);
            }
        });

        dialog = new MaterialDialog.Builder(context)
                .title(R.string.pref_filter_flair_title)
                .customView(flairSelectorView, false)
                .negativeText(R.string.cancel)
                .neutralText(R.string.clear)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, final DialogAction which) {
                        // An empty template id marks the result as a clear rather than a real
                        // flair choice.
                        final FlairModel f = new FlairModel();
                        f.setTemplateId("");
                        BaseFlairDialog.this.onFlairSelected(f, "");
                    }
                })
                .show();
    }

    private void showFlairTextEditor(final FlairModel flair, final FlairModel selected) {
        new RichFlairEditorDialog(context, subreddit, flair, new RichFlairEditorDialog.FlairEditListener() {
            @Override
            public void onFlairEdited(final FlairModel flair, final String text) {
                // With non-empty text, a probe flair holding only the template id and the new text
                // is compared with the current flair, and a match means nothing changed. Empty
                // text skips this check and is always reported.
                if (!TextUtils.isEmpty(text)) {
                    FlairModel fl = new FlairModel();
                    fl.setTemplateId(flair.getTemplateId());
                    fl.setText(text);
                    if (fl.equals(selected)) {
                        return;
                    }
                }

                // Reports the editor's flair, not the probe, together with the edited text.
                BaseFlairDialog.this.onFlairSelected(flair, text);
            }
        }).show();
    }
}
