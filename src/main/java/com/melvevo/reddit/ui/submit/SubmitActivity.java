/*
 * Hosts a three-tab submission form: a ViewPager whose pages are SubmitTypeFragment instances for
 * text (index 0), image (1) and link (2), with tab titles taken from string resources. onCreate
 * binds the views, sets up the toolbar and pager, then fetches the three fragments from the
 * adapter into fields that the other methods use by page index. The fragments report edits through
 * the Callbacks methods, and subreddit and title changes on the visible page are copied into the
 * other two pages, so switching tabs keeps them. Sending, from the FAB or the menu action,
 * dispatches on the current page. Back and home go through a draft or discard dialog.
 */
package com.melvevo.reddit.ui.submit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseActivity2;

import app.util.RedditUtils;
import app.util.ThemeUtils;

import api.RedditSession;

import logging.Logger;

import app.preferences.SettingsUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import androidx.appcompat.app.ActionBar;

/**
 * Submission Activity
 */
public class SubmitActivity extends BaseActivity2 implements SubmitTypeFragment.Callbacks {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fab)
    FloatingActionButton sendFab;
    @BindView(R.id.container)
    ViewPager mViewPager;
    @BindView(R.id.tabs)
    TabLayout tabs;

    private SubmitPagerAdapter pagerAdapter;
    /**
     * Returned by getCount. initPageData resets it to 3, which matches the three titles and the
     * three cases in getItem.
     */
    int pageCount = 3;
    /**
     * Indexed by pager position in getPageTitle, so it must hold at least pageCount entries.
     */
    String[] pageTitles;
    String[] pageKeys;

    /**
     * Assigned both in getItem and in onCreate. The callbacks, back handling and submit dispatch
     * dereference these fields by page index.
     */
    SubmitTypeFragment textFragment;
    SubmitTypeFragment linkFragment;
    SubmitTypeFragment imageFragment;

    public class SubmitPagerAdapter extends FragmentPagerAdapter {

        public SubmitPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public Fragment getItem(final int position) {
            // For each page the position and the newInstance argument agree, and the created
            // fragment is also stored in the matching field. A position outside 0..2 gets a fresh
            // text-type fragment that is stored in no field.
            switch (position) {
                case 0:
                    SubmitActivity.this.textFragment = SubmitTypeFragment.newInstance(0);
                    return textFragment;
                case 1:
                    SubmitActivity.this.imageFragment = SubmitTypeFragment.newInstance(1);
                    return imageFragment;
                case 2:
                    SubmitActivity.this.linkFragment = SubmitTypeFragment.newInstance(2);
                    return linkFragment;
                default:
                    return SubmitTypeFragment.newInstance(0);
            }
        }

    }

    @Override
    public void onSubmitTypeChanged(int position) {
        Logger.log("Set item " + position);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onSubredditChanged(String subreddit) {
        // Only the two pages other than the visible one are written, since the visible page is
        // where the change came from. For example, editing the subreddit on the image page (1)
        // copies it into the text and link fragments. A page index outside 0..2 writes nothing.
        int currentPage = mViewPager.getCurrentItem();
        switch (currentPage) {
            case 0:
                imageFragment.setSavedSubreddit(subreddit);
                linkFragment.setSavedSubreddit(subreddit);
                break;
            case 1:
                textFragment.setSavedSubreddit(subreddit);
                linkFragment.setSavedSubreddit(subreddit);
                break;
            case 2:
                textFragment.setSavedSubreddit(subreddit);
                imageFragment.setSavedSubreddit(subreddit);
                break;
        }
    }

    @Override
    public void onTitleChanged(String title) {
        // Same fan-out as onSubredditChanged, applied to the title.
        int currentPage = mViewPager.getCurrentItem();
        switch (currentPage) {
            case 0:
                imageFragment.setSavedTitle(title);
                linkFragment.setSavedTitle(title);
                break;
            case 1:
                textFragment.setSavedTitle(title);
                linkFragment.setSavedTitle(title);
                break;
            case 2:
                textFragment.setSavedTitle(title);
                imageFragment.setSavedTitle(title);
                break;
        }
    }

    @Override
    public void onSubmissionSelected(SubmissionModel submission) {
        // The activity finishes after navigating, so going back from the comments does not return
        // to this form.
        ActivityNavigator.openCommentsForSubmission(this, submission);
        finish();
    }

    @Override
    public void onRedirectUrl(String url) {
        // TextUtils.isEmpty treats null and "" alike. With no URL, the page of the current session
        // user opens; otherwise the URL opens in a new task. finish runs in both cases.
        if (TextUtils.isEmpty(url)) {
            ActivityNavigator.openUserActivity(this, RedditSession.getInstance().getUserName());
        } else {
            ActivityNavigator.openCommentsInNewTask(this, url);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back uses the same dialog flow as the toolbar home button, and the activity closes only
        // from a dialog callback.
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The window must draw the system bar background for the status bar color set next to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ThemeUtils.getSurfaceColor(this));
        setContentView(R.layout.activity_submit);
        ButterKnife.bind(this);

        // Set up the toolbar.
        setToolbar();
        // Set up the ViewPager with the sections adapter.
        setupViewPager();

        // The fields are refreshed from the adapter here, rather than relying only on the
        // assignments inside getItem. The casts hold because every page getItem builds is a
        // SubmitTypeFragment.
        linkFragment = (SubmitTypeFragment) pagerAdapter.instantiateItem(mViewPager, 2);
        // As for the link page above: after recreation, the FragmentManager restores the pages,
        // and FragmentPagerAdapter.instantiateItem returns those restored instances without
        // calling getItem. That is how the fields come to point at the fragments on screen.
        textFragment = (SubmitTypeFragment) pagerAdapter.instantiateItem(mViewPager, 0);
        imageFragment = (SubmitTypeFragment) pagerAdapter.instantiateItem(mViewPager, 1);

        sendFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCurrentPage();
            }
        });
        // The FAB is shown only when the setting enables it; the menu send action works either
        // way.
        sendFab.setVisibility(SettingsUtils.getInstance().isSendFloatingButton() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Home, the up arrow enabled in setToolbar, gets the same confirm flow as back instead
            // of plain up navigation.
            case android.R.id.home:
                handleBackPress();
                return true;
            case R.id.action_send:
                // Check current page
                submitCurrentPage();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The image tab uploads the picked image and then submits, while text and link go through
     * submitIfValid. Any other index does nothing.
     */
    private void submitCurrentPage() {
        int current = mViewPager.getCurrentItem();
        switch (current) {
            case 0:
                // Submit text
                textFragment.submitIfValid();
                break;
            case 1:
                // Submit image
                imageFragment.uploadImageAndSubmit();
                break;
            case 2:
                // Submit link
                linkFragment.submitIfValid();
                break;
        }
    }

    private void initPageData() {
        // Three pages, in the same order as the getItem cases: text, image, link.
        this.pageCount = 3;
        this.pageTitles = new String[]{
            getString(R.string.submit_text),
            getString(R.string.submit_image),
            getString(R.string.submit_link)
        };
        this.pageKeys = new String[]{"text", "image", "link"};
    }

    private void setupViewPager() {
        initPageData();
        pagerAdapter = new SubmitPagerAdapter(getSupportFragmentManager());
        // With three pages, a limit of 2 keeps every page alive from any position, so the
        // cross-page setSaved calls and the submit dispatch reach live fragments.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                if (sendFab == null) {
                    return;
                }

                // The text page shows a formatting bar below the FAB
                if (position == 0) {
                    int resId = R.dimen.formatting_bar_height;
                    // A negative translation lifts the FAB by the bar height in pixels. Other
                    // pages reset it to 0, which returns it to its layout position.
                    sendFab.setTranslationY(-getResources().getDimensionPixelSize(resId));
                } else {
                    sendFab.setTranslationY(0);
                }
            }
        });

        // Fixed mode with fill gravity spreads the three tabs evenly across the width.
        tabs.setTabMode(TabLayout.MODE_FIXED);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        // Tab titles come from the adapter's getPageTitle, so initPageData must run before this
        // line.
        tabs.setupWithViewPager(mViewPager);
    }

    private void handleBackPress() {
        // The text page's body is read even when another page is showing; it only matters when
        // page 0 is current.
        final String currentText = getCurrentText();
        // Only the text page with a non-empty body offers to keep a draft. For example, on the
        // link page with text typed in the text tab, the plain discard dialog appears instead.
        boolean askOptions = mViewPager.getCurrentItem() == 0 && !TextUtils.isEmpty(currentText);
        if (askOptions) {
            askSaveDraft(this, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // This callback saves the body and then finishes; the second callback finishes
                    // without saving.
                    RedditUtils.saveDraft(SubmitActivity.this, currentText);
                    finish();
                }
            }, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    finish();
                }
            });
        } else {
            // finish runs only from the dialog's callback.
            showDiscardDialog(this, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    finish();
                }
            });
        }
    }

    String getCurrentText() {
        // Relies on textFragment having been set in onCreate.
        return textFragment.getBodyText();
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Shows the up arrow, so pressing it reaches onOptionsItemSelected as
            // android.R.id.home.
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
        // Uses the bound toolbar and tabs, so ButterKnife.bind must run before setToolbar in
        // onCreate.
        setToolbarColor(toolbar);
        setTabsColor(tabs);
    }
}
