/*
 * Passes search-history inserts, updates and deletes straight to the repository and exposes the
 * repository's list of saved searches as LiveData.
 */
package com.melvevo.reddit.room;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class SearchViewModel extends ViewModel {

    private SearchRepository repository;

    private LiveData<List<SearchItem>> results;

    public SearchViewModel(SearchRepository repository) {
        this.repository = repository;
        // Fetched once at construction, so getResults hands every caller this same LiveData
        // instance.
        this.results = repository.getAll();
    }

    public void insertSearch(SearchItem item) {
        this.repository.insert(item);
    }

    public LiveData<List<SearchItem>> getResults()
    {
        return results;
    }

    public void deleteSearch(SearchItem item)
    {
        this.repository.delete(item);
    }

    public void updateSearch(SearchItem item)
    {
        this.repository.update(item);
    }
}
