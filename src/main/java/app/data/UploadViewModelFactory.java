/*
 * Supplies UploadViewModel instances built on one UploadRepository.
 */
package app.data;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class UploadViewModelFactory implements ViewModelProvider.Factory {

    private final UploadRepository repository;

    public UploadViewModelFactory(UploadRepository repository) {
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Returns an UploadViewModel for any requested class; the cast to T is unchecked.
        return (T) new UploadViewModel(repository);
    }
}
