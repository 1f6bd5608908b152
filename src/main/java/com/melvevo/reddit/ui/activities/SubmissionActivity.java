/*
 * Base for submission viewers on a black theme. It restores the submission and comment flag from
 * saved state, reads an accent color from the intent, and routes the up, download and comments
 * menu actions. Downloads go through startDownload, which below Android R obtains the
 * write-storage permission first. downloadMedia then chooses between RedditService and
 * RedditUtils.downloadImage based on remote config and post type. Subclasses supply
 * getDownloadType and onDownloadSelected.
 */
package com.melvevo.reddit.ui.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.services.RedditService;

import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;
import app.util.RedditUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public abstract class SubmissionActivity extends BaseActivity2 {
    /**
     * Matched in onRequestPermissionsResult; as a final field with a constant initializer, it can
     * be used as a switch case label.
     */
    final protected int storagePermissionRequestCode = 123;

    /**
     * Set here only from saved state; downloadMedia dereferences it, so it must be non-null before
     * a download.
     */
    SubmissionModel submission;
    boolean isComment = false;

    protected int accentColor;

    /**
     * An empty or null URL makes downloadMedia return without doing anything.
     */
    String downloadUrl;

    protected abstract int getDownloadType();
    protected abstract void onDownloadSelected();

    /**
     * A download type of 1 becomes the share flag. If the download manager is disabled, or the
     * post type is 16 with audio download on, the download goes through RedditService, using the
     * cache variant on Android R and later, and returns. Otherwise, with the video fix on, a type
     * 16 URL like ".../v?source=fallback" becomes ".../v.mp4?source=fallback" before
     * downloadImage.
     */
    protected void downloadMedia() {
        if (TextUtils.isEmpty(downloadUrl)) return;
        showShortToastMessage(R.string.download_toast);
        int downloadType = getDownloadType();
        boolean shareDownload = downloadType == 1;
        String flair = RedditUtils.getFlairText(this, submission);
        String title = submission.getTitle();
        String toDownload = downloadUrl;
        if (!RemoteConfigManager.isUseDownloadManager() || (submission.getPostType() == 16 && RemoteConfigManager.isDownloadAudio())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                RedditService.startDownloadToCache(this, downloadUrl, shareDownload, RedditUtils.getFlairText(this, submission));
            } else {
                RedditService.startDownload(this, downloadUrl, shareDownload, RedditUtils.getFlairText(this, submission));
            }
            return;
        }
        if (submission.getPostType() == 16 && RemoteConfigManager.isVideoDownloadFix() && !downloadUrl.contains(".mp4?source=fallback") && downloadUrl.endsWith("?source=fallback")) {
            toDownload = downloadUrl.replace("?source=fallback", ".mp4?source=fallback");
        }
        RedditUtils.downloadImage(this, toDownload, flair, title);
    }

    /**
     * On Android R and later the download starts without a storage permission check. Below R, a
     * granted permission downloads at once; otherwise the user sees a rationale dialog or a direct
     * request, and onRequestPermissionsResult continues from there.
     */
    public void startDownload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            downloadMedia();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // With a rationale to show, a dialog is shown whose OK requests the permission.
                // Otherwise the request is made directly.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showMessageRes(R.string.permission_need_storage);
                } else {
                    requestStoragePermission();
                }
            }
            else {
                downloadMedia();
            }
        }
    }

    /**
     * The transition is overridden right after finish, with no enter animation and a fade-out for
     * this activity.
     */
    protected void finishWithFade() {
        finish();
        overridePendingTransition(0, R.anim.activity_fade_out);
    }

    @Override
    protected void colorize() {
        Window window = getWindow();
        window.setStatusBarColor(Color.BLACK);
        window.setNavigationBarColor(Color.BLACK);
    }

    /**
     *  Informs the user that the storage permission was denied
     */
    protected void onStoragePermissionDenied() {
        Toast.makeText(this, R.string.permission_denied_cant_execute, Toast.LENGTH_SHORT).show();
    }

    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                storagePermissionRequestCode
        );
    }

    protected void applyBlackTheme() {
        // Applied after the base styles from super.onCreate, so its values override theirs.
        getTheme().applyStyle(R.style.Theme_Boost_Black, true);
    }

    /**
     * Installs the toolbar as the action bar with a back arrow as the up indicator and the home
     * icon hidden.
     */
    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; finishWithFade then swaps in the fade-out transition.
        super.onBackPressed();
        finishWithFade();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyBlackTheme();

        if (savedInstanceState != null) {
            // On a first launch these keep their defaults: submission null and isComment false.
            submission = savedInstanceState.getParcelable("submission");
            isComment = savedInstanceState.getBoolean("comment");
        }

        if(getIntent() != null) {
            // When the extra is absent, the fixed default is stored instead.
            accentColor = getIntent().getIntExtra("accent_color", -100000000);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finishWithFade();
            return true;
        }

        // Consumed here; what happens next is up to the subclass's onDownloadSelected.
        if (id == R.id.action_download) {
            onDownloadSelected();
            return true;
        }

        // Opens comments and still falls through, so the result comes from super.
        if (id == R.id.action_comments) {
            ActivityNavigator.openCommentsForSubmission(this, submission);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Show/Hide menu items
        final MenuItem item_comments = menu.findItem(R.id.action_comments);
        // Recomputed each time the menu is prepared, so visibility follows the current submission
        // state.
        if (item_comments != null) item_comments.setVisible(canShowComments());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        switch (requestCode) {
            case storagePermissionRequestCode: {
                // An empty result array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadMedia();
                } else {
                    onStoragePermissionDenied();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("submission", submission);
        outState.putBoolean("comment", isComment);
        super.onSaveInstanceState(outState);
    }

    /**
     * False for a comment, a null submission, or a submission with an empty id.
     */
    protected boolean canShowComments() {
        return !isComment && submission != null && !TextUtils.isEmpty(submission.getId());
    }

    protected void showMessageRes(int message) {
        showRetryPermissionDialog(getString(message));
    }

    /**
     * OK asks for the storage permission again; Cancel only closes the dialog.
     */
    protected void showRetryPermissionDialog(String message) {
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

    // Only records the toolbar theme; no toolbar style is applied
    @Override
    protected void setToolbarTheme() {
        // Records the toolbar theme value for shouldRecreate without applying a toolbar style.
        currentToolbarTheme = SettingsUtils.getInstance().getToolbarSize();
    }

    @Override
    protected void tintMenu(Menu menu) {
        // Menu icons are left untinted on the black theme
    }


}
