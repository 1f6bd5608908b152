package com.melvevo.reddit.ui.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.LinkTextView;

/**
 * The licenses page: a toolbar over a LinkTextView.
 */
public class LicensesActivity extends BaseActivity {
    Toolbar toolbar;
    LinkTextView linkTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        linkTextView = new LinkTextView(this, null);
        root.addView(toolbar);
        root.addView(linkTextView);
        setContentView(root);
        setSupportActionBar(toolbar);
        setToolbarColor(toolbar);
        setToolbarTitle(R.string.about_licenses);
    }
}
