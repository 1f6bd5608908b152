/*
 * Editor for a text post, with a formatting bar and formatting actions in the text selection menu.
 * When remote config enables it, typing a word that starts with "r/" schedules a subreddit search.
 * That search is delayed through SuggestHandler, runs as a SubredditListTask, and shows its
 * results in the formatting bar sorted by subscribers. An image picked from the bar is uploaded,
 * and its URL is offered in the bar's link dialog. The editor text is returned by getLinkUrl and
 * used as the default post content. Shared plain text fills the body and title.
 */
package com.melvevo.reddit.ui.submit.v2;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.ui.customviews.FormattingBar;

import app.async.SubredditListTask;

import app.config.RemoteConfigManager;

import logging.Logger;

import app.upload.UploadFactory;
import app.upload.UploadListener;

import app.util.RedditUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zenvora.jraw.managers.SubmissionKind;

public class SubmitSelfFragment extends SubmitAbsctractFragment {

    // region View binding
    @BindView(R.id.formatting_bar)
    FormattingBar formattingBar;

    @BindView(R.id.edit)
    EditText textEditText;
    // endregion

    // region Subreddit suggestions
    private final SuggestHandler suggestHandler = new SuggestHandler(this);

    /**
     * Static, and holds the fragment only through a WeakReference, so a queued search message does
     * not keep the fragment alive. A message that arrives after the fragment is collected is
     * dropped.
     */
    private static class SuggestHandler extends Handler {
        private final WeakReference<SubmitSelfFragment> fragmentRef;

        SuggestHandler(SubmitSelfFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SubmitSelfFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                // obj is always the String that scheduleSubredditSearch put into message 100.
                String word = (String) msg.obj;
                fragment.startSubredditSearch(word);
            }
        }
    }

    /**
     * Holds the latest search so the next one can cancel it first.
     */
    SubredditListTask listTask;

    SubredditListTask.SubredditListCallback subredditCallback = new SubredditListTask.SubredditListCallback() {
        @Override
        public void onError(Exception e) {
            // On error, only the loading state changes and the current suggestions stay as they
            // are.
            showLoading(false);
        }

        @Override
        public void onSuccess(ArrayList<SubredditModel> subreddits) {
            // Results that arrive after the fragment is detached are ignored.
            if (isDetached()) return;

            showLoading(false);
            // Sorts the list in place by subscriber count before it is shown.
            Collections.sort(subreddits, SubredditModel.subscribersComparator());
            showSubredditSuggestions(subreddits);
        }
    };

    protected void showSubredditSuggestions(List<SubredditModel> subreddits) {
        if (formattingBar == null) return;
        // The "r/" prefix is passed along with the list. An empty list clears the suggestions.
        formattingBar.showSubredditSuggestions(subreddits, "r/");
    }

    protected void scheduleSubredditSearch(String subreddit) {
        // Debounces the search. Any pending message 100 is removed before a new one is queued, so
        // only the last word typed within 600 ms leads to a search. For example, if "r/pi", then
        // "r/pic", then "r/pics" are typed quickly, only "pics" is searched, 600 ms after the last
        // key.
        suggestHandler.removeMessages(100);
        Message msg = suggestHandler.obtainMessage(100, subreddit);
        suggestHandler.sendMessageDelayed(msg, 600);
    }

    private void startSubredditSearch(String subreddit) {
        // An earlier search is cancelled even when the new term turns out to be empty below.
        if (listTask != null) {
            listTask.cancel(true);
        }

        // Whitespace is stripped, and a term that ends up empty starts no task.
        subreddit = RedditUtils.removeWhitespace(subreddit);
        if (TextUtils.isEmpty(subreddit)) return;
        showLoading(true);

        listTask = new SubredditListTask(subreddit, false, subredditCallback);
        listTask.execute();
    }

    protected void addSubredditWatcher() {
        if (textEditText == null) return;
        textEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String wordString = RedditUtils.currentWordAtCursor(textEditText).text;
                // Requires at least two characters after "r/". For example, "r/a" clears the
                // suggestions, while "r/ab" schedules a search for "ab".
                if (wordString.startsWith("r/") && wordString.length() >= 4) {
                    String subreddit = wordString.substring(2);
                    scheduleSubredditSearch(subreddit);
                } else {
                    showSubredditSuggestions(new ArrayList<SubredditModel>());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void setFormattingActionCallback() {
        if (textEditText == null || formattingBar == null) return;

        // Adds the menu_format items to the menu shown for a text selection and sends each item to
        // the matching formatting bar action.
        textEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                int id = item.getItemId();

                // Known ids are handled by the bar, with a null argument, and consumed by
                // returning true. Unknown ids return false so the system handles its own items.
                if (formattingBar == null) {
                    return false;
                } else if (id == R.id.action_bold) {
                    formattingBar.formatBold(null);
                    return true;
                } else if (id == R.id.action_italic) {
                    formattingBar.formatItalic(null);
                    return true;
                } else if (id == R.id.action_spoiler) {
                    formattingBar.formatSpoiler(null);
                    return true;
                } else if (id == R.id.action_link) {
                    formattingBar.formatLink(null);
                    return true;
                } else if (id == R.id.action_strikethrough) {
                    formattingBar.formatStrikethrough(null);
                    return true;
                } else if (id == R.id.action_quote) {
                    formattingBar.formatSpeech(null);
                    return true;
                } else if (id == R.id.action_code) {
                    formattingBar.formatCode(null);
                    return true;
                }

                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // If inflating the menu fails, the error is logged and the method still returns
                // true, so the selection menu opens without the formatting items.
                try {
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.menu_format, menu);
                } catch (Exception e) {
                    Logger.log("Failed to inflate custom formatting options");
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the system the menu was not changed.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    private void showLoading(boolean b) {
    }
    // endregion

    private String getBodyTextFromEditor() {
        // Returns null when the editor has no Editable, and the full text otherwise.
        return textEditText.getText() != null ? textEditText.getText().toString() : null;
    }

    @Override
    public boolean isSelfPost() {
        return false;
    }

    @Override
    public boolean isContentValid() {
        // Any body, including an empty one, passes this check.
        return true;
    }

    @Override
    public SubmissionModel getSubmissionModel() {
        return null;
    }

    @Override
    protected String getDefaultPostContent() {
        // The default content is the editor body, taken through getLinkUrl.
        return getLinkUrl();
    }

    @Override
    public SubmissionKind getSubmissionKind() {
        return SubmissionKind.SELF;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_submit_self;
    }

    //region Intent
    void handleSendText(Intent intent) {
        // Unlike the link form, the shared text is put into the body as is, with no URL check.
        String urlText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (urlText != null) {
            setBodyText(urlText);
        }

        // Get title text
        String titleText = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (!TextUtils.isEmpty(titleText) && titleEditText != null) {
            titleEditText.setText(titleText);
        }
    }

    @Override
    void restoreFromIntent(Intent intent) {
        super.restoreFromIntent(intent);

        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent);
            }
        }
    }
    //endregion

    // region Media picker overrides
    @Override
    protected void onMediaReady(File file) {
        // imageUri is set before the upload starts. When the upload succeeds, the bar opens its
        // link dialog with the uploaded URL.
        imageUri = Uri.fromFile(file);
        uploadFile(file, new UploadCallback() {
            @Override
            public void onSuccess(String url) {
                if (formattingBar != null) {
                    formattingBar.showLinkDialogForUrl(url);
                }
            }
        });
    }
// endregion

    //region Flair
    @Override
    protected void onFlairTextChanged(String flairText) {
        super.onFlairTextChanged(flairText);
        // After the base handling, the whole body is replaced with the flair text.
        setBodyText(flairText);
    }
    //endregion

    //region Submit
    private void setBodyText(String text) {
        textEditText.setText(text);
    }
    // endregion

    // region Submit (abstract methods)
    @Override
    protected UploadListener getUploader() {
        // Uses the current uploader, not the secondary one used by the image form.
        return UploadFactory.getCurrentUploader();
    }

    @Override
    public String getPostLabel() {
        return "";
    }

    @Override
    public String getLinkUrl() {
        // The body text is returned as the link URL, which getDefaultPostContent relies on.
        return getBodyTextFromEditor();
    }
    // endregion

    //region Lifecycle callbacks
    @Override
    public void setupSubclassViews() {
        // The bar has to be given the editor before its formatting actions can act on any text.
        formattingBar.setEditText(textEditText);
        formattingBar.setImageAttachListener(new FormattingBar.ImageAttachListener() {
            @Override
            public void onCameraClick() {
                onPickMediaRequested();
            }

            @Override
            public void onGalleryClick() {
                retryMediaPick();
            }
        });
        // Both views are bound by this point, so the selection-menu callback is always installed
        // here.
        setFormattingActionCallback();

        // The "r/" watcher is added only when remote config turns subreddit suggestions on.
        if (RemoteConfigManager.isFormatSuggestSubreddits()) {
            addSubredditWatcher();
        }
    }
    //endregion
}
