package com.melvevo.reddit.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The in-app browser: shows the "url" extra in a WebView, with the page title and address in the
 * toolbar. Pull to refresh reloads the page.
 */
public class WebViewActivity extends BaseActivity {
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    WebView webView;
    ProgressBar progressBar;
    TextView toolbarTitle;
    TextView toolbarSubtitle;
    SwipeRefreshLayout swipeRefreshLayout;

    public static Intent createIntent(Context context, String url) {
        return new Intent(context, WebViewActivity.class).putExtra("url", url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        appBarLayout = new AppBarLayout(this);
        toolbar = new Toolbar(this);
        LinearLayout titles = new LinearLayout(this);
        titles.setOrientation(LinearLayout.VERTICAL);
        toolbarTitle = new TextView(this);
        toolbarSubtitle = new TextView(this);
        titles.addView(toolbarTitle);
        titles.addView(toolbarSubtitle);
        toolbar.addView(titles);
        appBarLayout.addView(toolbar);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        swipeRefreshLayout = new SwipeRefreshLayout(this);
        webView = new WebView(this);
        swipeRefreshLayout.addView(webView);
        root.addView(appBarLayout);
        root.addView(progressBar);
        root.addView(swipeRefreshLayout, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        setToolbarColor(toolbar);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefreshLayout.setRefreshing(false);
                toolbarTitle.setText(view.getTitle());
                toolbarSubtitle.setText(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        String url = getIntent().getStringExtra("url");
        toolbarSubtitle.setText(url);
        webView.loadUrl(url);
    }
}
