/*
 * Screen that lists the user's drafts. A DraftsViewModel supplies a live Resource holding the
 * draft list, and its status drives the progress views, an error toast or the adapter's contents.
 * Loading starts in onCreate and again on swipe-to-refresh or the empty-state button. The activity
 * also receives each row's actions: edit opens the submit screen with the draft, and delete is
 * forwarded to the view model.
 */
package com.melvevo.reddit.ui.drafts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.DraftModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;
import com.melvevo.reddit.ui.submit.v2.SubmitGenericActivity;

import app.data2.Resource;
import api.GlideUtils;
import drafts.DraftsViewModel;

import java.util.List;
import androidx.recyclerview.widget.DividerItemDecoration;

public class ManageDraftsActivity extends BaseActivity implements DraftViewHolder.DraftActionListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.fab_add)
    FloatingActionButton mAddFab;

    @BindView(R.id.empty_state_view)
    EmptyStateView emptyStateView;

    @BindView(R.id.recyclerview)
    EmptyRecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.progress_smooth)
    protected ProgressView progressView;

    private DraftsViewModel viewModel;

    private DraftsAdapter adapter;

    private void loadDrafts() {
        viewModel.loadDrafts();
    }

    private void showDrafts(List<DraftModel> drafts) {
        // Attached on each successful result rather than during setup, so the list gets its empty
        // view only after data has arrived.
        mRecyclerView.setEmptyView(emptyStateView);
        adapter.setDrafts(drafts);
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setToolbarColor(toolbar);
    }

    public void showError(String status) {
        Toast.makeText(this, status, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeleteDraft(DraftModel draft) {
        viewModel.deleteDraft(draft);
    }

    public void hideLoading() {
        // Both indicators are stopped because a load may come from the swipe gesture as well as
        // other triggers; progressView is optional in the layout and may be null.
        if (progressView != null) progressView.stopProgress();
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
    }

    public void showLoading() {
        if (progressView != null) progressView.startProgress();
    }

    @Override
    public void onEditDraft(DraftModel draft) {
        // Link drafts open the submit screen with type 2, and all others with type 0.
        openDraft(draft, draft.isLink() ? 2 : 0);
    }

    void openDraft(DraftModel draft, int type) {
        Intent i = new Intent(this, SubmitGenericActivity.class);
        // Passing DraftModel through putExtra means it must be Parcelable or Serializable.
        i.putExtra("draft", draft);
        i.putExtra("submission_type", type);
        // The subreddit extra is added only when the draft names one, wrapped in a
        // SubscriptionViewModel.
        if (draft.getSubreddit() != null) {
            i.putExtra("subreddit", new SubscriptionViewModel(draft.getSubreddit()));
        }
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drafts);
        ButterKnife.bind(this);

        // Toolbar
        setToolbar();

        // adapter
        adapter = new DraftsAdapter(this, GlideUtils.getRequestManagerForActivity(this));

        // setup viewmodel
        viewModel = new ViewModelProvider(this).get(DraftsViewModel.class);
        // LiveData tied to this activity's lifecycle, so updates arrive only while it is active; a
        // status outside the three cases is ignored.
        viewModel.getDrafts().observe(this, new Observer<Resource<List<DraftModel>>>() {
            @Override
            public void onChanged(Resource<List<DraftModel>> resource) {
                switch (resource.status) {
                    case LOADING:
                        showLoading();
                        break;
                    case ERROR:
                        hideLoading();
                        showError(resource.message);
                        break;
                    case SUCCESS:
                        hideLoading();
                        // The list is handed over as it is; the adapter keeps the first list it
                        // receives and copies later ones into it.
                        showDrafts(resource.data);
                        break;
                }
            }
        });

        emptyStateView.setButtonVisible(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 1 is DividerItemDecoration.VERTICAL, matching the vertical LinearLayoutManager set
        // above.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mRecyclerView.setAdapter(adapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDrafts();
            }
        });

        mAddFab.setVisibility(View.GONE);
        mAddFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

            }
        });

        // Runs after the observer, adapter and list are set up, so its results have somewhere to
        // go.
        loadDrafts();
    }

    @OnClick(R.id.empty_state_button)
    public void onRefresh() {
        loadDrafts();
    }
}
