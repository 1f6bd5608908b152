/*
 * Runs one search at a time in a SearchTask. refreshSubmissions drops the paginator so the next
 * load builds a new one and replaces the list, while loadMore appends a page from the existing
 * paginator. The paginator is created in the background from the query, the optional subscription
 * name and the period, and task stays set while a load runs so loadMore can skip.
 */
package com.melvevo.reddit.ui.submissions.search;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.customviews.SubmissionFilterDialog;
import com.melvevo.reddit.ui.fragments.ThingFragment;
import com.melvevo.reddit.ui.submissions.subreddit.SubmissionsActivity;

import api.RedditSession;
import app.preferences.SettingsUtils;
import app.util.RedditUtils;

import java.util.ArrayList;

import net.zenvora.jraw.paginators.SubmissionSearchPaginator;
import net.zenvora.jraw.paginators.TimePeriod;

/**
 * Posts found by a search: extras "query", "subscription" (search only there) and "period" (a
 * TimePeriod name in any case). Shown in the current view mode and loaded a page at a time.
 */
public class SearchSubmissionsActivity extends SubmissionsActivity implements ThingFragment.Callbacks {

    TextView toolbarTitle;
    TextView toolbarMulti;
    TextView toolbarSubtitle;

    private String query;
    private SubscriptionViewModel subscription;
    /**
     * Stays null when the period extra is missing or matches no TimePeriod name.
     */
    private TimePeriod period;
    private SubmissionSearchPaginator paginator;
    /**
     * Non-null only while a load runs; onPostExecute clears it.
     */
    private SearchTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_subreddit, -1);
        ButterKnife.bind(this);
        setToolbar();

        query = getIntent().getStringExtra("query");
        subscription = getIntent().getParcelableExtra("subscription");
        String p = getIntent().getStringExtra("period");
        // Case-insensitive match against each constant's name, so the extra's letter case does not
        // matter.
        for (TimePeriod t : TimePeriod.values()) {
            if (t.name().equalsIgnoreCase(p)) period = t;
        }

        toolbarMulti.setVisibility(View.GONE);
        toolbarTitle.setText(query);
        toolbarSubtitle.setText(subscription != null ? subscription.getLabel() : "");
        reloadFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(SettingsUtils.getInstance().getToolbarMenuRes(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected SubscriptionViewModel getSearchSubscription() {
        return subscription;
    }

    @Override
    public void refreshSubmissions() {
        // With no paginator the task builds a fresh one, so results start again from the first
        // page.
        paginator = null;
        load(true);
    }

    @Override
    public void loadMore() {
        // A page already loading is not requested twice; with no paginator yet, the first load
        // replaces rather than appends.
        if (task == null) load(paginator == null);
    }

    private void load(boolean replace) {
        // A cancelled AsyncTask does not run onPostExecute, so an older page never lands after a
        // newer one.
        if (task != null) task.cancel(true);
        hideProgress();
        task = new SearchTask(replace);
        task.execute();
    }

    @Override
    protected boolean shouldSwitchFragment() {
        return false;
    }

    @Override
    public void onItemRemoved(int position, SubmissionModel submission) {
        submissions.remove(position);
    }

    @Override
    public void setItemHidden(int position, SubmissionModel submission, boolean hide) {
        // Hiding removes the post at its position; unhiding puts it back at that same index, so
        // positions must still match the list.
        if (hide) submissions.remove(position);
        else submissions.add(position, submission);
    }

    @Override
    public void onEmptyResults() {
        collapseAppBar();
    }

    @Override
    public void openReviewFilter() {
        new SubmissionFilterDialog(this, new SubmissionFilterDialog.FilterChangeListener() {
            @Override
            public void onFilterApplied() {
                refreshSubmissions();
            }
        }).showFilterDialog();
    }

    @Override
    public void onDestroy() {
        // Cancelled so a search finishing later does not deliver into a destroyed activity.
        if (task != null) task.cancel(true);
        super.onDestroy();
    }

    private class SearchTask extends AsyncTask<Void, Void, ArrayList<SubmissionModel>> {
        private final boolean replace;
        private Exception error;

        SearchTask(boolean replace) {
            this.replace = replace;
        }

        @Override
        protected ArrayList<SubmissionModel> doInBackground(Void... params) {
            try {
                // Created on the worker thread on the first load after a reset; later loads reuse
                // the same paginator object.
                if (paginator == null) {
                    paginator = new SubmissionSearchPaginator(RedditSession.getInstance().redditClient, query,
                            subscription != null ? subscription.getName() : null);
                    paginator.setTimePeriod(period);
                }
                return RedditSession.getInstance().searchSubmissions(paginator);
            } catch (Exception e) {
                // The failure is kept for onPostExecute, which runs on the main thread and shows
                // it as a message.
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<SubmissionModel> page) {
            // Cleared first so loadMore can start the next page.
            task = null;
            showProgress();
            if (error != null) {
                showErrorMessage(RedditUtils.errorMessage(error));
            } else if (replace) {
                setSubmissions(page);
            } else {
                addSubmissions(page);
            }
        }
    }
}
