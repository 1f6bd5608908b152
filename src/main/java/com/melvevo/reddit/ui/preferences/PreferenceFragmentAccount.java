/*
 * Shows a signed-in user's server-side account preferences as six check boxes and two multi-choice
 * views, and writes edits back to the server. onCreateView disables every view, then
 * loadPreferences fetches values for the bound keys through AccountPreferencesTask.
 * applyPreferences fills and enables the views, then attaches change listeners. Each change goes
 * into the shared pendingArgs map and calls scheduleSave, which debounces through AccountHandler
 * so saveAccountPreferences sends the whole map with AccountPreferencesMapTask after 500 ms
 * without further edits. storeAccountPreferences rebuilds pendingArgs from each fresh preferences
 * object, so the map holds the last server state plus any edits made since.
 */
package com.melvevo.reddit.ui.preferences;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.DelayedProgress;

import app.util.RedditUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zenvora.jraw.AccountPreferencesEditor;
import net.zenvora.jraw.http.oauth.InvalidScopeException;
import net.zenvora.jraw.models.AccountPreferences;

import app.async.AccountPreferencesMapTask;
import app.async.AccountPreferencesTask;

import api.RedditSession;

import app.preferences.SettingsUtils;

import logging.Logger;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class PreferenceFragmentAccount extends Fragment {
    /**
     * Bound as optional, so this can be null even while the view exists; showProgress checks for
     * that.
     */
    @BindView(R.id.toolbar_progress)
    DelayedProgress progressBar;
    /**
     * The id order here fixes the array order, and with it the order of keys that loadPreferences
     * requests.
     */
    @BindViews({R.id.over_18, R.id.search_include_over_18, R.id.hide_ups, R.id.hide_downs,
            R.id.show_flair, R.id.show_link_flair
    })
    RedditBooleanPreference[] redditBooleanPreferences;

    @BindViews({R.id.media,
            R.id.numsites
    })
    RedditMultiPreference[] redditMultiPreferences;
    /**
     * Latest save task, kept only so the next save can cancel it before starting.
     */
    AccountPreferencesMapTask updateTask;
    /**
     * Null until the first storeAccountPreferences call; the listeners that write into it are
     * attached only after that, in applyPreferences.
     */
    Map<String, String> pendingArgs;
    /**
     * One shared callback for every save task.
     */
    AccountPreferencesMapTask.AccountPreferencesMapCallback updateCallback = new AccountPreferencesMapTask.AccountPreferencesMapCallback() {
        @Override
        public void onError(Exception e) {
            showProgress(false);
            // Scope errors offer a fresh login instead of a toast; other errors show a toast only
            // while an activity is attached.
            if (e instanceof InvalidScopeException) {
                showReauthenticateDialog();
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), RedditUtils.errorMessage(e), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(AccountPreferences preferences) {
            // Results that arrive after detaching are dropped before they touch the views or the
            // map.
            if (isDetached()) {
                return;
            }

            showProgress(false);

            // A queued save still carries newer edits, so its own result replaces the map later.
            if (preferences != null && !handler.hasMessages(100)) {
                storeAccountPreferences(preferences);
            }
        }

    };
    private Unbinder unbinder;
    /**
     * Carries the debounced save as message code 100; the same code is checked in
     * updateCallback.onSuccess.
     */
    private final AccountHandler handler = new AccountHandler(this);

    /**
     * Does nothing without an activity; the positive button starts the login screen for a result
     * on the hosting activity.
     */
    private void showReauthenticateDialog() {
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
                }).show();
    }

    /**
     * Collects the keys of the check boxes first, then the multi-choice views, and asks the server
     * for just those keys.
     */
    private void loadPreferences() {
        showProgress(true);

        List<String> preferenceKeys = new ArrayList<>();
        for (RedditBooleanPreference preference : redditBooleanPreferences) {
            preferenceKeys.add(preference.getKey());
        }
        for (RedditMultiPreference preference : redditMultiPreferences) {
            preferenceKeys.add(preference.getKey());
        }

        new AccountPreferencesTask(preferenceKeys, new AccountPreferencesTask.AccountPreferencesCallback() {
            @Override
            public void onError(Exception e) {
                showProgress(false);

                if (e instanceof InvalidScopeException) {
                    showReauthenticateDialog();
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), RedditUtils.errorMessage(e), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onSuccess(AccountPreferences preferences) {
                if (isDetached()) {
                    return;
                }

                showProgress(false);

                // A null result leaves the views disabled, as onCreateView set them.
                if (preferences != null)
                    applyPreferences(preferences);
            }
        }).execute();
    }

    private void applyPreferences(AccountPreferences preferences) {
        // Stored first, so pendingArgs exists before any listener below can write into it.
        storeAccountPreferences(preferences);

        // Multiselect preferences
        if (redditMultiPreferences != null && redditBooleanPreferences != null) {
            for (RedditMultiPreference preference : redditMultiPreferences) {
                preference.setValue(preferences.data(preference.getKey()));
                preference.setEnabled(true);
            }

            for (final RedditMultiPreference multiPreference : redditMultiPreferences) {
                multiPreference.setOnChangedListener(new RedditMultiPreference.OnChangedListener() {
                    @Override
                    public void onValueChanged(String value) {
                        // The chosen value goes into the map unchanged; saving waits for the
                        // debounce.
                        pendingArgs.put(multiPreference.getKey(), value);
                        scheduleSave();
                    }
                });
            }

            // Check boxes
            for (RedditBooleanPreference preference : redditBooleanPreferences) {
                // Read as a Boolean and unboxed into the local flag.
                boolean enabled = preferences.data(preference.getKey(), Boolean.class);

                preference.setChecked(enabled);
                preference.setEnabled(true);
            }

            // Listeners are attached only after the values are set, so filling the views queues no
            // save.
            for (final RedditBooleanPreference preference : redditBooleanPreferences) {
                preference.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Booleans go into the string map as "true" or "false".
                        pendingArgs.put(preference.getKey(), isChecked ? "true" : "false");
                        scheduleSave();
                    }
                });
            }
        }
    }

    /**
     * Rebuilds pendingArgs from the given preferences, which drops any edits not yet sent.
     */
    private void storeAccountPreferences(AccountPreferences preferences) {
        Logger.info("Set new account preferences");
        AccountPreferencesEditor editor = new AccountPreferencesEditor(preferences);
        pendingArgs = editor.getArgs();

        for (String key : pendingArgs.keySet()) {
            Logger.info("%s %s", key, pendingArgs.get(key));
            // Mirrors the over-18 search choice into local settings; any value other than exactly
            // "true" stores false.
            if ("search_include_over_18".equals(key)) {
                SettingsUtils.getInstance().setSearchIncludeOver18("true".equals(pendingArgs.get(key)));
            }
        }
    }

    private void showProgress(boolean show) {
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
     * Cancels the previous update task, if any, then sends the current map.
     */
    private void saveAccountPreferences() {
        // Cancel previous update task
        if (updateTask != null) {
            updateTask.cancel(true);
        }
        showProgress(true);

        // Every save request carries compress set to "false", added to the same map the listeners
        // edit.
        pendingArgs.put("compress", "false");

        updateTask = new AccountPreferencesMapTask(pendingArgs, updateCallback);
        Logger.info("Executing update");
        updateTask.execute();
    }

    /**
     * Each call removes any queued save and posts a new one 500 ms later, so only a pause sends.
     * For example, edits at 0 ms and 300 ms produce one save at about 800 ms.
     */
    protected void scheduleSave() {
        handler.removeMessages(100);
        handler.sendMessageDelayed(handler.obtainMessage(100), 500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        unbinder = ButterKnife.bind(this, view);

        // All views stay disabled until applyPreferences has real values for them.
        for (RedditBooleanPreference preference : redditBooleanPreferences) {
            preference.setEnabled(false);
        }
        for (RedditMultiPreference preference : redditMultiPreferences) {
            preference.setEnabled(false);
        }

        // When not logged in, nothing is loaded and the views stay disabled.
        if (RedditSession.getInstance().isLoggedIn()) {
            loadPreferences();
        } else {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.log_in_message, Toast.LENGTH_LONG).show();
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the bound fields are null; late task callbacks rely on the null checks in
        // showProgress and applyPreferences.
        unbinder.unbind();
    }

    /**
     * Holds the fragment only weakly, so a queued message does not keep it reachable.
     */
    private static class AccountHandler extends Handler {
        private final WeakReference<PreferenceFragmentAccount> accountRef;

        AccountHandler(PreferenceFragmentAccount account) {
            accountRef = new WeakReference<>(account);
        }

        @Override
        public void handleMessage(Message message) {
            // If the fragment is already gone, the queued save is dropped. message.what is not
            // checked, so any message sent here triggers a save.
            PreferenceFragmentAccount account = accountRef.get();
            if (account != null) {
                account.saveAccountPreferences();
            }
        }
    }
}
