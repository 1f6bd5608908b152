/*
 * Shows one subreddit wiki page inside a WikiFragment under a themed toolbar. onCreate first reads
 * the subreddit and page from the "subreddit" and "wiki_page" intent extras. Only when no
 * subreddit extra is present does it parse the intent's data URI with WikiUrlParser. The values
 * then fill the toolbar title and subtitle and are passed to the fragment. The fragment is added
 * only on a fresh start. On recreation it is found again by its class-name tag, so only one copy
 * is ever attached.
 */
package com.melvevo.reddit.ui.wiki;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.WikiUrlParser;
import com.melvevo.reddit.ui.activities.BaseActivity;

import app.util.RedditUtils;
import app.util.ThemeUtils;

public class WikiActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    WikiFragment fragment;

    String subreddit;
    String wikiPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wiki);

        // status bar
        Window window = getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds
        // itself, so this flag must be set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ThemeUtils.getSurfaceColor(this));

        // Inject all annotated views
        ButterKnife.bind(this);

        // Setup toolbar
        setToolbar();

        if (getIntent() != null) {
            subreddit = getIntent().getStringExtra("subreddit");
            wikiPage = getIntent().getStringExtra("wiki_page");

            // When the URI fallback runs it also replaces any "wiki_page" extra with the parser's
            // page, so subreddit and page come from the same source.
            if (TextUtils.isEmpty(subreddit)) {
                // Fall back to parsing the data Uri
                Uri u = getIntent().getData();

                if (u != null) {
                    String url = u.toString();
                    WikiUrlParser wikiUrlParser = new WikiUrlParser(url);
                    subreddit = wikiUrlParser.getSubreddit();
                    wikiPage = wikiUrlParser.getPage();
                }
            }
        }

        if (!TextUtils.isEmpty(subreddit)) {
            // The title is the wiki_title format string filled with the subreddit path from
            // RedditUtils. When the subreddit is still empty the title is left as the toolbar's
            // default.
            setToolbarTitle(getString(R.string.wiki_title, RedditUtils.getSubredditPath(subreddit)));
        }

        if (!TextUtils.isEmpty(wikiPage)) {
            setToolbarSubtitle(wikiPage);
        }

        // After recreation the FragmentManager restores the fragment on its own, so adding another
        // would stack a duplicate. The lookup tag must match the one used in addWikiFragment.
        if (savedInstanceState != null) {
            // Find fragments
            fragment = (WikiFragment) getSupportFragmentManager().findFragmentByTag(WikiFragment.class.getName());
        } else {
            addWikiFragment();
        }
    }

    /**
     * Add the wiki fragment.
     */
    private void addWikiFragment() {
        // The fragment receives the same subreddit and page as the toolbar, and may receive null
        // for either when neither the extras nor the URI supplied it.
        WikiFragment fragment = WikiFragment.newInstance(subreddit, wikiPage);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, WikiFragment.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Relies on the toolbar field already being bound by ButterKnife, so it must run after bind.
     * It enables the up arrow and then applies the inherited toolbar color.
     */
    protected void setToolbar() {
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        setToolbarColor(toolbar);
    }
}
