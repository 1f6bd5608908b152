/*
 * Shows a dialog holding a RichFlairEditorView that starts from the given text and flair. On save
 * it hands the listener the same flair object together with the edited text. Cancel closes the
 * dialog without calling the listener.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.ui.customviews.dialogs.RichFlairEditorView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class RichFlairEditorDialog {

    private MaterialDialog dialog;
    Context context;
    FlairModel flair;
    String text;
    FlairEditListener listener;

    public interface FlairEditListener {
        void onFlairEdited(FlairModel flair, String text);
    }

    public RichFlairEditorDialog(Context ctx, String text, FlairModel flair, FlairEditListener listener) {
        this.context = ctx;
        this.flair = flair;
        this.text = text;
        this.listener = listener;
    }

    public void show() {
        // A new editor view is built on each show call, so every dialog starts from the
        // constructor's text rather than from earlier edits.
        RichFlairEditorView editorView = new RichFlairEditorView(context, text, flair);
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.popup_flair)
                .customView(editorView, false)
                .positiveText(R.string.button_save)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The text is read when save is pressed, so it holds the user's edits at
                        // that moment.
                        String editedText = editorView.getEditedText();
                        if (listener != null) {
                            listener.onFlairEdited(flair, editedText);
                        }
                    }
                })
                .show();
    }

}
