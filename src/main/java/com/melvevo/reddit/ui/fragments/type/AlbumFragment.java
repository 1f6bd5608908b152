/*
 * Shows an album-style submission as a cover image with a translucent header and button bar, and
 * passes the full view to another screen when the album button is tapped. newInstance packs the
 * submission and album id into the arguments, onCreate reads the id back, and onCreateView builds
 * the view from the inherited submission, header and buttonsContainer. A tap on the image flips
 * the shared immersive flag in MainActivity and posts a RefreshEvent. The fragment is registered
 * on the InstanceHolder bus only while resumed, so its own onEvent then calls
 * refreshHeaderVisibility.
 */
package com.melvevo.reddit.ui.fragments.type;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.CustomPhotoView;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import logging.Logger;

import photoview.OnViewTapListener;

import model.InstanceHolder;
import model.RefreshEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Album.
 */
public class AlbumFragment extends BaseFragment implements OnViewTapListener {

    CustomPhotoView photoView;
    private String albumId;

    public AlbumFragment() {
    }

    /**
     * The arguments Bundle is the only way data reaches the fragment, so the keys written here
     * must match the "album_id" key read in onCreate; every newInstance in this package stores the
     * submission under the same "submission" key.
     */
    public static AlbumFragment newInstance(SubmissionModel submission, String albumId) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("submission", submission);
        bundle.putString("album_id", albumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null only when the fragment was built without newInstance, and albumId
        // then stays null.
        if (getArguments() != null) {
            albumId = getArguments().getString("album_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        fullMode = false;

        View fragmentView = createFragmentView(inflater, container, R.layout.fragment_album);

        if (header != null) {
            // Drawable alpha runs from 0 to 255, so 190 leaves the bar about 75% opaque over the
            // image; the bar is skipped when the inherited view is null.
            header.getBackground().setAlpha(190);
        }
        if (buttonsContainer != null) {
            buttonsContainer.getBackground().setAlpha(190);
        }

        photoView = fragmentView.findViewById(R.id.fragment_album_imageview);
        // Attach a tap listener to the PhotoView
        photoView.setOnViewTapListener(this);

        // Cover from thumbnail
        if (!TextUtils.isEmpty(submission.getThumbnail())) {
            Logger.log("AlbumFragment Using thumbnail %s", submission.getTitle());
            photoView.loadUrl(context, submission.getThumbnail());
        } else {
            Logger.log("AlbumFragment Getting cover from Imgur %s", submission.getTitle());
        }

        ImageButton imageButton = (ImageButton) fragmentView.findViewById(R.id.album_image_button);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The post type checks run before isGallery, so a type 14 or 15 submission goes to
                // its own screen even if it is also marked as a gallery. Every other submission
                // goes to the gallery viewer, or to the video opener if it is not a gallery.
                if (submission.getPostType() == 14) {
                    // XKCD
                    ActivityNavigator.openXkcdSubmissionChecked(context, submission, false);
                    return;
                }

                if (submission.getPostType() == 15) {
                    // Gallery
                    ActivityNavigator.openDeviantGalleryChecked(context, submission, false);
                    return;
                }

                // Reddit image gallery
                if (submission.isGallery()) {
                    ActivityNavigator.openRedditGalleryDefault(context, submission, false);
                } else {
                    ActivityNavigator.openVideoChecked(context, submission, false);
                }
            }
        });

        // Applied once at creation so the bars match the current immersive state before any
        // RefreshEvent arrives.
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
        // Unregistering here and registering in onResume means only a resumed fragment handles
        // RefreshEvent, and each register is paired with one unregister.
        InstanceHolder.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        InstanceHolder.getInstance().register(this);
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // The shared flag is flipped before the event is posted, so every subscriber that handles
        // it reads the new immersive state.
        MainActivity.setImmersiveMode(!MainActivity.isImmersiveMode());
        RefreshEvent event = new RefreshEvent();
        InstanceHolder.getInstance().post(event);
    }
}
