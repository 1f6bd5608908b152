/*
 * Screen for writing a reply to a comment, submission or private message, or for editing existing
 * text when the "edit_intent" extra is true. onCreate reads the target contribution, any starting
 * text and an alternate account name from the Intent, and in reply mode shows a preview of the
 * parent and fills in a saved draft. The altUsername field is shared state: resolveUser turns it
 * into the account whose drafts are loaded and saved, onSaveInstanceState keeps it across
 * recreation, and finishWithResult returns it to the caller with the typed text. ButterKnife.bind
 * must run before any bound view or formatting bar is used.
 */
package com.melvevo.reddit.ui.compose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.aa.User;
import com.melvevo.reddit.models.reddit.CommentModel;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.MessageModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.customviews.FormattingBar;
import com.melvevo.reddit.ui.customviews.LinkLongClickListener;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.TableTextView;
import com.melvevo.reddit.ui.customviews.dialogs.UserSelectorView;

import api.RedditSession;

import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;
import app.store.RedditDao;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import text.StringUtils;

/**
 * Activity para escribir una respuesta o un mensaje.
 */
public class ReplyActivity extends FormatActivity {

    @BindView(R.id.parent_container)
    View parentContainer;

    @BindView(R.id.parent_body)
    TableTextView parentBody;

    @BindView(R.id.parent_author)
    TextView parentAuthor;

    @BindView(R.id.compose_from_dropdown_icon)
    ImageView dropDownIcon;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    // EXTRAS
    ContributionModel contribution; // Comentario o mensaje al que se va a responder
    /**
     * Set from the "edit_intent" extra; when true, the parent preview, draft prefill and account
     * switching are all skipped.
     */
    boolean editMode = false;

    // DIALOG
    MaterialDialog dialog;

    /**
     * Account name the reply is written as; starts as the session user's name in onCreate and
     * changes through setAltUsername when another account is picked.
     */
    String altUsername = "";

    /**
     * Picks the account used as the draft key: a non-empty altUsername is looked up by name in the
     * local store; an empty one falls back to the session's current user.
     */
    private User resolveUser() {
        User user;
        if (!TextUtils.isEmpty(altUsername)) {
            user = RedditDao.getUserByName(altUsername);
        } else {
            user = RedditSession.getInstance().getUser();
        }
        return user;
    }

    private boolean isMessage() {
        return contribution instanceof MessageModel;
    }

    private boolean isSubmission() {
        return contribution instanceof SubmissionModel;
    }

    /**
     * Account switching is offered only for new replies that are not messages, so an edit or a
     * message reply keeps its original sender.
     */
    private boolean canSelectFrom() {
        return !editMode && !(contribution instanceof MessageModel);
    }

    /**
     * Draft text is used only when the editor is empty; onCreate calls this after applying the
     * "reply_text" extra, so text passed in by the caller wins over a stored draft.
     */
    private void prefillReplyText(ContributionModel contribution) {
        if (contribution == null) {
            return;
        }

        // Try the existing text
        if (hasInputText()) {
            return;
        }

        // Then try the draft
        String draft = RedditUtils.getDraftText(contribution.getId(), resolveUser());
        inputEditText.setText(draft);
    }

    /**
     * Uses the plain body, not the HTML one, and passes editMode through to the inherited
     * showParent.
     */
    private void openParent() {
        String parentBody = getParentBody();
        showParent(parentBody, editMode);
    }

    @Override
    protected void saveDraft(Context context, String text) {
        // A null contribution saves the draft under a null id.
        RedditUtils.saveDraftForUser(context, text, contribution != null ? contribution.getId() : null, resolveUser());
    }

    @Override
    protected void setAltUsername(String altUsername) {
        super.setAltUsername(altUsername);
        // Keeps a local copy because resolveUser, onSaveInstanceState and finishWithResult all
        // read this field.
        this.altUsername = altUsername;
    }

    @Override
    protected void setupFromSelector() {
        super.setupFromSelector();

        // The "from" row becomes a clickable dropdown only when switching is allowed and more than
        // one account is signed in; otherwise it keeps the look set by the superclass.
        if (canSelectFrom() && RedditSession.getInstance().hasMultipleUsers()) {
            fromTv.setTextColor(ThemeUtils.resolveColorAttr(R.attr.PrimaryTextColor, ReplyActivity.this));
            dropDownIcon.setVisibility(View.VISIBLE);
            fromContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserSelector();
                }
            });

            RedditUtils.applyRoundedBackground(ReplyActivity.this, fromContainer, ThemeUtils.resolveColorAttr(R.attr.HighlightBackground, ReplyActivity.this));
        }
    }

    /**
     * Returns the author text for the preview, or an empty string for a null or unknown
     * contribution type.
     */
    protected String getParentAuthor(ContributionModel contribution) {
        String author = "";

        if (contribution != null) {
            if (contribution instanceof CommentModel) {
                CommentModel comment = (CommentModel) contribution;
                author = comment.getAuthor2();
            } else if (contribution instanceof SubmissionModel) {
                SubmissionModel submission = (SubmissionModel) contribution;
                if (submission.isSelfPost() && !TextUtils.isEmpty(submission.getSelftextHtml())) {
                    author = submission.getAuthorDisplay();
                } else {
                    author = submission.getAuthorDisplay();
                }
            } else if (contribution instanceof MessageModel) {
                MessageModel message = (MessageModel) contribution;
                author = message.getAuthor();
            }
        }

        return author;
    }

    /**
     * Plain-text version of the parent used when opening it: a comment's or message's body, the
     * unescaped self text of a self post, and the title for a link post or a self post with empty
     * text.
     */
    public String getParentBody() {
        String body = "";

        if (contribution != null) {
            if (contribution instanceof CommentModel) {
                CommentModel comment = (CommentModel) contribution;
                body = comment.getBody();
            } else if (contribution instanceof SubmissionModel) {
                SubmissionModel submission = (SubmissionModel) contribution;
                if (submission.isSelfPost() && !TextUtils.isEmpty(submission.getSelftext())) {
                    body = StringUtils.unescapeHtml(submission.getSelftext());
                } else {
                    body = submission.getTitle();
                }
            } else if (contribution instanceof MessageModel) {
                MessageModel messageModel = (MessageModel) contribution;
                body = messageModel.getBody();
            }
        }

        return body;
    }

    /**
     * HTML shown in the parent preview; a link post or a self post without HTML body uses its
     * title followed by two non-breaking space entities.
     */
    protected String getParentHtml(ContributionModel contribution) {
        String body = "";

        if (contribution != null) {
            if (contribution instanceof CommentModel) {
                CommentModel comment = (CommentModel) contribution;
                body = comment.getBodyHtml();
            } else if (contribution instanceof SubmissionModel) {
                SubmissionModel submission = (SubmissionModel) contribution;
                if (submission.isSelfPost() && !TextUtils.isEmpty(submission.getSelftextHtml())) {
                    body = submission.getSelftextHtml();
                } else {
                    body = submission.getTitle() + "&nbsp;&nbsp;";
                }
            } else if (contribution instanceof MessageModel) {
                MessageModel messageModel = (MessageModel) contribution;
                body = messageModel.getBodyHtml();
            }
        }

        return body;
    }

    protected void bindParent(final ContributionModel contribution) {
        // Both views come from the layout; if either is missing the preview is left unbound and no
        // listeners are set.
        if (parentBody == null || parentContainer == null) {
            return;
        }

        // Open the parent on click
        parentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openParent();
            }
        });
        parentBody.setParentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openParent();
            }
        });
        parentBody.setParentLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                openParent();
                return true;
            }
        });
        parentBody.setLinkClickedListener(new LinkOpenListener(this));
        parentBody.setLongPressedLinkListener(new LinkLongClickListener(this));

        Typeface typeface = SettingsUtils.getInstance().getCommentsTypeface(this);
        if (typeface != null) parentBody.setTypeface(typeface);

        String html = getParentHtml(contribution);
        String author = getParentAuthor(contribution);

        // An empty HTML string, as for a null contribution, hides the whole preview container.
        parentContainer.setVisibility(!TextUtils.isEmpty(html) ? View.VISIBLE : View.GONE);

        // Set data
        parentBody.setTextHtml(html);
        parentAuthor.setText(author);

        RedditUtils.applyDefaultBackground(this, parentContainer);
    }

    /**
     * Opens a dialog listing accounts; the dialog is kept in a field so the selection callback can
     * dismiss it.
     */
    public void showUserSelector() {
        final UserSelectorView userSelectorView = new UserSelectorView(this, true, false);
        userSelectorView.setCallback(new UserSelectorView.Callback2() {
            @Override
            public void onUserSelected(User user, int type) {
                // Goes through the overriding setAltUsername, so both the superclass and this
                // activity's field see the new name.
                setAltUsername(user.name);

                // Change the user in the formatting bar too
                formattingBar.setDraftUser(user);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onAddAccountClicked() {
            }
        });
        dialog = new MaterialDialog.Builder(this)
                .title(R.string.dialog_users_list)
                .customView(userSelectorView, false)
                .show();
    }

    @Override
    public void finishWithResult() {
        // Result extras use the same keys as the incoming Intent extras, so a caller can pass them
        // back to reopen the screen with the same text and account.
        String replyText = inputEditText.getText().toString();

        Intent returnIntent = new Intent();
        returnIntent.putExtra("reply_text", replyText);
        returnIntent.putExtra("alt_username", altUsername);

        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reply);

        // Fill the Window of the Activity
        Window window = this.getWindow();
        // Status bar color is only drawn by the window when this flag is set, so it must come
        // before setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Update the Window's status bar color
        window.setStatusBarColor(ThemeUtils.getSurfaceColor(this));

        ButterKnife.bind(this);
        formattingBar.setEditText(inputEditText);
        formattingBar.setImageAttachListener(new FormattingBar.ImageAttachListener() {
            @Override
            public void onCameraClick() {
                takePhoto();
            }

            @Override
            public void onGalleryClick() {
                pickImage();
            }
        });

        setToolbar();

        // Precedence for the account: the session user first, then the saved instance state, then
        // a non-empty "alt_username" extra, which therefore wins even after recreation.
        altUsername = RedditSession.getInstance().getUserName();

        if (savedInstanceState != null) {
            // If the saved state has no such key, this sets the field to null; resolveUser and
            // canSelectFrom-related code treat null like empty through TextUtils.isEmpty.
            altUsername = savedInstanceState.getString("alt_username");
        }

        Intent intent = getIntent();
        if (intent != null) {
            Intent intent2 = getIntent();
            contribution = intent2.getParcelableExtra("contribution");

            String text = intent2.getStringExtra("reply_text");
            if (!TextUtils.isEmpty(text)) {
                inputEditText.setText(text);
            }

            String userAltUsername = intent2.getStringExtra("alt_username");
            if (!TextUtils.isEmpty(userAltUsername)) {
                altUsername = userAltUsername;
            }

            editMode = intent2.getBooleanExtra("edit_intent", false);
        }

        // In edit mode the parent is neither shown nor used as a draft source, so only the
        // "reply_text" extra fills the editor.
        if (!editMode) {
            // Bind the parent
            bindParent(contribution);
            // Prefill the text
            prefillReplyText(contribution);
        }

        // In reply mode the title is changed only for submissions; comment and message replies
        // keep the title set elsewhere.
        if (editMode) {
            setToolbarTitle(R.string.popup_edit);
        } else if (isSubmission()) {
            setToolbarTitle(R.string.post_add_comment_title);
        }
        setupFromSelector();
        // Called after setupFromSelector so the "from" row shows the account chosen from the saved
        // state or extras.
        setAltUsername(altUsername);

        setInputHint(isMessage() ? R.string.compose_text_hint : R.string.compose_reply_hint);
        inputEditText.requestFocus();

        sendFab.setVisibility(!SettingsUtils.getInstance().isSendFloatingButton() ? View.GONE : View.VISIBLE);

        setupInput();

        // Fetch subreddit suggestions
        if (RemoteConfigManager.isFormatSuggestSubreddits()) {
            loadSubredditSuggestions();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_parent) {
            openParent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem parentMenuItem = menu.findItem(R.id.action_parent);
        if (parentMenuItem != null) {
            // The parent menu entry is always hidden here, whatever the inflated menu contains.
            parentMenuItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("alt_username", altUsername);
    }

    protected void setToolbar() {
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_close_24dp);
            // The drawable is wrapped and mutated before tinting so the tint does not change other
            // users of the same shared close icon.
            Drawable d = DrawableCompat.wrap(drawable);
            d.mutate();
            DrawableCompat.setTint(d, ThemeUtils.getIconColor(ReplyActivity.this));
            supportActionBar.setHomeAsUpIndicator(d);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        setToolbarColor(toolbar);
    }
}
