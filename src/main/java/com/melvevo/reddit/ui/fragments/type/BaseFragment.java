/*
 * Shows one submission: a header filled through a SubmissionViewHolder and a row of action buttons
 * for voting, saving, sharing, opening, comments, download and an overflow menu. onCreate reads
 * the submission from the arguments and stores the host activity as context. A subclass then calls
 * createFragmentView, which binds the views with ButterKnife, hides the header and buttons, and
 * attaches listeners that act on that submission. Each button handler changes the submission model
 * first, then rebinds the header and updates the button state from the model. Downloads pass
 * through a storage-permission check, whose result reaches the overridable
 * onStoragePermissionGranted and onStoragePermissionDenied hooks.
 */
package com.melvevo.reddit.ui.fragments.type;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.PublicContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.services.RedditService;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.LayoutMode;
import com.melvevo.reddit.ui.adapters.SubmissionViewHolder;
import com.melvevo.reddit.ui.customviews.buttons.BeatActiveImageButton;
import com.melvevo.reddit.ui.customviews.buttons.DownActiveImageButton;
import com.melvevo.reddit.ui.customviews.buttons.UpActiveImageButton;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;
import com.melvevo.reddit.ui.customviews.SavedCategoriesDialog;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;
import app.util.ReadStore;
import app.util.RedditUtils;
import api.CustomRequestManager;
import api.GlideUtils;
import api.RedditSession;
import text.StringUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class BaseFragment extends Fragment {
    /**
     * Parcelable read from the "submission" argument in onCreate. While it is null, bindButtons
     * and bindViewHolder do nothing, so no listener is attached and the header stays unbound.
     */
    protected SubmissionModel submission;
    /**
     * Passed as the second argument to SubmissionViewHolder.bind on every rebind of the header.
     */
    protected boolean fullMode = true;

    /**
     * Hidden in createFragmentView and later faded in or out by refreshHeaderVisibility. It is
     * also the parent view for the saved snackbar.
     */
    @BindView(R.id.title_layout)
    protected NestedScrollView header;

    @BindView(R.id.buttons_layout)
    ViewGroup buttonsContainer;

    /**
     * Optional buttons: any that the layout lacks stays null and is skipped by bindButtons and the
     * state setters.
     */
    @Nullable
    @BindView(R.id.submission_header_share)
    ImageButton shareButton;

    @Nullable
    @BindView(R.id.submission_header_upvote)
    UpActiveImageButton voteUpButton;

    @Nullable
    @BindView(R.id.submission_header_downvote)
    DownActiveImageButton voteDownButton;

    @Nullable
    @BindView(R.id.submission_header_save)
    BeatActiveImageButton saveButton;

    @Nullable
    @BindView(R.id.submission_header_open)
    ImageButton openButton;

    @Nullable
    @BindView(R.id.submission_header_comments)
    ImageButton commentsButton;

    @Nullable
    @BindView(R.id.submission_header_reply)
    ImageButton replyButton;

    @Nullable
    @BindView(R.id.submission_header_mark_read)
    ImageButton readButton;

    @Nullable
    @BindView(R.id.submission_header_hide)
    ImageButton hideButton;

    @Nullable
    @BindView(R.id.submission_header_download)
    ImageButton downloadButton;

    /**
     * Only hidden in createFragmentView; nothing else in this class shows it.
     */
    @Nullable
    @BindView(R.id.progress_smooth)
    ProgressView loadingProgress;

    @BindView(R.id.submission_header_overflow)
    @Nullable
    ImageButton overFlowButton;

    // Binds the submission to the header
    SubmissionViewHolder submissionViewHolder;

    // Helper to display the alertdialog to copy a text selection
    TextView bodyTextView;


    /**
     * Taken from the host activity in onCreate.
     */
    protected androidx.appcompat.app.ActionBar actionBar;

    /**
     * Set in createFragmentView and released in onDestroyView, so onDestroyView relies on
     * createFragmentView having run first.
     */
    private Unbinder unbinder;


    /**
     * The host activity stored in onCreate and not read again afterwards. Sharing, clipboard,
     * navigation and downloads all use it.
     */
    protected Context context;

    /**
     * Matched in onRequestPermissionsResult to tell this fragment's storage request apart from
     * others. Being a final field with a constant initializer is what lets it serve as a case
     * label there.
     */
    protected final int permissionRequestCode = 123;


    /**
     * Shows the unescaped text in a dialog whose TextView lets the user pick a range. Copy reads
     * the selection at the moment of the click, or the whole text when nothing is selected.
     */
    private void showCopyDialog(final Context context, String text) {
        String plainText = StringUtils.unescapeHtml(text);
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .title(R.string.copy_selection)
                .customView(R.layout.dialog_body_selection, true)
                .positiveText(R.string.copy)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The callback reads the bodyTextView field, which is assigned after
                        // build() and before show(), so it is set by the time Copy can be tapped.
                        String text = bodyTextView.getText().toString();
                        if (!TextUtils.isEmpty(text)) {
                            int s_start = bodyTextView.getSelectionStart();
                            int s_end = bodyTextView.getSelectionEnd();
                            String selection;
                            // Equal start and end means only a caret, or no selection at all, so
                            // the whole text is copied instead. Example: start 10 and end 3 copy
                            // the characters from index 3 up to 10.
                            if (s_start != s_end) {
                                // The selection may have been made backwards
                                selection = text.substring(Math.min(s_start, s_end), Math.max(s_start, s_end));
                            } else {
                                selection = text;
                            }
                            RedditUtils.copyToClipboard(context, selection);
                        }
                    }
                })
                .build();


        // Text body
        bodyTextView = (TextView) materialDialog.getCustomView().findViewById(R.id.body_textview);
        // An empty body leaves the layout's own text in place. If that text is empty too, the Copy
        // callback copies nothing.
        if (!TextUtils.isEmpty(plainText)) {
            bodyTextView.setText(plainText);
        }

        materialDialog.show();
    }

    /**
     * From API 30 the service downloads into its cache; below that it downloads straight to the
     * path. Both calls get the subclass's shouldDownloadMedia answer and the path built from the
     * submission.
     */
    private void downloadMedia(String name_ul) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            RedditService.startDownloadToCache(context, name_ul, shouldDownloadMedia(name_ul), RedditUtils.getDownloadPath(context, submission));
        } else {
            RedditService.startDownload(context, name_ul, shouldDownloadMedia(name_ul), RedditUtils.getDownloadPath(context, submission));
        }
    }

    /**
     * Acts only when marking read is enabled in settings; otherwise the store and the header are
     * both left as they are. It rebinds the header so the header reflects the new state.
     */
    private void setReadState(SubmissionModel submission, boolean read) {
        if (SettingsUtils.getInstance().isMarkRead()) {
            ReadStore.getInstance().markRead(getContext(), submission, read, true, false);
            bindViewHolder(header);
        }
    }

    /**
     * The instant variants set the initial state and the automatic upvote. The animated variants
     * follow a user tap.
     */
    private void setSaveButtonStateInstant(boolean saved) {
        setSaveButtonState(saved, false);
    }

    private void setSaveButtonStateAnimated(boolean saved) {
        setSaveButtonState(saved, true);
    }

    private void setVoteStateInstant(int vote) {
        setVoteState(vote, false);
    }

    private void setVoteStateAnimated(int vote) {
        setVoteState(vote, true);
    }


    /**
     * Inflates the shared submission overflow menu, hides entries that do not apply here (filter,
     * delete, hide), and retitles or hides other entries from the submission before showing it.
     */
    private void showOverflowMenu(View view) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();

                switch (id) {
                    case R.id.action_mark_read:
                        toggleRead();
                        break;

                    case R.id.action_share_shortlink:
                        RedditUtils.shareText(context, submission.getTitle(), submission.getShortlink());
                        break;

                    case R.id.action_share_permalink:
                        RedditUtils.shareText(context, submission.getTitle(), submission.getPermalink());
                        break;

                    case R.id.action_share_link:
                        RedditUtils.shareText(context, submission.getTitle(), submission.getUrl());
                        break;

                    case R.id.action_share_media:
                        shareFile();
                        break;

                    case R.id.action_share_title_link:
                        // Example: title "Cat", marked NSFW, with url u, shares "Cat [NSFW] - u"
                        // with an empty subject.
                        String isNsfw = submission.isNsfw() ? " [NSFW]" : "";
                        RedditUtils.shareText(context, "", submission.getTitle() + isNsfw + " - " + submission.getUrl());
                        break;

                    case R.id.action_subreddit:
                        ActivityNavigator.openSubscriptionInContext(context, submission.getSubreddit());
                        break;


                    case R.id.action_profile:
                        ActivityNavigator.openUserActivity(context, submission.getAuthor());
                        break;

                    case R.id.copy_permalink:
                        RedditUtils.copyToClipboard(context, submission.getPermalink());
                        break;

                    case R.id.copy_shortlink:
                        RedditUtils.copyToClipboard(context, submission.getShortlink());
                        break;

                    case R.id.copy_link:
                        RedditUtils.copyToClipboard(context, submission.getUrl());
                        break;


                    case R.id.copy_title:
                        RedditUtils.copyToClipboard(context, submission.getTitle());
                        break;

                    case R.id.copy_self_text:
                        RedditUtils.copyToClipboard(context, submission.getSelftext());
                        break;

                    case R.id.copy_selection:
                        showCopyDialog(context, submission.getSelftext());
                        break;
                }
                // Returns true for every id, unmatched ones included, so each click counts as
                // handled.
                return true;
            }
        });
        popup.inflate(R.menu.menu_overflow_submission);

        // Only this lookup is null-checked. The findItem calls below require their ids to exist in
        // the menu resource.
        MenuItem toggleRead = popup.getMenu().findItem(R.id.action_mark_read);
        if (toggleRead != null) {
            if (SettingsUtils.getInstance().isMarkRead()) {
                boolean isRead = ReadStore.getInstance().isRead(submission);
                // The title comes from the current store state, so the item offers the opposite
                // action: a read submission shows "mark unread".
                toggleRead.setTitle(getString(isRead ? R.string.popup_mark_unread : R.string.popup_mark_read));
                toggleRead.setVisible(true);
            } else {
                toggleRead.setVisible(false);
            }
        }

        popup.getMenu().findItem(R.id.action_filter).setVisible(false);
        popup.getMenu().findItem(R.id.action_delete).setVisible(false);
        popup.getMenu().findItem(R.id.action_hide).setVisible(false);

        popup.getMenu().findItem(R.id.action_subreddit).setTitle(context.getString(R.string.popup_view_subreddit, RedditUtils.getSubredditPath(submission.getSubreddit())));
        popup.getMenu().findItem(R.id.action_profile).setTitle(context.getString(R.string.popup_view_profile, submission.getAuthor()));

        // The media share entry is shown only when the submission's media type is 1.
        popup.getMenu().findItem(R.id.action_share_media).setVisible(submission.getMediaType() == 1);

        // Both copy entries need a self post whose text is not empty.
        popup.getMenu().findItem(R.id.copy_self_text).setVisible(submission.isSelf() && !TextUtils.isEmpty(submission.getSelftext()));
        popup.getMenu().findItem(R.id.copy_selection).setVisible(submission.isSelf() && !TextUtils.isEmpty(submission.getSelftext()));

        popup.show();
    }


    /**
     * The chosen category is sent through RedditSession.sendReply together with the contribution.
     * The position is passed through without change.
     */
    private void showCategoryPicker(int position, final PublicContributionModel contributionModel) {
        SavedCategoriesDialog dialog = new SavedCategoriesDialog(getActivity(), position, contributionModel, new SavedCategoriesDialog.CategoryListener() {
            @Override
            public void onCategorySelected(int position, PublicContributionModel contributionModel, String category) {
                RedditSession.getInstance().sendReply(null, contributionModel, category);
            }
        });
        dialog.show();
    }

    /**
     * Only gold accounts get the snackbar. setAnchorView keeps it above the buttons row, and its
     * action opens the category picker.
     */
    private void showSavedSnackbar(final int position, final PublicContributionModel contributionModel) {
        if (RedditSession.getInstance().isGold()) {
            Snackbar.make(header, R.string.post_saved, Snackbar.LENGTH_LONG)
                    .setAnchorView(buttonsContainer)
                    .setAction(R.string.popup_saved_categories, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showCategoryPicker(position, contributionModel);
                        }
                    })
                    .show();
        }
    }

    // Display share popup
    private void showShareMenu() {
        // Without the share button there is nothing to anchor the popup to, so no menu is shown.
        if (shareButton == null) return;
        PopupMenu popup = new PopupMenu(getContext(), shareButton);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();

                switch (id) {
                    case R.id.action_share_permalink:
                        RedditUtils.shareText(context, submission.getTitle(), submission.getPermalink());
                        break;

                    case R.id.action_share_link:
                        shareLink(submission);
                        break;

                    case R.id.action_share_file:
                        shareFile();
                        break;

                }
                return true;
            }
        });
        popup.inflate(R.menu.menu_share_popup);

        // The file entry is always hidden in this menu, so only the permalink and link entries can
        // be chosen.
        MenuItem shareMedia = popup.getMenu().findItem(R.id.action_share_file);
        if (shareMedia != null) {
            shareMedia.setVisible(false);
        }
        popup.show();
    }

    /**
     * Upvotes only a submission that is not archived and has no vote yet (0), so an existing
     * downvote is never replaced. The score view is refreshed only when the holder exists.
     */
    private void upvoteOnSave(SubmissionModel submission) {
        if (!submission.isArchived() && submission.getVote() == 0) {
            submission.upvote();
            setVoteStateInstant(submission.getVote());
            if (submissionViewHolder != null) {
                submissionViewHolder.updateScore(submission);
            }
        }
    }

    /**
     * Ignores an empty url. The download-manager path is taken when remote config enables it, the
     * context is an Activity, and the item is not a type-16 item with audio download switched on.
     * Every other case goes to the service through downloadMedia.
     */
    protected void openMedia(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Videos may be forced to download through the service
        if (RemoteConfigManager.isUseDownloadManager()
                && (submission.getMediaType() != 16 || !RemoteConfigManager.isDownloadAudio())
                && context instanceof Activity) {
            String path = RedditUtils.getDownloadPath(context, submission);
            String title = submission.getTitle();
            String downloadUrl = url;
            // Example: for type 16 with the fix enabled, ".../x?source=fallback" becomes
            // ".../x.mp4?source=fallback". A url that already contains ".mp4?source=fallback" is
            // left unchanged.
            if (submission.getMediaType() == 16 && RemoteConfigManager.isVideoDownloadFix()
                    && !url.contains(".mp4?source=fallback") && url.endsWith("?source=fallback")) {
                downloadUrl = url.replace("?source=fallback", ".mp4?source=fallback");
            }
            RedditUtils.downloadImage((Activity) context, downloadUrl, path, title);
            return;
        }
        downloadMedia(url);
    }

    /**
     * A subclass builds its view through this method, since the base onCreateView returns the
     * Fragment default. It sets the unbinder that onDestroyView releases. The header and buttons
     * stay hidden until refreshHeaderVisibility shows them. Reply, read and hide stay hidden even
     * then.
     */
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, @LayoutRes int layout) {
        View v = inflater.inflate(layout, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Header
        if (header != null) {
            header.setVisibility(View.GONE);
            header.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                }
            });
            // Binding happens while the header is hidden, so its content is already filled when it
            // fades in.
            bindViewHolder(header);
        }
        if (buttonsContainer != null) {
            buttonsContainer.setVisibility(View.GONE);
            bindButtons(buttonsContainer);
        }
        if (replyButton != null) replyButton.setVisibility(View.GONE);
        if (readButton != null) readButton.setVisibility(View.GONE);
        if (hideButton != null) hideButton.setVisibility(View.GONE);
        if (loadingProgress != null) loadingProgress.setVisibility(View.GONE);

        return v;
    }

    /**
     * True only while the fragment is added to an activity and is neither detached nor being
     * removed.
     */
    protected boolean isAlive() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    /**
     * The answer is handed to the download service. The base class always returns true.
     */
    protected boolean shouldDownloadMedia(String url) {
        return true;
    }

    /**
     * Called once storage may be written: directly on API 30 and up, when permission is already
     * held, or after a granted request. The base implementation does nothing.
     */
    protected void onStoragePermissionGranted() {

    }

    /**
     * The shown toast is the only reaction in the base class.
     */
    protected void onStoragePermissionDenied() {
        Toast.makeText(getContext(), R.string.permission_denied_cant_execute, Toast.LENGTH_SHORT).show();
    }


    /**
     * The parameter hides the field of the same name and is not read; the bound button fields are
     * used instead. With a null submission, no listener is set and no initial state is applied.
     */
    protected void bindButtons(View buttonsContainer) {
        if (submission != null) {

            if (shareButton != null) {
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShareClicked();
                    }
                });
            }

            if (saveButton != null) {
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A logged-out user gets a login snackbar anchored to the button instead
                        // of a save.
                        if (RedditSession.getInstance().isLoggedOut()) {
                            RedditUtils.showLogInSnackbar(getActivity(), saveButton);
                        } else {
                            // toggleSave flips the model first, so the rebind, the button state
                            // and the upvote check all read the new saved flag.
                            toggleSave(submission);

                            bindViewHolder(header);
                            setSaveButtonStateAnimated(submission.isSaved());
                            if (submission.isSaved() && SettingsUtils.getInstance().isUpvoteOnSave()) {
                                upvoteOnSave(submission);
                            }
                        }
                    }
                });
            }

            if (voteDownButton != null) {
                voteDownButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (RedditSession.getInstance().isLoggedOut()) {
                            RedditUtils.showLogInSnackbar(getActivity(), voteDownButton);
                        } else {
                            // downvote changes the model's vote. The score and both arrow states
                            // are then read back from the model.
                            submission.downvote();
                            submissionViewHolder.updateScore(submission);
                            setVoteStateAnimated(submission.getVote());
                        }
                    }
                });
            }

            if (voteUpButton != null) {
                voteUpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (RedditSession.getInstance().isLoggedOut()) {
                            RedditUtils.showLogInSnackbar(getActivity(), voteUpButton);
                        } else {
                            // Same order as the downvote: change the model, then refresh the score
                            // and arrows from it.
                            submission.upvote();
                            submissionViewHolder.updateScore(submission);
                            setVoteStateAnimated(submission.getVote());
                        }
                    }
                });
            }

            if (openButton != null) {
                openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityNavigator.openLink(getActivity(), submission.getUrl());
                    }
                });
            }

            if (readButton != null) {
                readButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleRead();
                    }
                });
            }

            if (commentsButton != null) {
                commentsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Marks the submission read first (only when the setting allows) and then
                        // opens its comments.
                        setReadState(submission, true);
                        ActivityNavigator.openCommentsForSubmission(getActivity(), submission);
                    }
                });
            }

            if (downloadButton != null) {
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Goes through the permission flow; the actual work happens in the
                        // onStoragePermissionGranted hook.
                        downloadWithPermission();
                    }
                });
            }

            if (overFlowButton != null) {
                overFlowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        showOverflowMenu(v);
                    }
                });
            }

            // Sets the starting arrow and save states from the model without animation.
            setVoteStateInstant(submission.getVote());
            setSaveButtonStateInstant(submission.isSaved());
        }
    }

    /**
     * Creates the holder once, in dense layout with the subreddit-feed flag on, and reuses it for
     * later rebinds. Only the view passed on that first call is used. A request manager is fetched
     * only while the fragment has a context; otherwise bind receives null.
     */
    public void bindViewHolder(View view) {
        if (submission != null) {
            if (submissionViewHolder == null) {
                submissionViewHolder = new SubmissionViewHolder(view, null, LayoutMode.Dense);
                submissionViewHolder.setSubredditFeed(true);
            }
            CustomRequestManager requestManager = null;
            if (getContext() != null) {
                requestManager = GlideUtils.getRequestManagerForFragment(this);
            }
            submissionViewHolder.bind(submission, fullMode, true, false, requestManager);
        }
    }


    /**
     * On API 30 and up it skips the check and calls the granted hook. Below that, without
     * permission, it shows a rationale dialog when the platform asks for one, or else requests the
     * permission directly.
     */
    public void downloadWithPermission() {
        // On API 30+ devices the storage permission is not requested
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            onStoragePermissionGranted();
            return;
        }
        boolean hasPermission = (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(R.string.permission_need_storage);
            } else {
                requestStoragePermission();
            }
        } else {
            onStoragePermissionGranted();
        }
    }

    /**
     * The outcome arrives in onRequestPermissionsResult under permissionRequestCode.
     */
    public void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                permissionRequestCode);
    }

    /**
     * Sends the toggle through the session, then flips the local flag. The snackbar is offered
     * only after a save, never after an unsave, and always with position 0.
     */
    protected void toggleSave(SubmissionModel submission) {
        RedditSession.getInstance().toggleSaved(null, submission);
        submission.setSaved(!submission.isSaved());

        // Offer the category picker
        if (submission.isSaved() && RedditSession.getInstance().isGold()) {
            int position = 0;
            PublicContributionModel contribution = submission;
            showSavedSnackbar(position, contribution);
        }
    }

    /**
     * MainActivity.shouldShowHeader decides which way to go. Both branches fade the header and the
     * button row together.
     */
    public void refreshHeaderVisibility() {
        if (MainActivity.shouldShowHeader()) {
            showHeaderAndButtons();
        } else {
            hideHeaderAndButtons();
        }
    }

    /**
     * Does nothing when the layout has no save button.
     */
    public void setSaveButtonState(boolean saved, boolean animated) {
        if (saveButton != null) {
            saveButton.setState(saved, animated);
        }
    }

    /**
     * A positive value lights the up arrow, a negative one lights the down arrow, and zero clears
     * both. Example: -1 sets up to false and down to true.
     */
    public void setVoteState(int value, boolean animated) {
        if (voteUpButton != null) {
            voteUpButton.setState(value > 0, animated);
        }
        if (voteDownButton != null) {
            voteDownButton.setState(value < 0, animated);
        }
    }

    /**
     * Overridable entry point for the share button. The base class opens the share popup.
     */
    protected void onShareClicked() {
        showShareMenu();
    }

    /**
     * Both menus route media sharing here. At this level it does nothing.
     */
    public void shareFile() {
    }

    /**
     * Shares the item's url with its title as the subject.
     */
    protected void shareLink(SubmissionModel feedItem) {
        RedditUtils.shareText(context, feedItem.getTitle(), feedItem.getUrl());
    }


    protected void showView(View v) {
        RedditUtils.fadeIn(v);
    }

    protected void hideView(View v) {
        RedditUtils.fadeOut(v);
    }

    /**
     * Both fades go through RedditUtils, so a subclass can change how they appear by overriding
     * showView or hideView.
     */
    protected void showHeaderAndButtons() {
        showView(header);
        showView(buttonsContainer);
    }

    protected void hideHeaderAndButtons() {
        hideView(header);
        hideView(buttonsContainer);
    }

    /**
     * Turns the string resource into text for the permission dialog.
     */
    protected void showPermissionRationale(int rationale) {
        showPermissionDialog(getString(rationale));
    }

    /**
     * The positive button asks for the permission again; cancel only closes the dialog.
     */
    protected void showPermissionDialog(String message) {
        new MaterialDialog.Builder(getContext())
                .content(message)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        requestStoragePermission();
                    }
                })
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the submission object from the arguments
        if (getArguments() != null) {
            // Missing arguments leave submission null, and the button and header binding then do
            // nothing.
            submission = getArguments().getParcelable("submission");
        }

        context = getActivity();

        // The cast requires the host to be an AppCompatActivity.
        actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the Fragment default; subclasses build their view with createFragmentView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in createFragmentView.
        unbinder.unbind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // An empty result array, as when the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onStoragePermissionGranted();
                } else {
                    onStoragePermissionDenied();
                }
                break;
            }

            default:
                // Other request codes get the default Fragment handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Flips the stored read state. Nothing changes while marking read is disabled, because
     * setReadState checks that setting.
     */
    protected void toggleRead() {
        boolean read = !ReadStore.getInstance().isRead(submission);
        setReadState(submission, read);
    }
}
