package com.melvevo.reddit.ui.galnonia;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.sidebar.GalnoniaFragment;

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
        GalnoniaFragment fragment = GalnoniaFragment.newInstance(getIntent().getParcelableExtra("galnonia"));
        // Without a galnonia, the fragment's form creates one holding this subreddit
        fragment.getArguments().putString("subreddit", getIntent().getStringExtra("subreddit"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, GalnoniaFragment.class.getName())
                .commitAllowingStateLoss();
    }
}
