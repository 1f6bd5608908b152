/*
 * Dialog for writing a reply to one contribution, identified by a parent id. showReplyDialog
 * builds it through newInstance, which stores the id in the fragment arguments; onCreate reads it
 * back, and onCreateDialog fills the input with that id's saved draft. The typed text is not
 * returned to the caller: submit posts a TextValue and the advanced button posts a NamedValue
 * through InstanceHolder. Cancel saves the text as a draft when drafts are enabled.
 */
package app.comments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.melvevo.reddit.R;
import com.melvevo.reddit.aa.User;
import com.melvevo.reddit.models.reddit.ContributionModel;

import app.preferences.SettingsUtils;
import app.util.RedditUtils;

import api.RedditSession;
import model.InstanceHolder;
import model.NamedValue;
import model.TextValue;

import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class ReplyDialogFragment extends DialogFragment {

    private String parentId;

    /**
     * Keeping the id in the arguments bundle lets Android restore it when the fragment is
     * recreated, and onCreate reads it from there.
     */
    public static ReplyDialogFragment newInstance(String parentId) {
        ReplyDialogFragment rd = new ReplyDialogFragment();

        Bundle args = new Bundle();
        args.putString("parent", parentId);
        rd.setArguments(args);
        return rd;
    }

    public static void showReplyDialog(AppCompatActivity activity, ContributionModel contribution) {
        // A null contribution gives a null parent id, and that null is also the key used for the
        // draft.
        String id = null;
        if (contribution != null) {
            id = contribution.getId();
        }
        DialogFragment replyDialog = ReplyDialogFragment.newInstance(id);
        // With the dialog not cancelable, back or an outside tap does not close it, so it closes
        // only through one of its buttons.
        replyDialog.setCancelable(false);
        replyDialog.show(activity.getSupportFragmentManager(), "[Compose dialog]");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // parentId stays null when the fragment was created without arguments.
            parentId = getArguments().getString("parent");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The draft is looked up by parent id, so each reply target keeps its own draft.
        String draft = RedditUtils.getDraftTextForCurrentUser(parentId);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
            .title(R.string.reply_dialog_title)
            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
            .positiveText(R.string.submit)
            .negativeText(R.string.cancel)
            .input(getString(R.string.reply_input_hint), draft, false, new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    // Submitting hands the text on through the shared InstanceHolder, and no draft
                    // is saved on this path.
                    InstanceHolder.getInstance().post(new TextValue(input.toString()));
                }
            })
            .neutralText(R.string.reply_dialog_advanced)
            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // User wants to open the full reply dialog
                    EditText editText = dialog.getInputEditText();
                    // The current text goes with the NamedValue, so the larger editor can open
                    // with what was already typed, or with null if there is no input field.
                    String text = editText != null ? editText.getText().toString() : null;
                    InstanceHolder.getInstance().post(new NamedValue(text));
                }
            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    EditText editText = dialog.getInputEditText();
                    // Cancel stores a draft only when the drafts setting is on and the input field
                    // and its text exist.
                    if (SettingsUtils.getInstance().isDrafts() && editText != null && editText.getText() != null) {
                        RedditUtils.saveDraftForCurrentUser(getActivity(), editText.getText().toString(), parentId);
                    }
                }
            }).cancelable(false);

        List<User> accounts = RedditSession.getInstance().getUsers();
        // The account list is shown only when more than one account is signed in. A null or
        // single-entry list shows the plain input.
        if (accounts != null && accounts.size() > 1) {
            builder.adapter(RedditSession.getInstance().getAccountsAdapter(), null);
        }

        return builder.build();
    }
}
