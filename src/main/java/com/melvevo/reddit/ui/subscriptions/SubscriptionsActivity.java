package com.melvevo.reddit.ui.subscriptions;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseActivity;

import api.RedditSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The session's subscriptions; a tap opens one.
 */
public class SubscriptionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<SubscriptionViewModel> subscriptions = RedditSession.getInstance().getSubscriptions();
        List<String> names = new ArrayList<>();
        for (SubscriptionViewModel subscription : subscriptions) {
            names.add(subscription.getDisplayName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityNavigator.openSubredditFromActivity(SubscriptionsActivity.this, subscriptions.get(position));
            }
        });
        setContentView(listView);
    }
}
