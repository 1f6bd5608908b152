/*
 * Lists the user's saved searches and lets them be added, edited and deleted. onCreate connects a
 * SearchAdapter to the SearchViewModel's LiveData, so each emitted list of stored searches is
 * pushed into the list view. The add button and the adapter's edit callback both open one dialog.
 * fillOptions builds a fresh SearchOptionsView, prefilled from the chosen search or from settings
 * defaults. The dialog's save button passes that same search to saveSearch, which reads the view
 * back and either updates or inserts, while deletes from the adapter go straight to the view
 * model.
 */
package com.melvevo.reddit.ui.search.saved;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;
import com.melvevo.reddit.ui.customviews.SearchOptionsView;

import app.data.AppProviders;
import app.data.SavedSearch;
import app.data.SearchViewModel;
import app.data.SearchViewModelFactory;
import app.preferences.SettingsUtils;

import logging.Logger;

import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class ManageSearchesActivity extends BaseActivity implements SearchViewHolder.SearchListener {

    @BindView(R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.fab_add) FloatingActionButton mAddFab;

    private SearchViewModel viewModel;

    private SearchAdapter searchAdapter;

    /**
     * Replaced by fillOptions each time the dialog opens, and saveSearch reads whichever view was
     * built last, so fillOptions must run before saveSearch.
     */
    SearchOptionsView optionsView;

    /**
     * Builds a new SavedSearch from the dialog's fields rather than changing fillSearch. A
     * non-null fillSearch only lends its id, so the view model updates that row, while null means
     * an insert with the id left at its default.
     */
    private void saveSearch(SavedSearch fillSearch) {
        String queryText = optionsView.getQuery();
        // An empty query stops here with a toast, and nothing is stored.
        if (TextUtils.isEmpty(queryText)) {
            showToastMessage(R.string.search_dialog_text_empty_warning);
            return;
        }
        SavedSearch savedSearch = new SavedSearch();
        savedSearch.query = optionsView.getQuery();
        String customQueryName = optionsView.getSearchName();
        // The name falls back to the query, so query "cats" with a blank name is saved with the
        // name "cats".
        savedSearch.name = !TextUtils.isEmpty(customQueryName) ? customQueryName : savedSearch.query;
        // Sort and period are stored lowercased, and SearchViewHolder.bind uppercases them again
        // to look up the enum constants.
        savedSearch.sort = optionsView.getSort().toLowerCase();
        savedSearch.period = optionsView.getPeriod().toLowerCase();
        // Subreddit and owner are stored only when the limit box is checked and a subscription is
        // chosen; otherwise they keep their default values.
        if (optionsView.isLimitChecked() && optionsView.getSubscriptionViewModel() != null) {
            savedSearch.subreddit = optionsView.getSubscriptionViewModel().getName();
            savedSearch.owner = optionsView.getSubscriptionViewModel().getOwner();
        }

        if (fillSearch != null) {
            savedSearch.id = fillSearch.id;
            viewModel.update(savedSearch);
        } else {
            viewModel.insert(savedSearch);
        }
    }

    /**
     * Creates a new options view for each dialog instead of reusing one. When editing, the fields
     * are prefilled from the saved search, and the owner-aware SubscriptionViewModel constructor
     * is used only if an owner is stored. When adding, sort and period come from the default
     * search settings.
     */
    private void fillOptions(SavedSearch fillSearch) {
        optionsView = new SearchOptionsView(ManageSearchesActivity.this, R.layout.search_saved_edit);
        optionsView.setLimitVisible(true);
        optionsView.setAdvanced(true);
        if (fillSearch != null) {
            optionsView.setSearchName(fillSearch.name);
            optionsView.setQueryText(fillSearch.query);
            optionsView.setFrom(fillSearch.period.toLowerCase());
            optionsView.setSort(fillSearch.sort.toLowerCase());
            if (!TextUtils.isEmpty(fillSearch.subreddit)) {
                if (!TextUtils.isEmpty(fillSearch.owner)) {
                    optionsView.setSubscription(new SubscriptionViewModel(fillSearch.subreddit, fillSearch.owner));
                } else {
                    optionsView.setSubscription(new SubscriptionViewModel(fillSearch.subreddit));
                }
            }
        } else {
            optionsView.setSort(SettingsUtils.getInstance().getDefaultSearchSortValue());
            optionsView.setFrom(SettingsUtils.getInstance().getDefaultSearchPeriodValue());
        }
    }

    /**
     * Must run after ButterKnife.bind, because toolbar is a bound field and is null before
     * binding.
     */
    private void setToolbar() {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setToolbarColor(toolbar);
    }


    //region Adapter callbacks
    @Override
    public void onEdit(SavedSearch savedSearch) {
        showEditDialog(savedSearch);
    }

    @Override
    public void onDelete(SavedSearch savedSearch) {
        // Only the view model is told here; the adapter changes when getAllSearches emits a new
        // list.
        viewModel.delete(savedSearch);
    }
    //endregion

    public void showEditDialog(SavedSearch savedSearch) {
        // savedSearch is null for a new entry, and the save callback captures that same value so
        // saveSearch knows whether to update or insert.
        fillOptions(savedSearch);

        new MaterialDialog.Builder(ManageSearchesActivity.this)
                .customView(optionsView, false)
                .positiveText(getString(R.string.button_save))
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        saveSearch(savedSearch);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log("Manage OnCreate");

        setContentView(R.layout.activity_views);
        ButterKnife.bind(this);

        setToolbar();

        // The adapter is created before observing because the observer's callback calls setItems
        // on it.
        searchAdapter = new SearchAdapter(this);

        SearchViewModelFactory factory = AppProviders.provideSearchViewModelFactory(this);
        // Obtained through ViewModelProvider, so the same view model instance outlives
        // configuration changes of this activity.
        viewModel = new ViewModelProvider(this, factory).get(SearchViewModel.class);

        // Observed with this activity as the lifecycle owner, so updates arrive only while it is
        // active and stop once it is destroyed.
        viewModel.getAllSearches().observe(this, new Observer<List<SavedSearch>>() {
            @Override
            public void onChanged(List<SavedSearch> savedSearches) {
                Logger.log("onChanged");
                searchAdapter.setItems(savedSearches);
            }
        });

        EmptyStateView emptyStateView = findViewById(R.id.empty_state_view);
        emptyStateView.setButtonVisible(false);
        emptyStateView.setIconDrawable(R.drawable.ic_search_color_24dp);
        emptyStateView.setText(R.string.empty_result);

        EmptyRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(emptyStateView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(searchAdapter);

        mAddFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null makes the dialog start from the settings defaults and insert on
                // save.
                showEditDialog(null);
            }
        });
    }

}
