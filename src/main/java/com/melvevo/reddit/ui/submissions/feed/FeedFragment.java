/*
 * Displays submissions from an activity-scoped FeedViewModel in a list, with swipe-to-refresh, a
 * themed toolbar title and an empty-state view. onCreateView only inflates the layout;
 * onViewCreated binds the views, sets up the toolbar, empty view, recycler view and adapter, then
 * observes the view model's submissions and current subscription. The submission status drives the
 * progress indicators, the adapter contents and error toasts, while the subscription's label
 * becomes the toolbar title. The fragment is itself the SubmissionActionListener given to the
 * adapter, and each callback forwards to a static SubmissionActions or ActivityNavigator helper
 * along with this fragment.
 */
package com.melvevo.reddit.ui.submissions.feed;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import app.data2.Resource;
import app.ui.callbacks.SubmissionActionListener;
import app.ui.callbacks.SubmissionActions;
import app.util.EndlessScrollListener;
import app.util.ThemeUtils;
import api.GlideUtils;

import java.util.List;

import feed.FeedViewModel;
import feed.SubmissionAdapter;

public class FeedFragment extends Fragment implements SubmissionActionListener {
    /**
     * Taken from the activity's ViewModelProvider, so every fragment of the same activity that
     * asks for FeedViewModel gets this instance.
     */
    FeedViewModel viewModel;
    SubmissionAdapter adapter;
    /**
     * Attached to the bound recycler view and built on the same LinearLayoutManager as the list.
     */
    EndlessScrollListener scrollListener;
    private Unbinder unbinder;
    @BindView(R.id.recyclerview)
    EmptyRecyclerView mRecyclerView;
    /**
     * Optionally bound, so it can be null; showProgress and hideProgress check it.
     */
    @BindView(R.id.progress_smooth)
    protected ProgressView progressView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.action_bar_title)
    TextView toolbarTitle;
    @BindView(R.id.action_bar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.action_bar_galnonia)
    TextView toolbarMulti;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views are not bound here; onViewCreated does that, so every bound field is null until
        // then.
        View v = inflater.inflate(R.layout.fragment_feed, container, false);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must run before the toolbar fields below are used, and it pairs with the unbind in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // Only the title row is shown, colored from the current theme. Subtitle and galnonia
        // rows stay hidden.
        toolbarMulti.setVisibility(View.GONE);
        toolbarSubtitle.setVisibility(View.GONE);

        int onSurfaceColor = ThemeUtils.getOnSurfaceColor(getContext());
        int secondaryTextColor = ThemeUtils.getSecondaryTextColor(getContext());
        toolbarTitle.setTextColor(onSurfaceColor);
        // The hidden rows still get the secondary text color, while the title uses the onSurface
        // color.
        toolbarMulti.setTextColor(secondaryTextColor);
        toolbarSubtitle.setTextColor(secondaryTextColor);

        EmptyStateView emptyView = view.findViewById(R.id.empty_state_view);
        emptyView.setButtonVisible(false);
        emptyView.setIconDrawable(R.drawable.ic_photo_24dp);
        emptyView.setText(R.string.empty_result);

        // This looks up the same R.id.recyclerview view that is bound to mRecyclerView, so the
        // scroll listener added through mRecyclerView and the adapter set here both reach one
        // view.
        EmptyRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(emptyView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {

            }
        };

        mRecyclerView.addOnScrollListener(scrollListener);

        // The default display's width in pixels, for example 1080 on a 1080-pixel-wide screen, is
        // passed to the adapter along with a Glide request manager that GlideUtils obtains for
        // this fragment.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        adapter = new SubmissionAdapter(this, width, GlideUtils.getRequestManagerForFragment(this));
        recyclerView.setAdapter(adapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        // The view model is scoped to the activity
        viewModel = new ViewModelProvider(getActivity()).get(FeedViewModel.class);
        viewModel.getSubmissions().observe(getViewLifecycleOwner(), new Observer<Resource<List<SubmissionModel>>>() {
            @Override
            public void onChanged(Resource<List<SubmissionModel>> resource) {
                // Same status handling as elsewhere, except that hideProgress here also stops the
                // swipe-refresh spinner on both success and error.
                switch (resource.status) {
                    case SUCCESS:
                        hideProgress();
                        setSubmissions(resource.data);
                        break;
                    case LOADING:
                        showProgress();
                        break;
                    case ERROR:
                        hideProgress();
                        showError(resource.message);
                        break;
                }
            }
        });

        viewModel.getSubscription().observe(getViewLifecycleOwner(), new Observer<SubscriptionViewModel>() {
            @Override
            public void onChanged(SubscriptionViewModel subscriptionViewModel) {
                // A null subscription leaves the previous title in place, and the check also skips
                // updates after the views have been unbound.
                if (toolbarTitle != null && subscriptionViewModel != null) {
                    toolbarTitle.setText(subscriptionViewModel.getLabel());
                }
            }
        });
    }

    private void setSubmissions(List<SubmissionModel> submissions) {
        adapter.setSubmissions(submissions);
    }

    public void showError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showProgress() {
        if (progressView != null) {
            progressView.startProgress();
        }
    }

    /**
     * Also clears the swipe-refresh indicator, so a spinner started by a pull is stopped whichever
     * way the load ends.
     */
    public void hideProgress() {
        if (progressView != null) {
            progressView.stopProgress();
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void removePostAt(int position) {
        SubmissionActions.dismissPost(this, position);
    }

    @Override
    public void notifyPostChangedAt(int position) {
        SubmissionActions.notifyPostChanged(this, position);
    }

    @Override
    public void voteUpAt(int position, SubmissionModel submission) {
        SubmissionActions.upvotePost(this, position, submission);
    }

    @Override
    public void voteDownAt(int position, SubmissionModel submission) {
        SubmissionActions.downvotePost(this, position, submission);
    }

    @Override
    public void savePostAt(int position, SubmissionModel submission) {
        SubmissionActions.downvotePost(this, position, submission);
    }

    @Override
    public void updatePostAt(int position, SubmissionModel submission) {
        SubmissionActions.updatePost(this, position, submission);
    }

    @Override
    public void changeVoteAt(int position, SubmissionModel submission, int newVote) {
        SubmissionActions.changePostVote(this, position, submission, newVote);
    }

    @Override
    public void replyToPostAt(int position, SubmissionModel submission, String replyText) {
        SubmissionActions.replyToPost(this, position, submission, replyText);
    }

    @Override
    public void hidePostAt(int position, SubmissionModel submission) {
        SubmissionActions.distinguishPost(this, position, submission);
    }

    @Override
    public void setNsfwAt(int position, SubmissionModel submission, boolean isNsfw) {
        SubmissionActions.markPostNsfw(this, position, submission, isNsfw);
    }

    @Override
    public void setSpoilerAt(int position, SubmissionModel submission, boolean isSpoiler) {
        SubmissionActions.markPostSpoiler(this, position, submission, isSpoiler);
    }


    @Override
    public void showPostMenu(int position) {
        SubmissionActions.removePost(this, position);
    }

    @Override
    public void sharePost(SubmissionModel submission) {
        ActivityNavigator.openCommentsInContext(getContext(), submission);
    }

    @Override
    public void hidePost(SubmissionModel submission, boolean shouldShowFeedBackground) {
        SubmissionActions.hidePost(this, submission, shouldShowFeedBackground);
    }

    /**
     * Name-based callbacks pass the plain string, with no position, to their helper.
     */
    @Override
    public void openSubreddit(String subreddit) {
        SubmissionActions.loadSubredditPosts(this, subreddit);
    }

    @Override
    public void tagAuthor(String link) {
        SubmissionActions.loadSubredditPosts(this, link);
    }

    @Override
    public void searchIn(String subreddit) {
        SubmissionActions.filterBySubreddit(this, subreddit);
    }

    @Override
    public void openUserProfile(String user) {
        SubmissionActions.openUser(this, user);
    }

    @Override
    public void openDomain(String domain) {
        SubmissionActions.openDomain(this, domain);
    }

    @Override
    public void openComments(SubmissionModel submission) {
        ActivityNavigator.openCommentsInContext(getContext(), submission);
    }

    @Override
    public void openGalnonia(String url) {
        SubmissionActions.copyPostUrl(this, url);
    }

    @Override
    public void copyPostLink(SubmissionModel submission) {
        SubmissionActions.unlockPost(this, submission);
    }

    @Override
    public void onActionNeedsLogin() {
        SubmissionActions.clearPosts(this);
    }

    @Override
    public void onPostsChanged() {
        SubmissionActions.notifyPostsChanged(this);
    }
}
