/*
 * Hosts a two-tab pager, one tab for friends and one for blocked users, under a toolbar with an up
 * button. onCreate inflates the layout, binds the views, styles the toolbar and tabs, then builds
 * the pager. The pager adapter reads the tab title and list-name arrays, which are filled just
 * before the adapter is created. Each page is an ImportantUsersFragment made with the matching
 * list name.
 */
package com.melvevo.reddit.ui.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.BaseActivity;

import app.util.ThemeUtils;

/**
 * Activity for friends and blocked users
 */
public class ImportantUsersActivity extends BaseActivity {

    @BindView(R.id.container)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabs)
    TabLayout tabs;

    /**
     * Page count the adapter reports. It must not exceed the length of tabTitles or tabWheres,
     * because both are indexed by page position.
     */
    int pageCount = 2;
    String[] tabTitles;
    String[] tabWheres;

    private ImportantUsersPagerAdapter pagerAdapter;

    private void initTabData() {
        pageCount = 2;
        tabTitles = new String[]{getString(R.string.title_activity_friends), getString(R.string.blocked)};
        // Position 0 shows friends and position 1 blocked users, and each string becomes that page
        // fragment's "where" argument.
        tabWheres = new String[]{"friends", "blocked"};
    }

    private void setupViewPager() {
        // Runs first because the adapter reads these arrays as soon as it is set on the pager.
        initTabData();

        pagerAdapter = new ImportantUsersPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        // Builds one tab per page and takes each label from getPageTitle.
        tabs.setupWithViewPager(mViewPager);
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        setToolbarColor(toolbar);
        setTabsColor(tabs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window w = getWindow();
        // This flag lets the window paint the status bar background, so the color set next is
        // actually shown.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(ThemeUtils.getSurfaceColor(this));

        setContentView(R.layout.activity_important_users);

        // Must follow setContentView so the views exist, and must precede setToolbar and
        // setupViewPager, which use the bound fields.
        ButterKnife.bind(this);

        setToolbar();
        setupViewPager();
    }

    public class ImportantUsersPagerAdapter extends FragmentPagerAdapter {
        public ImportantUsersPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only for pages the fragment manager does not already hold.
            return ImportantUsersFragment.newInstance(tabWheres[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
