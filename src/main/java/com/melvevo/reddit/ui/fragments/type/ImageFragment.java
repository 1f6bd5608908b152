/*
 * Shows a single image submission in a zoomable photo view with a translucent header and button
 * bar, and supplies the URL used for downloading and sharing. onCreateView loads the submission
 * into CustomPhotoView and hides the bars whenever the image is zoomed away from its base scale.
 * getImageUrl chooses between the submission thumbnail and a URL resolved by UrlResolver, and both
 * the download path (onStoragePermissionGranted) and the share-file path use it. Tapping toggles
 * immersive mode and posts a RefreshEvent, which reaches this fragment through the bus only
 * between onResume and onPause.
 */
package com.melvevo.reddit.ui.fragments.type;

import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.customviews.CustomPhotoView;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import app.config.RemoteConfigManager;
import app.media.UrlResolver;
import app.util.RedditUtils;

import photoview.MatrixChangeListener;
import photoview.OnViewTapListener;

import model.InstanceHolder;
import model.RefreshEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Image.
 */
public class ImageFragment extends BaseFragment implements OnViewTapListener {

    CustomPhotoView photoView;

    public ImageFragment() {
    }

    public static ImageFragment newInstance(SubmissionModel submission) {
        ImageFragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("submission", submission);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean shouldDownloadMedia(String url) {
        return true;
    }

    @Override
    protected void onStoragePermissionGranted() {
        // Downloads the same URL that the share-file action uses, as chosen by getImageUrl.
        openMedia(getImageUrl());
    }

    @Override
    protected void onShareClicked() {
        showShareMenu();
    }

    @Override
    public void shareFile() {
        RedditUtils.downloadAndShareFile(context, getImageUrl());
    }

    private void showShareMenu() {
        // PopupMenu needs an anchor view, so no menu is shown when there is no share button.
        if (shareButton == null) {
            return;
        }

        PopupMenu popup = new PopupMenu(getContext(), shareButton);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_share_permalink:
                        RedditUtils.shareText(context, submission.getTitle(), submission.getFullPermalink());
                        break;
                    case R.id.action_share_link:
                        shareLink(submission);
                        break;
                    case R.id.action_share_file:
                        shareFile();
                        break;
                }
                // Returns true for every item, including ids not handled above, which marks the
                // click as consumed.
                return true;
            }
        });

        popup.inflate(R.menu.menu_share_popup);

        // Change share_file label to share_image
        MenuItem shareFileMenuItem = popup.getMenu().findItem(R.id.action_share_file);
        // The label change is skipped if the inflated menu has no share-file item.
        if (shareFileMenuItem != null) {
            shareFileMenuItem.setTitle(R.string.share_image);
        }

        popup.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        fullMode = false;

        View fragmentView = createFragmentView(inflater, container, R.layout.fragment_image);

        if (header != null) {
            header.getBackground().setAlpha(190);
        }
        if (buttonsContainer != null) {
            buttonsContainer.getBackground().setAlpha(190);
        }

        photoView = fragmentView.findViewById(R.id.fragment_image_photoview);

        // Attach a tap listener to the PhotoView
        photoView.setOnViewTapListener(this);
        photoView.loadSubmission(getContext(), submission);
        // Called on every zoom or pan; it returns early if any view it touches is null.
        photoView.setOnMatrixChangeListener(new MatrixChangeListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                if (photoView == null || header == null || buttonsContainer == null) {
                    return;
                }

                // In immersive mode the bars stay as refreshHeaderVisibility left them, so zooming
                // cannot bring them back.
                if (MainActivity.isImmersiveMode()) {
                    return;
                }

                // This is an exact float comparison, so the bars show only at scale 1.0f. After a
                // pinch to 1.5f, or even to 1.01f, both become GONE.
                header.setVisibility(photoView.getScale() == 1.0f ? View.VISIBLE : View.GONE);
                buttonsContainer.setVisibility(photoView.getScale() == 1.0f ? View.VISIBLE : View.GONE);
            }
        });

        if (downloadButton != null) {
            // Made visible because images can be saved through onStoragePermissionGranted.
            downloadButton.setVisibility(View.VISIBLE);
        }

        refreshHeaderVisibility();

        return fragmentView;
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        refreshHeaderVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        InstanceHolder.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        InstanceHolder.getInstance().register(this);
    }

    public String getImageUrl() {
        // For example, with the remote flag on and a thumbnail "t", this returns "t". With the
        // flag off or an empty thumbnail, it returns the media URL resolved from the domain and
        // url.
        return canUseRemoteImage()
                ? submission.getThumbnail() : getFallbackUrl();
    }

    public String getFallbackUrl() {
        return new UrlResolver(submission.getDomain(), submission.getUrl()).getMediaUrl();
    }

    private boolean canUseRemoteImage() {
        // Needs the remote config flag, a submission and a non-empty thumbnail; if any one is
        // missing, getImageUrl uses the fallback.
        return RemoteConfigManager.isBpImgur()
                && submission != null
                && !TextUtils.isEmpty(submission.getThumbnail());
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        MainActivity.setImmersiveMode(!MainActivity.isImmersiveMode());
        final RefreshEvent event = new RefreshEvent();
        InstanceHolder.getInstance().post(event);
    }
}
