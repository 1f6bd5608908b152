package com.melvevo.reddit.ui.galnonia;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.customviews.GalnoniaDialog;
import com.melvevo.reddit.ui.sidebar.GalnoniaFragment;

import app.galnonia.GalnoniaTasks;
import app.galnonia.GalnoniaUpdateTask;
import app.util.RedditUtils;

import java.util.Collections;
import java.util.List;

/**
 * One galnonia (extra "galnonia") in the GalnoniaFragment the subreddit screen shows in its
 * drawer. With only a "subreddit" extra it first creates a galnonia holding that subreddit.
 */
public class GalnoniaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        root.addView(toolbar);
        root.addView(container, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        setSupportActionBar(toolbar);
        setToolbarColor(toolbar);
        setToolbarTitle(R.string.galnonia);

        if (savedInstanceState != null) {
            return;
        }
        SubscriptionViewModel galnonia = getIntent().getParcelableExtra("galnonia");
        if (galnonia != null) {
            showGalnonia(galnonia);
            return;
        }
        final String subreddit = getIntent().getStringExtra("subreddit");
        new GalnoniaDialog(this, new GalnoniaDialog.GalnoniaListener() {
            @Override
            public void onSubmit(String name, String description, String visibility) {
                new GalnoniaTasks().updateGalnonia(name, description, visibility, Collections.singletonList(subreddit), new GalnoniaUpdateTask.UpdateCallback() {
                    @Override
                    public void onUpdated(GalnoniaModel galnonia, List<SubredditModel> subreddits) {
                        RedditUtils.notifySubscriptionsChanged(GalnoniaActivity.this);
                        showGalnonia(new SubscriptionViewModel(galnonia));
                    }

                    @Override
                    public void onError(Exception error) {
                        Toast.makeText(GalnoniaActivity.this, RedditUtils.errorMessage(error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).show();
    }

    private void showGalnonia(SubscriptionViewModel galnonia) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, GalnoniaFragment.newInstance(galnonia), GalnoniaFragment.class.getName())
                .commitAllowingStateLoss();
    }
}
