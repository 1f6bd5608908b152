/*
 * Shows a swipeable pager of submissions, one page per item, each drawn by a fragment picked from
 * the item's post type. onCreate attaches the adapter while the list is still empty, then swaps in
 * the list from the intent's "submission_list" extra, notifies the adapter and jumps to the
 * "position" extra. The adapter reads the activity's submissions field directly, so every
 * replacement of that field must be followed by notifyDataSetChanged before the pager sees it.
 */
package com.melvevo.reddit.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.customviews.HackyViewPager;
import com.melvevo.reddit.ui.fragments.type.AlbumFragment;
import com.melvevo.reddit.ui.fragments.type.ZalnomexFragment;
import com.melvevo.reddit.ui.fragments.type.ImageFragment;
import com.melvevo.reddit.ui.fragments.type.TextFragment;
import com.melvevo.reddit.ui.fragments.type.VideoFragment;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    HackyViewPager viewPager;

    PreviewActivity.SubmissionPagerAdapter pagerAdapter;
    /**
     * Starts empty so getCount returns 0 until the intent list replaces it.
     */
    private ArrayList<SubmissionModel> submissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);

        pagerAdapter = new PreviewActivity.SubmissionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive; pages farther away are destroyed
        // and rebuilt through getItem when swiped back to.
        viewPager.setOffscreenPageLimit(1);

        if (getIntent() != null) {
            submissions = getIntent().getParcelableArrayListExtra("submission_list");
            final int position = getIntent().getIntExtra("position", 0);
            // Needed after the field swap: the adapter was attached while the list was empty, so
            // without this the pager keeps a page count of zero.
            pagerAdapter.notifyDataSetChanged();
            // Called after the notify so the pager already knows the new page count; a missing
            // extra gives 0, the first submission.
            viewPager.setCurrentItem(position);
        }

    }

    private class SubmissionPagerAdapter extends FragmentStatePagerAdapter {

        public SubmissionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return submissions.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // The pager asks only for positions below getCount, so this get stays inside the list.
            SubmissionModel s = submissions.get(position);
            submissions.size();

            fragment = createFragment(s);

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: pages are always recreated
            return -2;
        }
    }


    /**
     * Any post type outside 1 to 6 falls through to the default branch, so an unknown type still
     * shows as a text page rather than failing.
     */
    public Fragment createFragment(SubmissionModel item) {
        Fragment fragment;
        switch (item.getPostType()) {


            case 1:
                // Image
                fragment = ImageFragment.newInstance(item);
                break;

            case 2:
                // Video
                fragment = VideoFragment.newInstance(item);
                break;

            case 3:
                // Album
                fragment = AlbumFragment.newInstance(item, item.getMediaUrl());
                break;

            // Types 4, 5 and 6 share one fragment class and get the same arguments.
            case 4:
            case 5:
            case 6:
                  fragment = ZalnomexFragment.newInstance(item);
                 break;

            default:
                fragment = TextFragment.newInstance(item, false);
                break;

        }
        return fragment;
    }

}
