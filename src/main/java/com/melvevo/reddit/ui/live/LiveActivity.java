/*
 * Screen that shows the updates of one live thread. onCreate sets up the toolbar and drawer, then
 * adds or restores a ContributionListFragment. On a fresh start it pulls a live thread id out of
 * the intent's link path and calls loadLive. loadLive fetches the thread's JSON on a worker thread
 * and posts the parsed LiveUpdateModel list back to the fragment on the UI thread. Most of the
 * listener and view methods implemented here have empty bodies.
 */
package com.melvevo.reddit.ui.live;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.LiveUpdateModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.BaseDrawerActivity;
import com.melvevo.reddit.ui.fragments.ThingFragment;
import com.melvevo.reddit.ui.messages.fragment.ContributionListFragment;

import api.ExtendedRedditClient;
import api.RedditSession;
import logging.Logger;
import app.util.RedditUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveActivity extends BaseDrawerActivity implements views.BaseView3<ContributionModel>, ThingFragment.Callbacks, ContributionListFragment.OnContributionClickListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Set by showContributionFragment or restored by tag in onCreate; the UI callback in loadLive
     * reads it, so it must be set before results arrive.
     */
    private ContributionListFragment fragment;
    /**
     * Stays null unless the intent path matches livePattern.
     */
    private String liveId = null;

    // pattern
    private final Pattern livePattern = Pattern.compile("/live/([^/]+)/?$");

    @Override
    public void loadMore() {

    }

    private void setToolbar() {
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // Shows the menu icon in place of the usual back arrow for the home button.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setToolbarColor(toolbar);
    }

    private void showContributionFragment() {
        // Created with an empty string argument; the updates arrive later through showUpdates.
        fragment = ContributionListFragment.newInstance("");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag is the class name, the same key onCreate uses to find the fragment after
        // recreation.
        transaction.replace(R.id.fragment_container, fragment, ContributionListFragment.class.getName());
        transaction.commit();
    }

    private void initListeners() {

    }

    /**
     * Reads the live thread's updates from the site in the background and lists them in the
     * contribution list.
     */
    private void loadLive(String liveId) {
        new Thread(() -> {
            try {
                // The network work runs off the main thread, and login is ensured before the
                // shared client is used.
                RedditSession.getInstance().ensureLoggedIn();
                ExtendedRedditClient client = RedditSession.getInstance().redditClient;
                ArrayList<LiveUpdateModel> updates = new ArrayList<>();
                // Reads data.children from the response; Jackson's path returns a missing node
                // rather than null for absent keys, so a response without them yields an empty
                // list.
                for (JsonNode child : client.execute(client.request().path("/live/" + liveId + ".json").build()).getJson().path("data").path("children")) {
                    updates.add(LiveUpdateModel.fromJson(child.path("data")));
                }
                // Views may only be touched on the UI thread, so both the result and the error
                // toast are posted there.
                runOnUiThread(() -> fragment.showUpdates(updates));
            } catch (Exception e) {
                // Any failure, including login or parsing, is logged and shown as a toast instead
                // of ending the worker thread with an exception.
                Logger.logException(e);
                runOnUiThread(() -> showToastMessage(RedditUtils.errorMessage(e)));
            }
        }).start();
    }

    @Override
    public void onEmptyResults() {

    }

    @Override
    public void openReviewFilter() {

    }

    @Override
    public void onItemAdded(int position, SubmissionModel item) {

    }

    @Override
    public void onItemChanged(int position) {

    }

    @Override
    public void onItemRemoved(int position, SubmissionModel item) {

    }

    @Override
    public void setItemHidden(int position, SubmissionModel item, boolean hide) {

    }

    @Override
    public void onSubmissionSelected(SubmissionModel submission) {

    }

    @Override
    public void onMessageSelected(ContributionModel contribution) {

    }

    @Override
    public void onMessageOpened(ContributionModel contribution) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.activity_live, 1600000);
        // Binding follows inflateContent, so the toolbar view already exists when it is looked up.
        ButterKnife.bind(this);

        setToolbar();

        // Set up the drawer
        setupDrawer(savedInstanceState);

        initListeners();

        // After recreation the fragment manager already holds the fragment, so the existing
        // instance is looked up instead of being replaced.
        if (savedInstanceState != null) {
            // Restore fragments
            fragment = (ContributionListFragment) getSupportFragmentManager().findFragmentByTag(ContributionListFragment.class.getName());
        } else {
            showContributionFragment();
        }

        // Link parsing and loading happen only on a fresh start, so a recreated screen does not
        // fetch again.
        if (savedInstanceState == null) {
            if (getIntent() != null) {
                Uri data = getIntent().getData();

                String path = null;
                if (data != null) {
                    path = data.getPath();
                    data.getQuery();
                }

                if (path != null) {

                    Logger.log("comment path: " + path);
                    // For a reddit link the id is the segment after "/live/", e.g. "/live/abc" gives
                    // "abc".
                    if (RedditUtils.isRedditLink(data)) {
                        // Sanitize link. Take the thread id after '/live/'
                        Matcher m = livePattern.matcher(path);
                        // find accepts the id at the end of a longer path, as long as it follows
                        // "/live/".
                        if (m.find()) {
                            liveId = m.group(1);
                        }
                    } else {
                        // Check if it's a special url
                        Matcher m = livePattern.matcher(path);
                        // Any other link must consist solely of "/live/<id>", with an optional
                        // trailing slash.
                        if (m.matches()) {
                            liveId = m.group(1);
                        }
                    }
                }

                // Handle link
                if (!TextUtils.isEmpty(liveId)) {
                    loadLive(liveId);
                }
            }
        }
    }

    @Override
    public void onReloadRequested() {

    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void closeMenu() {

    }

    @Override
    public void refreshSubmissions() {

    }

    @Override
    public void saveScrollPosition(int position) {

    }
}
