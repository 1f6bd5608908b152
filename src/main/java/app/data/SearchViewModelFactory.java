/*
 * Supplies SearchViewModel instances built on one SearchRepository.
 */
package app.data;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SearchViewModelFactory implements ViewModelProvider.Factory {

    private final SearchRepository repository;

    public SearchViewModelFactory(SearchRepository repository) {
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Returns a SearchViewModel for any requested class; the cast to T is unchecked.
        return (T) new SearchViewModel(repository);
    }
}
