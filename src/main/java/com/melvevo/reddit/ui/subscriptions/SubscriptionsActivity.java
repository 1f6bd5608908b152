/*
 * Keeps two parallel lists, the session's subscriptions and one SubredditModel row per
 * subscription at the same index; the adapter binds rows, and every callback maps a row back to
 * its subscription by position or by indexOf. Subscribe changes go through SubscriptionManager
 * and, only after the server call succeeds, update the row and notify the app; casual changes are
 * applied at once.
 */
package com.melvevo.reddit.ui.subscriptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.adapters.SubredditViewHolder;

import api.RedditSession;
import app.util.RedditUtils;
import subscriptions.SubredditSubscriptionTask;
import subscriptions.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The session's subscriptions under their drawer titles, in the subreddit row: a tap opens one,
 * its subscribe and favourite controls change it, and the drawer is told of each change.
 */
public class SubscriptionsActivity extends BaseActivity implements SubredditViewHolder.SubredditActionListener {

    private final SubscriptionManager subscriptionManager = new SubscriptionManager();
    private List<SubscriptionViewModel> subscriptions;
    /**
     * Index i of rows stands for index i of subscriptions; adding to or removing from one without
     * the other breaks every callback.
     */
    private final List<SubredditModel> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptions = RedditSession.getInstance().getSubscriptions();
        for (SubscriptionViewModel subscription : subscriptions) {
            // The row's name holds the display title, not the subreddit name, so server calls
            // build a fresh model from the subscription's name instead.
            SubredditModel row = new SubredditModel(RedditUtils.getSubscriptionTitle(this, subscription));
            row.setSubscribers(-1);
            // Only regular subscriptions can show as subscribed; the others start unsubscribed.
            row.setUserSubscriber(subscription.isRegular() && RedditUtils.isSubscribed(subscription.getName()));
            rows.add(row);
        }
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<SubredditViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // Only real subreddits can be subscribed to or left
                return subscriptions.get(position).isRegular() ? R.layout.item_subreddit_subscribe : R.layout.item_subreddit;
            }

            @Override
            public SubredditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The layout id doubles as the view type, so it goes straight to inflate; this
                // activity receives the row's action callbacks.
                return new SubredditViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), SubscriptionsActivity.this);
            }

            @Override
            public void onBindViewHolder(SubredditViewHolder holder, int position) {
                holder.bind(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
        setContentView(recyclerView);
    }

    @Override
    public void onSubredditClicked(SubredditModel model) {
        // The tapped row's index in rows gives the matching subscription.
        ActivityNavigator.openSubredditFromActivity(this, subscriptions.get(rows.indexOf(model)));
    }

    @Override
    public void onSubscriptionChanged(int position, SubredditModel model, final boolean subscribed) {
        subscriptionManager.changeSubscription(new SubredditModel(subscriptions.get(position).getName()), subscribed, new SubredditSubscriptionTask.SubscriptionCallback() {
            @Override
            public void onSuccess(SubredditModel subreddit) {
                subscriptionManager.updateSubscription(subreddit, subscribed);
                // position is captured and used when the server answers; the row changes only on
                // success, so a failed call leaves its subscribed flag as it was.
                rows.get(position).setUserSubscriber(subscribed);
                RedditUtils.notifySubscriptionsChanged(SubscriptionsActivity.this);
            }

            @Override
            public void onError(Exception e) {
                showToastMessage(RedditUtils.errorMessage(e));
            }
        });
    }

    @Override
    public void onCasualChanged(int position, SubredditModel model, boolean casual) {
        // Unlike subscribing there is no callback to wait for, so the drawer is told straight
        // away.
        subscriptionManager.setUpdating(new SubredditModel(subscriptions.get(position).getName()), casual);
        RedditUtils.notifySubscriptionsChanged(this);
    }

    @Override
    public void onSidebarRequested(SubredditModel model) {
        ActivityNavigator.openSidebarWithAnimation(this, subscriptions.get(rows.indexOf(model)).getName());
    }

    /**
     * Left empty: these row actions do nothing on this screen.
     */
    @Override
    public void onMoreOptionsRequested(SubredditModel model) {
    }

    @Override
    public void onDeleteRequested(SubredditModel model) {
    }
}
