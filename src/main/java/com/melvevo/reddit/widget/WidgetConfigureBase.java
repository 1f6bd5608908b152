/*
 * Abstract activity that configures one home-screen app widget: the user picks a source (all,
 * popular, front page, a named subreddit, or a galnonia with its owner), a post sorting and a
 * refresh interval, each stored per widget id through WidgetPrefs. onCreate marks the result as
 * cancelled, binds the views, reads the widget id from the launching intent, attaches autocomplete
 * adapters and runs the subclass's initViews. It then restores the radio choice and the summaries
 * from what is already stored. Sorting and refresh choices are stored as soon as they are picked
 * in popup menus, but the source is stored only when saveWidget validates it. Subclasses supply
 * the layout, initViews and the two save hooks, and may enable random sorting.
 */
package com.melvevo.reddit.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.activities.BaseActivity2;

import app.util.RedditUtils;
import app.widget.prefs.WidgetPrefs;

import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.TimePeriod;

import api.RedditSession;

public abstract class WidgetConfigureBase extends BaseActivity {

    @BindView(R.id.theme_apply_button)
    Button addButton;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.subscription_radio_group)
    RadioGroup radioGroup;

    @BindView(R.id.subreddit_wrapper)
    TextInputLayout subredditWrapper;

    @BindView(R.id.galnonia_wrapper)
    TextInputLayout galnoniaWrapper;

    @BindView(R.id.galnonia_owner)
    TextInputLayout ownerWrapper;

    @BindView(R.id.subreddit)
    AutoCompleteTextView subredditEditText;

    @BindView(R.id.galnonia)
    AutoCompleteTextView galnoniaEditText;

    @BindView(R.id.owner)
    AutoCompleteTextView ownerEditText;

    @BindView(R.id.widget_all)
    RadioButton allRadioButton;

    @BindView(R.id.widget_popular)
    RadioButton popularRadioButton;

    @BindView(R.id.widget_frontpage)
    RadioButton frontpageRadioButton;

    @BindView(R.id.widget_subreddit)
    RadioButton subredditRadioButton;

    @BindView(R.id.widget_galnonia)
    RadioButton galnoniaRadioButton;

    @BindView(R.id.sorting_view)
    View sortingView;

    @BindView(R.id.sorting_summary)
    TextView sortingSummary;

    @BindView(R.id.refresh_view)
    View refreshView;

    @BindView(R.id.refresh_summary)
    TextView refreshSummary;

    /**
     * Key for every WidgetPrefs read and write in this class. It stays INVALID_APPWIDGET_ID until
     * loadWidgetId finds an id in the intent extras.
     */
    protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Null-tolerant so the radio listener can call it on any wrapper.
     */
    private void showView(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    private void hideView(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    /**
     * The error stays on the field until saveWidget calls setErrorEnabled(false) on a later
     * successful pass, and focus moves to the field at fault.
     */
    private void showError(TextInputLayout textInputLayout, int messageResource) {
        textInputLayout.setError(getString(messageResource));
        textInputLayout.requestFocus();
    }

    /**
     * Called from saveWidget only after the source is validated and stored, and before RESULT_OK
     * is set.
     */
    protected abstract void applyConfiguration();

    /**
     * Called after RESULT_OK has been set and just before finish().
     */
    protected abstract void onConfigurationSaved();

    /**
     * Validates the chosen source, stores it, lets the subclass store its settings, then reports
     * RESULT_OK and closes. Only one kind of source is ever kept: each branch clears the other
     * kind, subreddit or galnonia.
     */
    public void saveWidget() {
        final String subredditName = getSubredditName();
        final String galnoniaName = getGalnoniaName();
        final String galnoniaOwner = getOwnerName();

        // These three choices need no validation, because getSubredditName returns a fixed name
        // for them; for example, choosing popular stores "popular". If no radio button is checked,
        // no branch runs and the save still completes without writing a source.
        if (frontpageRadioButton.isChecked()
                || allRadioButton.isChecked()
                || popularRadioButton.isChecked()) {
            WidgetPrefs.setSubreddit(this, appWidgetId, subredditName);
            WidgetPrefs.clearGalnonia(this, appWidgetId);
        } else if (subredditRadioButton.isChecked()) {
            // TextUtils.isEmpty rejects only null or "", so a name of spaces passes and is stored
            // as typed.
            if (TextUtils.isEmpty(subredditName)) {
                showError(subredditWrapper, R.string.submit_error_set_subreddit);
                return;
            } else {
                subredditWrapper.setErrorEnabled(false);

                WidgetPrefs.setSubreddit(this, appWidgetId, subredditName);
                WidgetPrefs.clearGalnonia(this, appWidgetId);
            }
        } else if (galnoniaRadioButton.isChecked()) {
            // The name is checked before the owner, and each failure returns early. An empty owner
            // is therefore reported only once the name is filled.
            if (TextUtils.isEmpty(galnoniaName)) {
                showError(galnoniaWrapper, R.string.galnonia);
                return;
            } else {
                galnoniaWrapper.setErrorEnabled(false);
            }
            if (TextUtils.isEmpty(galnoniaOwner)) {
                showError(ownerWrapper, R.string.owner);
                return;
            } else {
                ownerWrapper.setErrorEnabled(false);
            }

            // A galnonia needs both a name and an owner. Both were checked as non-empty above.
            WidgetPrefs.setGalnonia(this, appWidgetId, galnoniaName);
            WidgetPrefs.setOwner(this, appWidgetId, galnoniaOwner);
            WidgetPrefs.clearSubreddit(this, appWidgetId);
        }

        // Reached only when validation passed. Each early return above leaves the RESULT_CANCELED
        // set during onCreate.
        applyConfiguration();

        // The result intent must carry the same widget id that was passed in.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);

        onConfigurationSaved();

        finish();
    }

    /**
     * Changes only the visible label. Storing the value is left to setRefreshInterval.
     */
    public void setRefreshSummary(int minutes) {
        refreshSummary.setText(WidgetPrefs.getIntervalLabel(minutes));
    }

    /**
     * Stores the interval in minutes for this widget, then updates the label, e.g. 720 from the
     * 12-hour menu item.
     */
    protected void setRefreshInterval(int minutes) {
        WidgetPrefs.setRefreshMinutes(this, appWidgetId, minutes);
        setRefreshSummary(minutes);
    }

    /**
     * Subclasses return true to show the random item in the sorting menu (still hidden while
     * galnonia is checked).
     */
    protected boolean isRandomSortAllowed() {
        return false;
    }

    /**
     * periodId -1 means no time period. The period is then forced to null, so the summary shows
     * none even if a caller passed one. Example: HOT stores sorting 0 and period -1.
     */
    protected void setSorting(int id, int periodId, Sorting sorting, TimePeriod period) {
        if (periodId == -1) {
            period = null;
        }

        WidgetPrefs.setPostSorting(this, appWidgetId, id);
        WidgetPrefs.setPostPeriod(this, appWidgetId, periodId);

        updateSortingSummary(sorting, period);
    }

    /**
     * Resets the stored sorting through WidgetPrefs.resetSorting and shows the random label
     * instead of a sort and period label.
     */
    protected void setRandomSorting() {
        WidgetPrefs.resetSorting(this, appWidgetId);
        sortingSummary.setText(R.string.sort_random);
    }

    /**
     * Init the different views
     */
    protected abstract void initViews();

    /**
     * Get the layout resource id
     */
    protected abstract int getLayoutResId();

    /**
     * The three fixed choices map to fixed names (front page uses the marker string below). Any
     * other state returns the subreddit field's text untrimmed, which may be empty; saveWidget
     * checks for that.
     */
    public String getSubredditName() {
        String subredditName;
        if (allRadioButton.isChecked()) {
            subredditName = "all";
        } else if (popularRadioButton.isChecked()) {
            subredditName = "popular";
        } else if (frontpageRadioButton.isChecked()) {
            subredditName = "_load_front_page_this_is_not_a_subreddit";
        } else {
            subredditName = subredditEditText.getText().toString();
        }
        return subredditName;
    }

    public String getGalnoniaName() {
        return galnoniaEditText.getText().toString();
    }

    public String getOwnerName() {
        return ownerEditText.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so that leaving before a successful save reports a cancel.
        setResult(RESULT_CANCELED);


        // ButterKnife.bind looks up the fields in this layout, so the layout must be set before
        // binding.
        setContentView(getLayoutResId());

        // Bind the views
        ButterKnife.bind(this);

        setToolbar();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWidget();
            }
        });

        sortingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortingMenu(v);
            }
        });

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefreshMenu(v);
            }
        });

        // Invalid ids call finish(), but finish does not end this method: the rest of the setup
        // still runs with INVALID_APPWIDGET_ID.
        loadWidgetId();

        subredditEditText.setAdapter(BaseActivity2.getAutocompleteTextViewSubredditsAdapter(this));
        ownerEditText.setAdapter(BaseActivity2.getAutocompleteTextViewUsersAdapter(this));
        galnoniaEditText.setAdapter(BaseActivity2.getAutocompleteTextViewMultiredditsAdapter(this));

        // Picking a suggested galnonia fills the owner with the logged-in user's name,
        // replacing any typed owner.
        galnoniaEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ownerEditText.setText(RedditSession.getInstance().getUserName());
            }
        });

        // Runs after the widget id is known and before the radio listener and restore, so subclass
        // views can read per-widget prefs.
        initViews();

        // Shows only the input fields the selected source needs, and adjusts the stored sorting to
        // fit that source.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.widget_all:
                    case R.id.widget_frontpage:
                    case R.id.widget_popular:
                        hideView(subredditWrapper);
                        hideView(galnoniaWrapper);
                        hideView(ownerWrapper);
                        break;
                    case R.id.widget_subreddit:
                        showView(subredditWrapper);
                        hideView(galnoniaWrapper);
                        hideView(ownerWrapper);

                        if (subredditEditText != null && subredditEditText.getText() != null &&
                                TextUtils.isEmpty(subredditEditText.getText().toString())) {
                            subredditEditText.requestFocus();
                        }
                        break;
                    case R.id.widget_galnonia:
                        hideView(subredditWrapper);
                        showView(galnoniaWrapper);
                        showView(ownerWrapper);

                        if (galnoniaEditText != null && galnoniaEditText.getText() != null &&
                                TextUtils.isEmpty(galnoniaEditText.getText().toString())) {
                            galnoniaEditText.requestFocus();
                        }

                        // Selecting galnonia while the widget still has default sorting stores HOT
                        // explicitly (sorting 0, period -1).
                        if (WidgetPrefs.hasDefaultSorting(WidgetConfigureBase.this, appWidgetId)) {
                            setSorting(0, -1, Sorting.HOT, null);
                        }
                        break;
                }

                // For every choice other than front page and popular, a stored BEST is replaced by
                // HOT. This matches showSortingMenu, which offers BEST only for those two.
                if (checkedId == R.id.widget_frontpage || checkedId == R.id.widget_popular) {
                    // do nothing
                } else {
                    Sorting sorting = WidgetPrefs.getPostSorting(WidgetConfigureBase.this, appWidgetId);
                    if (sorting == Sorting.BEST) {
                        setSorting(0, -1, Sorting.HOT, null);
                    }
                }
            }
        });

        // The setChecked calls below fire the listener registered above, so field visibility and
        // sorting fixes follow the restored choice. A multi subscription is tested first. Then
        // front page, popular and all are matched by equals against factory-made models, and
        // anything else is treated as a named subreddit.
        SubscriptionViewModel subscriptionViewModel = WidgetPrefs.getSubscription(this, appWidgetId);

        if (subscriptionViewModel.isMulti()) {
            galnoniaEditText.setText(subscriptionViewModel.getName());
            ownerEditText.setText(subscriptionViewModel.getOwner());
            galnoniaRadioButton.setChecked(true);
        } else {
            if (SubscriptionViewModel.createFrontPage().equals(subscriptionViewModel)) {
                frontpageRadioButton.setChecked(true);
            } else
            if (SubscriptionViewModel.createPopular().equals(subscriptionViewModel)) {
                popularRadioButton.setChecked(true);
            } else
            if (SubscriptionViewModel.createAll().equals(subscriptionViewModel)) {
                allRadioButton.setChecked(true);
            } else {
                subredditEditText.setText(subscriptionViewModel.getName());
                subredditRadioButton.setChecked(true);
            }
        }

        // Shows the stored sort and period. When the widget still has default sorting, the label
        // is then replaced by random and the stored sorting is reset.
        TimePeriod timePeriod = WidgetPrefs.getPostTimePeriod(this, appWidgetId);
        Sorting sorting = WidgetPrefs.getPostSorting(this, appWidgetId);
        updateSortingSummary(sorting, timePeriod);

        if (WidgetPrefs.hasDefaultSorting(this, appWidgetId)) {
            setRandomSorting();
        }

        setRefreshSummary(WidgetPrefs.getRefreshMinutes(this, appWidgetId));
    }

    /**
     * Maps each menu item to minutes, e.g. refresh_12 → 720 and refresh_24 → 1440. Each call
     * stores the value at once and updates the label. An unmatched id stores nothing, but the
     * click is still reported as handled.
     */
    private void showRefreshMenu(View view) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                if (id == R.id.refresh_30) {
                    setRefreshInterval(30);
                }
                if (id == R.id.refresh_60) {
                    setRefreshInterval(60);
                }
                if (id == R.id.refresh_120) {
                    setRefreshInterval(120);
                }
                if (id == R.id.refresh_240) {
                    setRefreshInterval(240);
                }
                if (id == R.id.refresh_480) {
                    setRefreshInterval(480);
                }
                if (id == R.id.refresh_12) {
                    setRefreshInterval(720);
                }
                if (id == R.id.refresh_24) {
                    setRefreshInterval(1440);
                }

                return true;
            }
        });

        popup.inflate(R.menu.menu_popup_widget_refresh);
        popup.show();
    }

    /**
     * Each item maps to a stored sort id (0 HOT, 1 NEW, 2 RISING, 3 TOP, 4 CONTROVERSIAL, 5
     * GILDED, 6 BEST) and a period id (0 HOUR through 5 ALL, or -1 for none). For example,
     * sort_4_2 stores 4 and 2 and shows CONTROVERSIAL for WEEK.
     */
    private void showSortingMenu(View view) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                if (id == R.id.sort_0) {
                    setSorting(0, -1, Sorting.HOT, null);
                    return true;
                }
                if (id == R.id.sort_1) {
                    setSorting(1, -1, Sorting.NEW, null);
                    return true;
                }
                if (id == R.id.sort_2) {
                    setSorting(2, -1, Sorting.RISING, null);
                    return true;
                }

                if (id == R.id.sort_3_0) {
                    setSorting(3, 0, Sorting.TOP, TimePeriod.HOUR);
                    return true;
                }
                if (id == R.id.sort_3_1) {
                    setSorting(3, 1, Sorting.TOP, TimePeriod.DAY);
                    return true;
                }
                if (id == R.id.sort_3_2) {
                    setSorting(3, 2, Sorting.TOP, TimePeriod.WEEK);
                    return true;
                }
                if (id == R.id.sort_3_3) {
                    setSorting(3, 3, Sorting.TOP, TimePeriod.MONTH);
                    return true;
                }
                if (id == R.id.sort_3_4) {
                    setSorting(3, 4, Sorting.TOP, TimePeriod.YEAR);
                    return true;
                }
                if (id == R.id.sort_3_5) {
                    setSorting(3, 5, Sorting.TOP, TimePeriod.ALL);
                    return true;
                }
                if (id == R.id.sort_4_0) {
                    setSorting(4, 0, Sorting.CONTROVERSIAL, TimePeriod.HOUR);
                    return true;
                }
                if (id == R.id.sort_4_1) {
                    setSorting(4, 1, Sorting.CONTROVERSIAL, TimePeriod.DAY);
                    return true;
                }
                if (id == R.id.sort_4_2) {
                    setSorting(4, 2, Sorting.CONTROVERSIAL, TimePeriod.WEEK);
                    return true;
                }
                if (id == R.id.sort_4_3) {
                    setSorting(4, 3, Sorting.CONTROVERSIAL, TimePeriod.MONTH);
                    return true;
                }
                if (id == R.id.sort_4_4) {
                    setSorting(4, 4, Sorting.CONTROVERSIAL, TimePeriod.YEAR);
                    return true;
                }
                if (id == R.id.sort_4_5) {
                    setSorting(4, 5, Sorting.CONTROVERSIAL, TimePeriod.ALL);
                    return true;
                }

                if (id == R.id.sort_5) {
                    setSorting(5, -1, Sorting.GILDED, null);
                    return true;
                }

                if (id == R.id.sort_best) {
                    setSorting(6, -1, Sorting.BEST, null);
                    return true;
                }

                // Random has no return of its own and falls through to the shared return true.
                if (id == R.id.sort_random) {
                    setRandomSorting();
                }

                return true;
            }
        });


        popup.inflate(R.menu.menu_popup_widget_sorting);
        // Item visibility is set after inflating and before showing, based on the current radio
        // choice. BEST is visible only for front page or popular.
        popup.getMenu().findItem(R.id.sort_best).setVisible(frontpageRadioButton.isChecked() || popularRadioButton.isChecked());
        // Random needs the subclass to allow it and a source other than galnonia.
        popup.getMenu().findItem(R.id.sort_random).setVisible(isRandomSortAllowed() && !galnoniaRadioButton.isChecked());
        popup.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_widget, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Same save path as the apply button, including validation and early returns.
        if (itemId == R.id.action_save_widget) {
            saveWidget();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The period may be null, as for HOT, NEW, RISING, GILDED and BEST.
     */
    public void updateSortingSummary(Sorting sorting, TimePeriod timePeriod) {
        sortingSummary.setText(RedditUtils.getSortAndPeriodLabel(this, sorting, timePeriod));
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar may return null, so up navigation is enabled only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        setToolbarColor(toolbar);
    }

    /**
     * Missing extras leave appWidgetId at its invalid default.
     */
    private void loadWidgetId() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Init the widget in-progress response
        Intent resultValue = new Intent();
        // Replaces the earlier bare cancel result with one that carries the widget id.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_CANCELED, resultValue);

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }
}
