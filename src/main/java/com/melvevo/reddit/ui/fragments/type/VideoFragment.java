/*
 * Shows a video submission as a thumbnail with a translucent header and button bar; the play
 * button opens the video through ActivityNavigator.openVideoByPreference. The fragment is itself
 * the click listener for the thumbnail, where a tap toggles the shared immersive flag and posts a
 * RefreshEvent. It receives that event through the bus only while resumed, and each delivery
 * reapplies refreshHeaderVisibility.
 */
package com.melvevo.reddit.ui.fragments.type;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;
import com.squareup.picasso.Picasso;

import model.InstanceHolder;
import model.RefreshEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Video.
 */
public class VideoFragment extends BaseFragment implements View.OnClickListener {

    ImageView imageView;

    public VideoFragment() {
    }

    public static VideoFragment newInstance(SubmissionModel submission) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("submission", submission);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // The flag is toggled before posting, so handlers see the new immersive state.
        MainActivity.setImmersiveMode(!MainActivity.isImmersiveMode());
        final RefreshEvent event = new RefreshEvent();
        InstanceHolder.getInstance().post(event);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        fullMode = false;

        View fragmentView = createFragmentView(inflater, container, R.layout.fragment_video);

        if (header != null) {
            header.getBackground().setAlpha(190);
        }
        if (buttonsContainer != null) {
            buttonsContainer.getBackground().setAlpha(190);
        }

        imageView = fragmentView.findViewById(R.id.fragment_video_imageview);
        imageView.setOnClickListener(this);

        submission.getAwards2();

        // A null or empty thumbnail skips loading. Otherwise fit() waits for the view's measured
        // size, and centerInside() scales the image to lie within it without cropping.
        if (submission.getThumbnail() != null && !submission.getThumbnail().isEmpty()) {
            Picasso.with(context).load(submission.getThumbnail()).fit().centerInside().into(imageView);
        }

        ImageButton imageButton = (ImageButton) fragmentView.findViewById(R.id.video_image_button);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openVideoByPreference(getActivity(), submission);
            }
        });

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
        // Registered only while resumed, matching the unregister in onPause.
        InstanceHolder.getInstance().register(this);
    }
}
