/*
 * Base for full-screen viewers of a Reddit submission's media. It supplies the toolbar, bottom
 * bar, swipe-to-dismiss and download flow, while subclasses supply the media-specific download and
 * share steps. Subclasses set submission and downloadUrl and call updateSubmissionViews, which
 * binds the submission buttons to submissionListener and to a menu button that opens a bottom
 * sheet of share options. A chosen option goes through handleMenuOption to downloadMedia,
 * shareFile or shareLink, and then the sheet is dismissed. Downloads start at
 * checkStoragePermissionAndDownload, which may detour through a storage permission request before
 * downloadSubmissionMedia runs.
 */
package com.melvevo.reddit.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.services.RedditService;
import com.melvevo.reddit.ui.customviews.MediaSubmissionButtonsView;
import com.melvevo.reddit.ui.customviews.MenuBottomSheet;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;

import app.config.RemoteConfigManager;
import app.menu.MenuOptionFactory;
import app.ui.callbacks.SubmissionActionListener;
import app.ui.callbacks.SubmissionActions;
import app.util.RedditUtils;

import java.util.List;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class MediaActivity extends ImmersiveActivity implements MenuBottomSheet.MenuOptionListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swipe_layout)
    SwipeBackLayout swipeBackLayout;
    @BindView(R.id.bottom_bar)
    ViewGroup bottomBar;
    @BindView(R.id.media_submission_buttons)
    MediaSubmissionButtonsView submissionView;
    @BindView(R.id.media_title)
    TextView title;

    /**
     * Restored in onCreate after recreation; while null, hasSubmission is false.
     */
    SubmissionModel submission;
    /**
     * Null or empty makes downloadSubmissionMedia return without doing anything.
     */
    String downloadUrl;
    /**
     * When true, hasSubmission reports false even with a submission set; saved and restored with
     * the submission.
     */
    boolean isComment = false;
    /**
     * The most recently shown sheet, kept so onMenuOptionSelected can dismiss it; null until
     * showBottomSheetMenu runs.
     */
    MenuBottomSheet bottomSheet;

    /**
     * Connects the submission buttons to SubmissionActions, passing this listener along. hidePost,
     * sharePost and onActionNeedsLogin act on the activity directly instead.
     */
    private final SubmissionActionListener submissionListener = new SubmissionActionListener() {

        @Override
        public void onActionNeedsLogin() {
            showShortToastMessage(R.string.log_in_message);
        }

        @Override
        public void showPostMenu(int position) {
            SubmissionActions.removePost(this, position);
        }

        @Override
        public void copyPostLink(SubmissionModel submissionModel) {
            SubmissionActions.unlockPost(this, submissionModel);
        }

        @Override
        public void reportPostAt(int position, SubmissionModel submission) {
            SubmissionActions.reportPost(this, position, submission);
        }

        @Override
        public void voteUpAt(int position, SubmissionModel submission) {
            SubmissionActions.upvotePost(this, position, submission);
        }

        @Override
        public void voteDownAt(int position, SubmissionModel submission) {
            SubmissionActions.stickyPost(this, position, submission);
        }

        @Override
        public void removePostAt(int position) {
            SubmissionActions.dismissPost(this, position);
        }

        @Override
        public void hidePostAt(int position, SubmissionModel submission) {
            SubmissionActions.distinguishPost(this, position, submission);
        }

        @Override
        public void setNsfwAt(int position, SubmissionModel submission, boolean nsfw) {
            SubmissionActions.markPostNsfw(this, position, submission, nsfw);
        }

        @Override
        public void savePostAt(int position, SubmissionModel submission) {
            SubmissionActions.downvotePost(this, position, submission);
        }

        @Override
        public void hidePost(SubmissionModel submission, boolean isHiding) {
            // Nothing is hidden here; a local broadcast of submission_changed carries the
            // submission and whether it is now hidden to any receivers in the app.
            Intent data = new Intent("submission_changed");
            data.putExtra("submission", (Parcelable) submission);
            data.putExtra("submission_state", isHiding);
            LocalBroadcastManager.getInstance(MediaActivity.this).sendBroadcast(data);
        }

        @Override
        public void sharePost(SubmissionModel submission) {
            // The viewer finishes after opening the comments, so it is not left on the back stack
            // beneath them.
            ActivityNavigator.openCommentsForSubmission(MediaActivity.this, submission);
            finish();
        }

        @Override
        public void copyText(String text) {
            SubmissionActions.openPostInBrowser(this, text);
        }

        @Override
        public void openComments(SubmissionModel submission) {
            SubmissionActions.lockPost(this, submission);
        }

        @Override
        public void setSavedAt(int position, SubmissionModel submission, boolean state) {
            SubmissionActions.savePost(this, position, submission, state);
        }

        @Override
        public void openLink(String url) {
            SubmissionActions.searchPosts(this, url);
        }

        @Override
        public void openGalnonia(String url) {
            SubmissionActions.copyPostUrl(this, url);
        }

        @Override
        public void clearAll() {
            SubmissionActions.refreshPosts(this);
        }

        @Override
        public void searchIn(String url) {
            SubmissionActions.filterBySubreddit(this, url);

        }

        @Override
        public void openSubreddit(String url) {
            SubmissionActions.sharePostUrl(this, url);
        }

        @Override
        public void tagAuthor(String url) {
            SubmissionActions.loadSubredditPosts(this, url);
        }

        @Override
        public void replyToPostAt(int position, SubmissionModel submissionModel, String url) {
            SubmissionActions.replyToPost(this, position, submissionModel, url);
        }

        @Override
        public void changeVoteAt(int position, SubmissionModel submission, int vote) {
            SubmissionActions.changePostVote(this, position, submission, vote);
        }

        @Override
        public void lockPostAt(int position) {
            SubmissionActions.showPostDetails(this, position);
        }

    };

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view is passed on, but onMenuButtonClick does not use it.
            onMenuButtonClick(v);
        }
    };

    /**
     * Subclass hook, reached from the download menu option in handleMenuOption and from the
     * toolbar action in onOptionsItemSelected.
     */
    protected abstract void downloadMedia();

    /**
     * A result of 1 makes downloadSubmissionMedia treat the media as video; any other value counts
     * as not video.
     */
    protected abstract int getMediaType();

    protected abstract void shareFile();

    protected abstract void shareLink();

    @Override
    public void onMenuOptionSelected(MenuOption option) {
        // The option is handled first and the sheet dismissed after; a null sheet means none was
        // shown through showBottomSheetMenu.
        handleMenuOption(option);

        // Hide
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
    }


    protected void handleMenuOption(MenuOption option) {
        // Option types are menu item ids, and unknown ones are ignored; subclasses may override
        // this to add options and call super for these three.
        switch (option.getType()) {
            case R.id.action_download:
                downloadMedia();
                break;

            case R.id.action_share_file:
                shareFile();
                break;

            case R.id.action_share_link:
                shareLink();
                break;

            default:
                break;
        }
    }

    protected void showPermissionDenied() {
        Toast.makeText(this, R.string.permission_denied_cant_execute, Toast.LENGTH_SHORT).show();
    }

    /**
     * Final and set from a constant, so it counts as a compile-time constant, which lets it label
     * a case in onRequestPermissionsResult.
     */
    protected final int permissionRequestCode = 123;

    public void requestStoragePermission() {
        // The answer comes back through onRequestPermissionsResult under this request code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
    }

    protected void setupSwipeBack(boolean isFullyEnabled, float sensitivity, SwipeBackLayout.DragDirectMode dragDirection) {
        swipeBackLayout.setSensitivity(sensitivity);
        swipeBackLayout.setOnFinishListener(new SwipeBackLayout.OnFinishListener() {
            @Override
            public void a() {
                exitWithFade();
            }
        });

        swipeBackLayout.setEnableFlingBack(false);
        swipeBackLayout.setDragDirectMode(dragDirection);
        swipeBackLayout.setBackFactor(0.15f);

        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void a(float fractionAnchor, float fractionScreen) {
                // Slides the toolbar up and the bottom bar down by the drag fraction of their own
                // heights: at fractionAnchor 0.5 with a 56 px toolbar, the toolbar moves to -28
                // px.
                toolbar.setTranslationY(-fractionAnchor * toolbar.getHeight());
                bottomBar.setTranslationY(fractionAnchor * bottomBar.getHeight());
            }
        });
        swipeBackLayout.setEnablePullToBack(isFullyEnabled);
    }

    /**
     * Uses the toolbar passed in, which need not be the bound field.
     */
    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    protected void updateSubmissionViews() {
        boolean hasSubmission = hasSubmission();

        // submissionView and title are optional bindings and stay null in layouts without them.
        if (submissionView != null) {
            submissionView.bindSubmission(submission, submissionListener, hasSubmission, buttonClickListener);
        }
        if (title != null) {
            if (hasSubmission) {
                title.setText(submission.getTitle());
            } else {
                // Only the no-submission branch changes visibility; the branch that sets the text
                // leaves visibility as it was.
                title.setVisibility(View.GONE);
            }
        }
    }

    protected boolean hasSubmission() {
        // False for comment media, for a missing submission, and for a submission whose id is null
        // or empty, since TextUtils.isEmpty covers both.
        return !isComment && submission != null && !TextUtils.isEmpty(submission.getId());
    }

    protected void showBottomSheetMenu(List<MenuOption> options) {
        // Each call creates a new sheet and replaces the reference, so onMenuOptionSelected
        // dismisses only the latest one.
        bottomSheet = MenuBottomSheet.newInstance(options);
        bottomSheet.show(getSupportFragmentManager(), "bottomSheetMenuInterface");
    }

    protected void showRationaleResource(int message) {
        showRationale(getString(message));
    }

    protected void showRationale(String message) {
        new MaterialDialog.Builder(this)
                .content(message)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        requestStoragePermission();
                    }
                })
                .show();
    }

    protected void onMenuButtonClick(final View v) {
        // The share options are built from the current submission.
        showBottomSheetMenu(MenuOptionFactory.createShareOptions(submission, true, false));
    }

    @Override
    protected void enterImmersive() {
        // Entering immersive mode hides both bars at once; exitImmersive shows them again, and
        // toggleImmersiveMode animates them instead.
        super.enterImmersive();
        toolbar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored only on recreation; on a first launch, submission stays null until the subclass
        // sets it.
        if (savedInstanceState != null) {
            submission = savedInstanceState.getParcelable("submission");
            isComment = savedInstanceState.getBoolean("comment");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_download) {
            // The toolbar download goes to the subclass hook, not straight to
            // downloadSubmissionMedia.
            downloadMedia();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // An empty grantResults, which Android delivers when the request is interrupted,
                // counts as denied. A grant goes straight to downloadSubmissionMedia.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadSubmissionMedia();
                } else {
                    showPermissionDenied();
                }
            }
            // This break sits outside the block and ends the case, so a handled request never
            // reaches super.
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Written before super saves, so both keys are in the bundle that onCreate reads back.
        outState.putParcelable("submission", submission);
        outState.putBoolean("comment", isComment);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void exitImmersive() {
        super.exitImmersive();
        toolbar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void toggleImmersiveMode() {
        super.toggleImmersiveMode();
        // The bars are animated to match autoHideEnabled as it stands after the base toggle has
        // run.
        RedditUtils.setVisibilityAnimated(toolbar, autoHideEnabled);
        RedditUtils.setVisibilityAnimated(bottomBar, autoHideEnabled);
    }

    protected void downloadSubmissionMedia() {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        showShortToastMessage(R.string.download_toast);
        int mediaType = getMediaType();
        // Only media type 1 is downloaded as video.
        boolean isVideo = (mediaType == 1);
        // The flair text is what both download paths receive as the subreddit label.
        String subreddit = RedditUtils.getFlairText(this, submission);
        String title = submission.getTitle();
        String url = downloadUrl;
        // The RedditService path is taken when remote config turns off the download manager, or
        // for post type 16 when audio download is on. From API 30 (R) on it downloads to cache;
        // below that it calls startDownload.
        if (!RemoteConfigManager.isUseDownloadManager() || (submission.getPostType() == 16 && RemoteConfigManager.isDownloadAudio())) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                RedditService.startDownloadToCache(this, downloadUrl, isVideo, RedditUtils.getFlairText(this, submission));
            } else {
                RedditService.startDownload(this, downloadUrl, isVideo, RedditUtils.getFlairText(this, submission));
            }
            return;
        }
        if (submission.getPostType() == 16) {
            // For type 16 with the fix on, .mp4 is inserted before the query:
            // a/clip?source=fallback becomes a/clip.mp4?source=fallback, while a URL already
            // holding .mp4?source=fallback is left alone.
            if (RemoteConfigManager.isVideoDownloadFix() && !url.contains(".mp4?source=fallback") && url.endsWith("?source=fallback")) {
                url = url.replace("?source=fallback", ".mp4?source=fallback");
            }
        }
        // Other post types, and type 16 without the fix, reach downloadImage with the URL
        // unchanged.
        RedditUtils.downloadImage(this, url, subreddit, title);
    }

    public void checkStoragePermissionAndDownload() {
        // From Android 11 (API 30, R) on, no WRITE_EXTERNAL_STORAGE check is made and the download
        // starts at once.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            downloadSubmissionMedia();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // The rationale shows when Android reports an earlier denial, and its OK button then
            // repeats the request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show explanation
                showRationaleResource(R.string.permission_need_storage);
            } else {
                requestStoragePermission();
            }

        } else {
            downloadSubmissionMedia();
        }
    }
}
