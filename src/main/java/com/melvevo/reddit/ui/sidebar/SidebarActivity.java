/*
 * Builds its layout in code, a toolbar above a full-size fragment container, then chooses from the
 * extras what to show: with trending_today a TrendingTodayFragment, otherwise SidebarFragmentV2
 * for the subreddit while this activity's SubredditViewModel starts loading it.
 */
package com.melvevo.reddit.ui.sidebar;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.sidebar.today.TrendingTodayFragment;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.sidebar.subreddit.SidebarFragmentV2;

import app.subreddit2.SubredditViewModel;
import app.util.RedditUtils;

/**
 * A subreddit's sidebar (extra "subreddit") on its own screen: the SidebarFragmentV2 that the
 * subreddit screen shows in its drawer, fed by this activity's SubredditViewModel.
 */
public class SidebarActivity extends BaseActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar bar = new Toolbar(this);
        bar.setId(R.id.toolbar);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction below adds into this id.
        container.setId(R.id.fragment_container);
        root.addView(bar);
        // -1 is MATCH_PARENT for width and height, so the container fills the space below the
        // toolbar.
        root.addView(container, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        setToolbarColor(toolbar);
        String subreddit = getIntent().getStringExtra("subreddit");
        // With "trending_today" the screen shows the trending today list instead of a sidebar.
        boolean trending = getIntent().getBooleanExtra("trending_today", false);
        setToolbarTitle(trending ? getString(R.string.trending_today) : RedditUtils.getSubredditPath(subreddit));

        // The view model is scoped to this activity, so a fragment that requests it from the
        // activity gets this same instance; the trending screen skips the load.
        if (!trending) new ViewModelProvider(this).get(SubredditViewModel.class).loadSubreddit(subreddit);
        // After a configuration change the fragment manager restores the earlier fragment, so one
        // is added only on first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = trending ? new TrendingTodayFragment() : SidebarFragmentV2.newInstance(subreddit);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, fragment.getClass().getName())
                    .commit();
        }
    }
}
