/*
 * Shows a ban form for one user in one subreddit and passes the entered values to a listener
 * supplied by the caller. The constructor only stores the context, names and listener. show()
 * inflates the layout, keeps its four text fields in instance fields and builds the dialog; the
 * dialog's positive button calls submit(). submit() reads those kept fields, so show() must run
 * before it. The context must be an Activity, because show() casts it to reach the layout
 * inflater.
 */
package com.melvevo.reddit.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvevo.reddit.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class BanUserDialog {
    EditText daysEdit;
    EditText noteEdit;
    EditText reasonEdit;
    EditText messageEdit;
    Context context;
    String username;
    String subreddit;
    /**
     * May be null; submit() still reads the form in that case but passes the values to no one.
     */
    BanListener listener;

    public interface BanListener {
        void onBan(
                final String username,
                final String subreddit,
                final String reason,
                final String note,
                final String message,
                final int days);
    }

    public BanUserDialog(final Context context,
                         final String username,
                         final String subreddit,
                         final BanListener listener) {
        this.context = context;
        this.username = username;
        this.subreddit = subreddit;
        this.listener = listener;
    }

    private void submit() {
        final String reason = reasonEdit.getText().toString();
        final String note = noteEdit.getText().toString();
        final String message = messageEdit.getText().toString();
        final String daysStr = daysEdit.getText().toString();
        // Empty days text gives 0. The days field takes digits only; a number outside int range
        // makes Integer.parseInt throw NumberFormatException.
        int days = 0;
        if (!TextUtils.isEmpty(daysStr)) {
            days = Integer.parseInt(daysStr);
        }
        if (listener != null) {
            listener.onBan(username, subreddit, reason, note, message, days);
        }
    }

    public void show() {
        // The cast to Activity throws ClassCastException for any other Context, such as an
        // application context. With a null parent the layout's root layout params are not applied.
        final View view = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_ban, null);

        daysEdit = (EditText) view.findViewById(R.id.ban_days);
        noteEdit = (EditText) view.findViewById(R.id.ban_note_edit_text);
        reasonEdit = (EditText) view.findViewById(R.id.ban_reason_edit_text);
        messageEdit = (EditText) view.findViewById(R.id.ban_message_edit_text);

        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.ban_user, username))
                .customView(view, true)
                .positiveText(R.string.mod_ban)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, final DialogAction which) {
                        submit();
                    }
                }).show();
    }
}
