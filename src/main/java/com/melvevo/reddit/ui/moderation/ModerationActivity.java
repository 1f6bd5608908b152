/*
 * Hosts the moderation screen, where a toolbar spinner picks a subscription and a ViewPager of six
 * tabs shows moderation queues for it. The spinner list starts with the fixed "mod" entry,
 * followed by subreddit names delivered by ModeratorsViewModel. The chosen subscription is kept in
 * selectedSubscription and the spinner list in subscriptions2, and both adapters read these fields
 * on each call instead of holding copies. When the user touches the spinner and picks an entry,
 * selectedSubscription is updated and the pager adapter is notified, and its getItemPosition hands
 * the new subscription to every live tab that implements SubscriptionListener. Views must be bound
 * before the toolbar, spinner and pager are built, and initTabData must run before the pager
 * adapter is attached.
 */
package com.melvevo.reddit.ui.moderation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ThemedSpinnerAdapter;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.BaseActivity2;
import com.melvevo.reddit.ui.activities.BaseDrawerActivity;

import api.RedditSession;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import app.moderation.ModeratorsViewModel;
import app.moderation.SubscriptionListener;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class ModerationActivity extends BaseDrawerActivity {

    @BindView(R.id.toolbar_spinner)
    AppCompatSpinner spinner;

    @BindView(R.id.container)
    ViewPager mViewPager;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tabs)
    TabLayout tabs;

    /**
     * Read from the "username" intent extra; it is used as the toolbar title and in the drawer
     * check in onDrawerItemSelected.
     */
    String username;

    /**
     * Page count reported by the pager adapter. initTabData overwrites it with the length of
     * tabKeys (6) before the adapter is created, and it must not exceed the arrays' length because
     * getPageTitle and getItem index them by position.
     */
    int tabCount = 9;
    /**
     * Parallel arrays: tabTitles[i] is the label shown for tab i and tabKeys[i] is the key handed
     * to that tab's fragment.
     */
    String tabTitles[], tabKeys[]; // tab titles and KEYS

    // Spinner
    boolean spinnerTouched = false;
    /**
     * Subscription every tab loads. It starts as "mod" in onCreate and is changed only by a
     * spinner selection that follows a touch.
     */
    SubscriptionViewModel selectedSubscription;
    SubscriptionSpinnerAdapter spinnerAdapter;
    /**
     * Spinner contents, read by SubscriptionSpinnerAdapter on every call. Index 0 is the "mod"
     * entry, because both onCreate and the observer add it first.
     */
    List<SubscriptionViewModel> subscriptions2;

    ModeratorsViewModel viewModel;

    @Override
    public Toolbar getToolbar() {
        return this.toolbar;
    }

    @Override
    protected boolean onDrawerItemSelected(IDrawerItem item) {
        // Consumes the drawer item with identifier 500000 only when a non-empty username was
        // passed in and it differs from the session's user name. That case goes to
        // postDrawerItemClick and reports the item as handled, and every other item falls through
        // to the base handling.
        if (item.getIdentifier() == 500000L && !TextUtils.isEmpty(username) && !username.equals(RedditSession.getInstance().getUserName())) {
            postDrawerItemClick(item);
            return true;
        }
        return super.onDrawerItemSelected(item);
    }

    /**
     * A single listener object serves as both the touch listener and the selection listener, so
     * the two share the spinnerTouched flag. A long press calls showGoToSubreddit. If spinner is
     * null nothing is wired and spinnerAdapter stays null, which the observer in onCreate checks
     * for.
     */
    private void setupSpinner() {
        if (spinner != null) {
            SpinnerSelectionListener listener = new SpinnerSelectionListener();
            spinner.setOnTouchListener(listener);
            spinner.setOnItemSelectedListener(listener);
            spinner.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showGoToSubreddit();
                    return true;
                }
            });
            spinnerAdapter = new SubscriptionSpinnerAdapter(this);
            spinner.setAdapter(spinnerAdapter);
        }
    }

    private void initTabData() {
        // Keep the order of both arrays in step with getItem, which sends position 4 ("modlog") to
        // the log fragment and every other key to the list fragment.
        tabTitles = new String[]{
                getString(R.string.mod_modqueue),
                getString(R.string.mod_reports),
                getString(R.string.mod_spam),
                getString(R.string.mod_edited),
                getString(R.string.mod_log),
                getString(R.string.mod_unmoderated)};
        tabKeys = new String[]{"modqueue", "reports", "spam", "edited", "modlog", "unmoderated"};
        tabCount = tabKeys.length;
    }

    private void setupViewPager() {
        // initTabData runs first so that tabCount and the arrays are set before the adapter
        // reports its count. setupWithViewPager then builds one tab per page from getPageTitle.
        initTabData();
        pagerAdapter = new SubscriptionPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setupWithViewPager(mViewPager);
    }

    private void setToolbar() {
        // Reads the toolbar and tabs fields, so it has to run after ButterKnife.bind. The
        // home-as-up indicator is replaced with the menu icon.
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        // Colors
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

        // Layout
        inflateContent(R.layout.activity_moderation, 640000);

        // Fills the @BindView fields. Every setup call below reads toolbar, spinner, tabs or
        // mViewPager, so binding must come first.
        ButterKnife.bind(this);

        // Selected subscription
        selectedSubscription = new SubscriptionViewModel("mod");

        // Subscriptions
        subscriptions2 = new ArrayList<>();
        // Seeds the list with "mod" so the spinner has an item before the view model delivers any
        // names.
        subscriptions2.add(new SubscriptionViewModel("mod"));

        setToolbar();
        setupDrawer(savedInstanceState);
        loadUserSubscriptions();
        setupSpinner();
        readUsername(getIntent());
        setupViewPager();

        viewModel = new ViewModelProvider(this).get(ModeratorsViewModel.class);
        // Each emission rebuilds subscriptions2 from scratch, "mod" first and then one entry per
        // name in delivery order, so [a, b] becomes [mod, a, b]. Replacing the field is enough
        // because the spinner adapter reads it on every call, and notifyDataSetChanged then
        // redraws the spinner. selectedSubscription is left unchanged.
        viewModel.getSubredditNames().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> subscriptions) {
                subscriptions2 = new ArrayList<>();
                subscriptions2.add(new SubscriptionViewModel("mod"));
                for (String sub : subscriptions) {
                    subscriptions2.add(new SubscriptionViewModel(sub));
                }

                // Notify spinner list
                if (spinnerAdapter != null) {
                    spinnerAdapter.notifyDataSetChanged();
                }
            }
        });

        // Starts loading the names that the observer registered above receives.
        viewModel.loadSubreddits();
    }

    /**
     * A null intent leaves username unchanged. A missing extra sets username to null, which the
     * drawer check treats as empty through TextUtils.isEmpty.
     */
    void readUsername(Intent intent) {
        if (intent != null) {
            username = intent.getStringExtra("username");
            setToolbarTitle(username);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this activity adds no menu entries of its
        // own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A Spinner also reports selections the user did not make, such as the initial one after its
     * adapter is set. onTouch raises spinnerTouched, so only a selection that follows a touch
     * changes the subscription, and the flag is lowered again once that selection is handled or
     * nothing is selected.
     */
    public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (spinnerTouched) {
                // Selected subscription
                SubscriptionViewModel selection = (SubscriptionViewModel) parent.getItemAtPosition(pos);
                // After the new subscription is stored, notifyDataSetChanged makes the pager call
                // getItemPosition for each live fragment, which pushes selectedSubscription into
                // it.
                selectedSubscription = selection;

                // Refresh the pages
                pagerAdapter.notifyDataSetChanged();
                spinnerTouched = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            spinnerTouched = false;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            spinnerTouched = true;
            // Returns false so the spinner still handles the touch itself and opens its dropdown.
            return false;
        }
    }

    private SubscriptionPagerAdapter pagerAdapter;

    /**
     * FragmentPagerAdapter keeps the fragments it creates, so getItem runs once per position and
     * only passes the subscription current at that moment. Later changes reach the fragments
     * through getItemPosition.
     */
    public class SubscriptionPagerAdapter extends FragmentPagerAdapter {

        public SubscriptionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public int getItemPosition(Object object) {
            // Called for each existing fragment after notifyDataSetChanged. It forwards the
            // current subscription and then returns the default result (position unchanged), so
            // fragments are updated in place rather than recreated.
            if (object instanceof SubscriptionListener) {
                ((SubscriptionListener) object).onSubscriptionSelected(selectedSubscription);
            }
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Position 4 is the "modlog" tab and gets the log fragment, which takes no key.
            // Position 1, for example, builds a list fragment with the key "reports".
            if (position == 4) {
                return ModerationLogFragment.newInstance(selectedSubscription);
            } else {
                return ModerationListFragment.newInstance(selectedSubscription, tabKeys[position]);
            }
        }
    }

    /**
     * The ThemedSpinnerAdapter helper supplies the inflater for the dropdown rows, so they follow
     * whatever theme the spinner sets through setDropDownViewTheme. getView draws the collapsed
     * toolbar entry and getDropDownView draws the open list.
     */
    public class SubscriptionSpinnerAdapter extends BaseAdapter implements ThemedSpinnerAdapter {
        private final ThemedSpinnerAdapter.Helper themeHelper;
        private Context context;

        public SubscriptionSpinnerAdapter(Context context) {
            themeHelper = new ThemedSpinnerAdapter.Helper(context);
            this.context = context;
        }

        @Override
        public Resources.Theme getDropDownViewTheme() {
            return themeHelper.getDropDownViewTheme();
        }

        @Override
        public void setDropDownViewTheme(Resources.Theme theme) {
            themeHelper.setDropDownViewTheme(theme);
        }

        @Override
        public Object getItem(int position) {
            return subscriptions2.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the selection listener reads the item by position through
            // getItemAtPosition, not by id.
            return 0;
        }

        @Override
        public int getCount() {
            // A null list yields 0 items rather than throwing.
            if (subscriptions2 != null) {
                return subscriptions2.size();
            } else {
                return 0;
            }
        }

        /**
         * Cached in the row's tag so recycled rows skip the findViewById lookups.
         */
        class ToolbarViewHolder {
            TextView title;
            TextView galnonia;
            TextView subtitle;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getToolbarView(position, convertView, parent);
        }

        /**
         * Collapsed spinner view: only the title shows, and the galnonia and subtitle lines are
         * always hidden.
         */
        public View getToolbarView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflate or recycle layout
            ToolbarViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spinner_subscription_toolbar, parent, false);
                holder = new ToolbarViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.action_bar_title);
                holder.galnonia = (TextView) convertView.findViewById(R.id.action_bar_galnonia);
                holder.subtitle = (TextView) convertView.findViewById(R.id.action_bar_subtitle);

                // Colours are applied only when a row is inflated. Recycled rows keep them, which
                // is correct because the colours do not depend on position.
                int titleC = ThemeUtils.getOnSurfaceColor(ModerationActivity.this);
                int secondC = ThemeUtils.getIconColor(ModerationActivity.this);
                holder.title.setTextColor(titleC);
                holder.galnonia.setTextColor(secondC);
                holder.subtitle.setTextColor(secondC);

                convertView.setTag(holder);
            } else {
                holder = (ToolbarViewHolder) convertView.getTag();
            }

            // The title text comes from RedditUtils.getSubscriptionTitle for the entry at this
            // position in subscriptions2.
            SubscriptionViewModel subscription = subscriptions2.get(position);
            String title = RedditUtils.getSubscriptionTitle(ModerationActivity.this, subscription);

            // Title
            holder.title.setText(title);

            // Multi
            holder.galnonia.setVisibility(View.GONE);

            // Subtitle
            holder.subtitle.setVisibility(View.GONE);

            return convertView;
        }

        class DropDownViewHolder {
            TextView title;
            TextView galnonia;
            ImageView icon;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The helper's inflater applies the dropdown theme, unlike the context inflater used
            // for the collapsed view.
            LayoutInflater inflater = themeHelper.getDropDownViewInflater();

            // Inflate or recycle layout
            DropDownViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spinner_subscription_dropdown, parent, false);
                holder = new DropDownViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.spinner_subreddit_name);
                holder.galnonia = (TextView) convertView.findViewById(R.id.spinner_subreddit_multi);
                holder.icon = (ImageView) convertView.findViewById(R.id.spinner_subreddit_casual);
                convertView.setTag(holder);
            } else {
                holder = (DropDownViewHolder) convertView.getTag();
            }

            SubscriptionViewModel subscription = subscriptions2.get(position);
            String title = RedditUtils.getSubscriptionTitle(ModerationActivity.this, subscription);

            // Title
            holder.title.setText(title);

            // Galnonia
            holder.galnonia.setVisibility(View.GONE);
            // The icon is hidden only when BaseActivity2.isLoggedIn() is true; otherwise its
            // visibility is left as the layout or the recycled row has it.
            if (BaseActivity2.isLoggedIn()) {
                holder.icon.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
