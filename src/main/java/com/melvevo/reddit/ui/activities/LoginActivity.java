/*
 * Runs Reddit's OAuth sign-in inside a WebView and returns the signed-in account's list position
 * to the caller. onCreate wipes the WebView's cache and cookies, loads the authorization page and
 * installs a client that catches the redirect address; a redirect carrying a code starts
 * OAuthLoginTask. The task exchanges the code and authenticates the shared RedditSession client in
 * the background. Then, on the main thread, it saves or updates the User record, refreshes the
 * session's user list and finishes with RESULT_OK and the position, or with RESULT_CANCELED on
 * failure.
 */
package com.melvevo.reddit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.melvevo.reddit.R;
import com.melvevo.reddit.aa.User;
import com.melvevo.reddit.ui.customviews.LinkTextView;

import api.RedditSession;

import app.config.RemoteConfigManager;
import app.store.RedditDao;
import app.util.AppConstants;
import app.util.RedditUtils;

import model.InstanceHolder;

import net.zenvora.jraw.http.oauth.Credentials;
import net.zenvora.jraw.http.oauth.OAuthData;
import net.zenvora.jraw.http.oauth.OAuthHelper;
import com.afollestad.materialdialogs.MaterialDialog;

public class LoginActivity extends BaseActivity2 {

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.login_container)
    ViewGroup container;

    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible to the later main-thread read.
     */
    private String username;

    /**
     * Callers read "login_result_position". A failed login does not arrive here; onPostExecute
     * finishes it as cancelled.
     */
    private void finishWithResult(final int accountPosition) {
        final Intent returnIntent = new Intent();
        returnIntent.putExtra("login_result_position", accountPosition);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void showTwoFactorSnackbar() {
        // The indefinite Snackbar stays until dismissed, and its action opens the two-factor help
        // dialog; container must be bound before this runs.
        Snackbar.make(container, R.string.login_2fa_snackbar, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.login_2fa_action, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new MaterialDialog.Builder(LoginActivity.this)
                                .title(R.string.login_2fa_help_title)
                                .content(R.string.login_2fa_help)
                                .positiveText(R.string.got_it)
                                .show();
                    }
                })
                .show();
    }

    private void showHelpDialog() {
        // Inflated without a parent because the dialog hosts it as a custom view; links in the
        // help text go through ActivityNavigator.openLink.
        LinkTextView view = (LinkTextView) getLayoutInflater().inflate(R.layout.dialog_html, null);
        view.setLinkClickedListener(new LinkTextView.LinkClickListener() {
            @Override
            public void onLinkClicked(String url) {
                ActivityNavigator.openLink(LoginActivity.this, url);
            }
        });

        view.setTextHtml(getString(R.string.help_reddit_login));

        new MaterialDialog.Builder(this)
                .title(R.string.help)
                .customView(view, true)
                .positiveText(R.string.got_it)
                .show();
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        setToolbarColor(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Binding must come before setToolbar and any use of webView, since those fields are null
        // until then.
        ButterKnife.bind(this);

        setToolbar();

        final OAuthHelper oAuthHelper = RedditSession.getInstance().redditClient.getOAuthHelper();
        // The redirect address here must match the prefix that shouldOverrideUrlLoading checks, or
        // the code is never caught.
        final Credentials credentials = Credentials.installedApp(AppConstants.stringOne, "http://oauth-redirect.example");
        final String[] scopes = new String[]{"identity", "read", "mysubreddits", "save", "submit", "history", "vote", "subscribe", "privatemessages", "edit", "report", "modposts", "wikiread", "flair", "account", "creddits", "modcontributors", "modlog", "modmail"};

        // Clear cache, history and cookies
        webView.clearCache(true);
        // With cache, history and cookies removed, the authorization page does not reuse an
        // earlier signed-in session.
        webView.clearHistory();
        CookieManager cookieManager = CookieManager.getInstance();
        int apiVersion = Build.VERSION.SDK_INT;
        cookieManager.removeAllCookies(null);
        // flush writes the cookie removal to storage before the page loads.
        cookieManager.flush();
        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        // Both SDK thresholds come from remote config: DOM storage is turned on at or above one,
        // and the two-factor hint shows at or below the other.
        if (apiVersion >= RemoteConfigManager.getLogin2faMinSdk()) {
            webSettings.setDomStorageEnabled(true);
        }

        if (apiVersion <= RemoteConfigManager.getLoginHelp()) {
            showTwoFactorSnackbar();
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the redirect itself. A redirect
                // without code=, such as an OAuth error response, is swallowed and the page stays
                // where it is.
                if (url.startsWith("http://oauth-redirect.example")) {
                    if (url.contains("code=")) {
                        // A new task per redirect, because an AsyncTask instance can execute only
                        // once.
                        new OAuthLoginTask(oAuthHelper, credentials).execute(url);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        if (RemoteConfigManager.isLoginUrlWorkaround()) {
            String activeUrl = oAuthHelper.getAuthorizationUrl(credentials, true, scopes).toExternalForm().replace("www.", "i.");
            activeUrl = activeUrl.replace("%3A%2F%2Fi", "://www");
            webView.loadUrl(activeUrl);
        } else {
            String activeUrl = oAuthHelper.getAuthorizationUrl(credentials, true, true, scopes).toExternalForm();
            webView.loadUrl(activeUrl);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
            finish();
            return true;
        } else if (id == R.id.action_help) {
            showHelpDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so the activity is registered with InstanceHolder only between
        // onResume and onPause.
        InstanceHolder.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        InstanceHolder.getInstance().register(this);
    }

    private final class OAuthLoginTask extends AsyncTask<String, Void, OAuthData> {

        private OAuthHelper helper;
        private Credentials credentials;
        RedditSession accountManager;

        public OAuthLoginTask(OAuthHelper helper, Credentials credentials) {
            this.helper = helper;
            this.credentials = credentials;
            accountManager = RedditSession.getInstance();
        }

        @Override
        protected OAuthData doInBackground(String... params) {
            try {
                // Runs off the main thread because the code exchange and the user lookup go over
                // the network. The client being authenticated is the shared RedditSession one, so
                // later requests use these tokens.
                OAuthData data = helper.onUserChallenge(params[0], credentials);
                accountManager.redditClient.authenticate(data);
                username = accountManager.redditClient.getAuthenticatedUser();
                return data;
            } catch (Exception ignored) {
                // Any failure is reported and becomes a null result, which onPostExecute turns
                // into a cancelled login.
                RedditUtils.errorMessage(ignored);
            }
            return null;
        }

        @Override
        protected void onPostExecute(OAuthData data) {

            Intent returnIntent = new Intent();
            int accountPosition = 0;

            try {
                // A null result from a failed exchange throws here, before anything is saved. The
                // outer catch reports it and the activity finishes as cancelled.
                data.getAccessToken();
                // An existing account with the same name is updated in place, so logging in again
                // refreshes its tokens instead of adding a duplicate row.
                User user = RedditDao.getUserByName(username);
                if (user == null) {
                    user = new User();
                }
                user.name = username;
                user.refreshToken = data.getRefreshToken();
                user.accessToken = data.getAccessToken();
                user.expirationDate = data.getExpirationDate();
                user.oAuthData = data.getDataNode().toString();
                user.synced = false;
                user.save();

                // The current user and the reloaded list are set before the position search, which
                // reads that refreshed list.
                accountManager.setUser(user);
                accountManager.setUsers(RedditDao.getUsers());

                try {
                    // Finds the user's index by name; the last match wins, and accountPosition
                    // stays 0 if nothing matches.
                    for (int i = 0; i < accountManager.getUsers().size(); i++) {
                        User u = (User) accountManager.getUsers().get(i);
                        if (user.name.equals(u.name)) {
                            accountPosition = i;
                        }
                    }
                } catch (Exception ex) {
                    // A failure here is only reported; the login still finishes with RESULT_OK and
                    // position 0.
                    RedditUtils.errorMessage(ex);
                }
            } catch (Exception ex) {
                RedditUtils.errorMessage(ex);
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }
            // Reached only when the user was saved; returns RESULT_OK with the account's position.
            finishWithResult(accountPosition);
        }
    }
}
