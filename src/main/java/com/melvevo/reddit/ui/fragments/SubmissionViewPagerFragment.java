/*
 * Shows the loaded submissions as swipeable pages, one child fragment per submission, with the
 * fragment type picked from the post type code. The inherited submissions list is the one data
 * source: the adapter reads its count and items, onItemsReplaced swaps in a new list, and
 * onItemsLoaded appends through the adapter. When the adapter builds the last page it asks the
 * callbacks for more, unless an empty load has set endReached. The adapter is created inside
 * onCreateView through initViewPager, so the methods that use it depend on that having run.
 */
package com.melvevo.reddit.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.customviews.HackyViewPager;
import com.melvevo.reddit.ui.fragments.type.AlbumFragment;
import com.melvevo.reddit.ui.fragments.type.ExoFragment;
import com.melvevo.reddit.ui.fragments.type.ZalnomexFragment;
import com.melvevo.reddit.ui.fragments.type.ImageFragment;
import com.melvevo.reddit.ui.fragments.type.TextFragment;
import com.melvevo.reddit.ui.fragments.type.VideoFragment;

import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;
import app.util.ReadStore;
import history.HistoryTracker;
import remotesync.ReadRemoteSync;

import java.util.ArrayList;

public class SubmissionViewPagerFragment extends BaseSubmissionFragment {

    @BindView(R.id.view_pager)
    HackyViewPager viewPager;

    ViewPagerAdapter adapter;

    private Unbinder unbinder;

    private ActionBar actionBar;

    /**
     * Set true when a load returns no items, which stops getItem from calling loadMore for the
     * last page; reset to false whenever a page other than the last is built.
     */
    private boolean endReached = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the submissions list and endReached, across
        // configuration changes; only the view is rebuilt, and onCreateView then binds again and
        // makes a new adapter.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_submission_pager, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        //Get actionbar instance
        actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

        initViewPager();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Reports the visible page before teardown, while viewPager is still bound; unbind below
        // sets it to null.
        if (callbacks != null) {
            callbacks.onItemChanged(viewPager.getCurrentItem());
        }
        super.onDestroyView();
        // After this viewPager is null, which the null checks in onItemChanged,
        // onSubmissionsCleared and onItemsReplaced guard against.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showLoading(boolean isLoading) {
        // Nothing to do
    }

    @Override
    public void refresh() {
        // Nothing to do
    }

    @Override
    public void onItemChanged(int position) {
        // Ignores out-of-range positions, e.g. position 5 with 5 submissions, and calls made while
        // no view exists.
        if (viewPager != null && position >= 0 && position < submissions.size()) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onDataRefreshed() {
        // Nothing to do
    }

    @Override
    public void onSubmissionUpdated(SubmissionModel submission, int position) {
        // Nothing to do
    }

    @Override
    public void onSubmissionsCleared() {
        // A fresh adapter drops every cached page fragment; it is attached only if the view
        // exists.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
        }
    }

    public Fragment createFragment(SubmissionModel submission) {
        // Codes 1 and 2 give image and video pages, 3/14/15/20 an album built from the media URL,
        // 16/19 always ExoFragment, and any unlisted code falls back to a text page.
        switch (submission.getPostType()) {
            case 1:
                return ImageFragment.newInstance(submission);
            case 2:
                return VideoFragment.newInstance(submission);
            case 3:
            case 14:
            case 15:
            case 20:
                return AlbumFragment.newInstance(submission, submission.getMediaUrl());
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 17:
            case 18:
                // Whether these types use ExoFragment or ZalnomexFragment depends only on the
                // isSortPostsByHot setting.
                return SettingsUtils.getInstance().isDefaultVideoPlayer() ? ExoFragment.newInstance(submission) : ZalnomexFragment.newInstance(submission);
            case 16:
            case 19:
                return ExoFragment.newInstance(submission);
            default:
                return TextFragment.newInstance(submission, false);
        }
    }

    @Override
    public void updateSubmission(SubmissionModel submission, boolean readSubmission) {
        // Replaces the first entry equal to the given submission in place; with no match the list
        // is left unchanged, and readSubmission is not used here.
        if (submissions == null) {
            return;
        }
        for (int i = 0; i < submissions.size(); i++) {
            SubmissionModel comparedSubmission = submissions.get(i);
            if (comparedSubmission.equals(submission)) {
                submissions.set(i, submission);
                break;
            }
        }
    }

    @Override
    public void onItemsLoaded(ArrayList<SubmissionModel> submissions) {
        // Update read posts
        ReadRemoteSync.sync(getContext(), submissions);
        // Return if no submissions are received
        if (submissions.isEmpty()) {
            // An empty batch counts as the end of the feed, so building the last page no longer
            // triggers loadMore.
            endReached = true;
            return;
        }
        // Filter submissions
        submissions = filterSubmissions(submissions, this.submissions);

        adapter.addSubmissions(submissions);
    }

    @Override
    public void onItemsReplaced(ArrayList<SubmissionModel> submissions) {
        // Update read posts
        ReadRemoteSync.sync(getContext(), submissions);
        // Filter submissions
        ArrayList<SubmissionModel> filteredSubmissions = filterSubmissions(submissions, null);

        // The hint appears only when posts arrived but every one was filtered out; an empty
        // response shows none.
        if (!submissions.isEmpty() && filteredSubmissions.isEmpty()) {
            showFilterHint(viewPager);
        }

        // History
        if (RemoteConfigManager.isHistoryAvailable()) {
            // History is tracked, on the filtered list, only when both remote flags are true.
            if (RemoteConfigManager.isHistoryEnabled()) {
                HistoryTracker.track(getContext(), filteredSubmissions);
            }
        }

        this.submissions = filteredSubmissions;
        if (adapter != null) {
            // Because getItemPosition returns POSITION_NONE, this rebuilds every page instead of
            // keeping fragments for the old list.
            adapter.notifyDataSetChanged();
        }
        if (viewPager != null && !this.submissions.isEmpty()) {
            // Jumps to the first page without animation; skipped for an empty list, which has no
            // page 0.
            viewPager.setCurrentItem(0, false);
        }

    }

    private void initViewPager() {
        // Keeps two pages alive on each side, so getItem runs ahead of the visible page and
        // loadMore fires when the last page is built offscreen, before the user reaches it.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                SubmissionViewPagerFragment.this.onPageSelected(position);
            }
        });
        // Creates and attaches the adapter, which is why this must happen while the view is bound.
        onSubmissionsCleared(); // adapter
    }

    private void onPageSelected(int position) {
        // Mark selected post as read
        if (!submissions.isEmpty() && position >= 0 && position < submissions.size() && SettingsUtils.getInstance().isMarkReadOnScroll()) {
            SubmissionModel previousSubmission = submissions.get(position);
            ReadStore.getInstance().setRead(previousSubmission, true);
        }
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Parcelable saveState() {
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                // Replaces the "states" entry with null, so the saved bundle carries no page
                // fragment states under that key.
                bundle.putParcelableArray("states", null);
            }
            return bundle;
        }

        @Override
        public Fragment getItem(int position) {
            SubmissionModel submission = submissions.get(position);

            // With 25 submissions, building page 24 calls loadMore, and does so on each rebuild of
            // that page until endReached is set.
            if (position == submissions.size() - 1) { // last item
                if (!endReached) {
                    if (callbacks != null) {
                        callbacks.loadMore();
                    }
                }
            } else {
                // Building any earlier page clears endReached, so a later build of the last page
                // tries loading again.
                endReached = false;
            }

            return createFragment(submission);
        }

        @Override
        public int getCount() {
            return submissions.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every notifyDataSetChanged therefore destroys and recreates all pages rather than
            // matching old fragments to new positions.
            return POSITION_NONE;
        }

        public void addSubmissions(ArrayList<SubmissionModel> submissions) {
            // Appends to the shared list read by getCount and getItem, then notifies so the new
            // pages appear.
            SubmissionViewPagerFragment.this.submissions.addAll(submissions);
            notifyDataSetChanged();
        }
    }
}
