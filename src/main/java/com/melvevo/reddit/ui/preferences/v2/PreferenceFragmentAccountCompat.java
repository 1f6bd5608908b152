/*
 * Shows the signed-in user's reddit account preferences as switch and multi-choice views, then
 * posts any edits back to the server. onCreateView binds the views, disables them and, if logged
 * in, fetches the current values. On success it builds the shared prefs map, fills the views and
 * only then attaches change listeners. Each change writes into prefs and restarts a 500 ms delay
 * on a handler. When the delay ends, the handler posts the whole map and cancels any post still in
 * flight. A successful post replaces prefs with the server state unless a newer change is already
 * queued.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.preference.PreferenceFragmentCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.DelayedProgress;
import com.melvevo.reddit.ui.preferences.RedditBooleanPreference;
import com.melvevo.reddit.ui.preferences.RedditMultiPreference;

import app.async.AccountPreferencesMapTask;
import app.async.AccountPreferencesTask;
import app.preferences.SettingsUtils;
import app.util.RedditUtils;

import api.RedditSession;

import logging.Logger;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zenvora.jraw.AccountPreferencesEditor;
import net.zenvora.jraw.http.oauth.InvalidScopeException;
import net.zenvora.jraw.models.AccountPreferences;

public class PreferenceFragmentAccountCompat extends PreferenceFragmentCompat {

    /**
     * This is the single message type the handler uses, so removeMessages and hasMessages can find
     * a pending post.
     */
    private static final int MESSAGE_PREF_CHANGED = 100;
    /**
     * The delay is in milliseconds: three toggles 200 ms apart produce one post, sent 500 ms after
     * the last toggle.
     */
    private static final int DEFAULT_UPDATE_DELAY = 500;

    /**
     * The progress bar is bound as optional and is nulled on unbind, which is why showLoading
     * checks it for null.
     */
    @BindView(R.id.toolbar_progress)
    DelayedProgress progressBar;

    /**
     * These keys, with the two below, are the ones requested from the server and filled in after
     * loading.
     */
    @BindViews({R.id.over_18,
            R.id.search_include_over_18,
            R.id.hide_ups,
            R.id.hide_downs,
            R.id.show_flair,
            R.id.show_link_flair,
            R.id.top_karma_subreddits,
            R.id.show_presence
    }) RedditBooleanPreference[] redditBooleanPreferences;

    @BindViews({R.id.media,
            R.id.numsites
    }) RedditMultiPreference[] redditMultiPreferences;

    private Unbinder unbinder;

    /**
     * The handler holds the fragment through a weak reference, so a queued delayed message does
     * not keep a destroyed fragment reachable.
     */
    private final UpdatePreferencesHandler mHandler = new UpdatePreferencesHandler(this);

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // The layout is inflated in onCreateView
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_account, container, false);
        unbinder = ButterKnife.bind(this,rootView);

        // The views stay disabled until server values arrive, so nothing can be edited before
        // prefs exists.
        for (RedditBooleanPreference preference : redditBooleanPreferences) {
            preference.setEnabled(false);;
        }
        for (RedditMultiPreference preference : redditMultiPreferences) {
            preference.setEnabled(false);;
        }

        // When logged out, the views stay disabled and only a toast is shown.
        if (RedditSession.getInstance().isLoggedIn()) {
            getAccountPreferences();
        } else {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.log_in_message, Toast.LENGTH_LONG).show();
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void getAccountPreferences() {
        showLoading(true);
        List<String> keys = new ArrayList<>();
        // Collect the keys of the preferences we want to get
        for (RedditBooleanPreference preference : redditBooleanPreferences) {
            keys.add(preference.getKey());
        }
        for (RedditMultiPreference preference : redditMultiPreferences) {
            keys.add(preference.getKey());
        }

        new AccountPreferencesTask(keys, new AccountPreferencesTask.AccountPreferencesCallback() {
            @Override
            public void onSuccess(AccountPreferences accountPreferences) {
                // When the fragment is detached, even the loading indicator is left as it is.
                if (isDetached()) {
                    // The fragment is detached, so the UI is not updated
                    return;
                }
                showLoading(false);
                if (accountPreferences != null) {
                    onAccountPreferencesReceived(accountPreferences);
                }
            }

            @Override
            public void onError(Exception e) {
                showLoading(false);
                // A scope error means the current login lacks a permission, so the user is offered
                // a fresh login instead of an error toast.
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), RedditUtils.errorMessage(e), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).execute();
    }

    private void AskReauthenticate() {
        if (getActivity() == null) {
            return;
        }
        new MaterialDialog.Builder(getActivity())
                .title(R.string.scope_reauthenticate_title)
                .content(R.string.scope_reauthenticate_question)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        ActivityNavigator.openLoginForResult(getActivity());
                    }
                })
                .show();
    }


    private void onAccountPreferencesReceived(AccountPreferences accountPreferences) {
        // prefs must exist before the listeners below are attached, because every listener writes
        // into it.
        setAccountPreferencesEditor(accountPreferences);

        // The arrays are null after onDestroyView, so a response that arrives after the view is
        // gone changes nothing.
        if (redditMultiPreferences != null && redditBooleanPreferences != null) {
            for (RedditMultiPreference preference : redditMultiPreferences) {
                preference.setValue(accountPreferences.data(preference.getKey()));
                preference.setEnabled(true);
            }

            // Listeners are attached only after the initial values are set
            for (final RedditMultiPreference multiPreference : redditMultiPreferences) {
                multiPreference.setOnChangedListener(new RedditMultiPreference.OnChangedListener() {
                    @Override
                    public void onValueChanged(String value) {
                        // The listener reads the prefs field when it fires, so it writes into
                        // whichever map is current, even after a server response has replaced it.
                        prefs.put(multiPreference.getKey(), value);
                        updateAccountPreferences();
                    }
                });
            }

            for (RedditBooleanPreference preference : redditBooleanPreferences) {
                preference.setChecked(accountPreferences.data(preference.getKey(), Boolean.class));
                preference.setEnabled(true);
            }
            for (final RedditBooleanPreference preference : redditBooleanPreferences) {
                preference.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // prefs holds only strings, so booleans are stored as "true" or "false".
                        prefs.put(preference.getKey(), isChecked ? "true" : "false");
                        updateAccountPreferences();
                    }
                });
            }
        }
    }



    /**
     * This map is what gets posted: the server state plus local edits. It is replaced as a whole
     * on each load or successful update.
     */
    Map<String, String> prefs;
    /**
     * This is the post currently in flight, if any; it is kept so a newer post can cancel it.
     */
    AccountPreferencesMapTask mUpdatePreferencesAsync;
    /**
     * On success, prefs is replaced with the server's returned state. Errors other than a scope
     * error hide the loading indicator and are shown as a toast.
     */
    AccountPreferencesMapTask.AccountPreferencesMapCallback updateAccountPreferencesListener = new AccountPreferencesMapTask.AccountPreferencesMapCallback() {
        @Override
        public void onSuccess(AccountPreferences accountPreferences) {
            if (isDetached()) {
                // The fragment is detached, so the UI is not updated
                return;
            }
            showLoading(false);
            // A pending post holds newer local changes, so the server state must not replace them.
            if (accountPreferences != null && !mHandler.hasMessages(MESSAGE_PREF_CHANGED)) {
                setAccountPreferencesEditor(accountPreferences);
            }
        }

        @Override
        public void onError(Exception e) {
            showLoading(false);
            if (e instanceof InvalidScopeException) {
                AskReauthenticate();
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), RedditUtils.errorMessage(e), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @SuppressWarnings("unchecked")
    private void setAccountPreferencesEditor(AccountPreferences ap) {
        Logger.log("Set new account preferences");
        // Every key from the editor's args is logged, and search_include_over_18 is also copied
        // into local settings. Only the exact string "true" enables it; "false" or a missing value
        // disables it.
        prefs = new AccountPreferencesEditor(ap).getArgs();

        for (String key : prefs.keySet()) {
            Logger.log("%s %s", key, prefs.get(key));
            if ("search_include_over_18".equals(key)) {
                SettingsUtils.getInstance().setSearchIncludeOver18("true".equals(prefs.get(key)));
            }
        }
    }

    private void showLoading(boolean show) {
        if (progressBar == null) {
            return;
        }
        if (show) {
            progressBar.show();
        } else {
            progressBar.hide(true);
        }
    }

    /**
     * The actual task to update the preferences.
     */
    private void updatePreferencesTask() {
        // Only one post is in flight at a time, since a newer map supersedes the older one.
        if (mUpdatePreferencesAsync != null) {
            mUpdatePreferencesAsync.cancel(true);
        }
        showLoading(true);
        // compress is forced to "false" in the shared map before every post.
        prefs.put("compress", Boolean.toString(false));
        mUpdatePreferencesAsync = new AccountPreferencesMapTask(prefs, updateAccountPreferencesListener);
        Logger.log("Executing update");
        mUpdatePreferencesAsync.execute();
    }

    /**
     * Runs the delayed preference update.
     */
    private static class UpdatePreferencesHandler extends Handler {
        private final WeakReference<PreferenceFragmentAccountCompat> compatRef;

        UpdatePreferencesHandler(PreferenceFragmentAccountCompat compat) {
            compatRef = new WeakReference<>(compat);
        }

        @Override
        public void handleMessage(Message msg) {
            PreferenceFragmentAccountCompat compat = compatRef.get();
            // If the fragment has already been collected, the queued update is dropped.
            if (compat == null)
                return;

            compat.updatePreferencesTask();
        }
    }

    /**
     * Queues a delayed request to post the preferences to reddit,
     * replacing any pending one.
     */
    protected void updateAccountPreferences() {
        // Removing before sending keeps at most one pending message, so each new change restarts
        // the 500 ms wait.
        mHandler.removeMessages(MESSAGE_PREF_CHANGED);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_PREF_CHANGED), DEFAULT_UPDATE_DELAY);
    }

}
