/*
 * ViewModel over SearchRepository. It keeps the repository's shared LiveData for reading and
 * forwards insert, update and delete, which complete in the background.
 */
package app.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class SearchViewModel extends ViewModel {
    private SearchRepository repository;
    private LiveData<List<SavedSearch>> allSearches;

    public SearchViewModel(SearchRepository repository) {
        this.repository = repository;
        // Taken once at construction and kept for the life of this ViewModel.
        allSearches = repository.getAllSearches();
    }

    public void delete(SavedSearch item) {
        repository.delete(item);
    }

    public LiveData<List<SavedSearch>> getAllSearches() {
        return allSearches;
    }

    public void insert(SavedSearch item) {
        repository.insert(item);
    }

    public void update(SavedSearch item) {
        repository.update(item);
    }
}
